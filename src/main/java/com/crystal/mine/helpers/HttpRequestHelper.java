/*
 * Sends HTTP requests with Apache HttpClient and hands the response body back as a String.
 * postRequest and getRequest add BASE_URL in front of a relative path and send form-encoded or
 * query-string parameters. They read the body as ISO-8859-1 and keep a newline after each line.
 * call_post_API and POST send a JSON string instead. Each call builds a fresh DefaultHttpClient,
 * so requests share no connection state. Failures are logged and returned as null rather than
 * thrown, so callers must check for null.
 */
package com.crystal.mine.helpers;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class HttpRequestHelper {

    /**
     * Prefix for every path passed to postRequest, getRequest and call_post_API; POST does not use
     * it and takes a full URL.
     */
    public static final String BASE_URL="https://api.mine.example/api/";


    static JSONObject jObj = null;

    //constructor
    public HttpRequestHelper() {
    }

    /**
     * Example: params [a=1] are sent as the form body "a=1". A response body made of the lines "x"
     * and "y" comes back as "x\ny\n", since every line, the last one included, gets a trailing
     * newline.
     */
    public static  String postRequest(String url, List<NameValuePair> params){
        // Each call keeps its own stream and answer; null tells the caller that it failed.
        String json = null;
        try{
            DefaultHttpClient httpClient = new DefaultHttpClient();
            Log.d("url=====",BASE_URL+url);
            HttpPost httpPost = new HttpPost(BASE_URL+url);
            httpPost.setEntity(new UrlEncodedFormEntity(params));
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream inputStream = httpEntity.getContent();

            // ISO-8859-1 maps every byte to exactly one char, so decoding cannot fail on any byte
            // sequence.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"),8);
            StringBuffer sb = new StringBuffer();
            String line = null;
            while((line=reader.readLine())!=null){
                sb.append(line+ "\n");
            }

            inputStream.close();
            json = sb.toString();

        }catch(Exception e){
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }


        return json;

    }

    /**
     * Works like postRequest but uses GET. The query string is added only when params is
     * non-empty, e.g. [a=1, b=x y] gives "?a=1&b=x+y". A null params list throws inside the try,
     * so the method returns null.
     */
    public String getRequest(String url, List<NameValuePair> params){
        String json = null;
        try{
            DefaultHttpClient httpClient = new DefaultHttpClient();
            Log.v("0000000000",BASE_URL+url);
            HttpGet httpGet = new HttpGet(BASE_URL + url + (params.isEmpty() ? "" : "?" + URLEncodedUtils.format(params, "utf-8")));
            HttpResponse httpResponse = httpClient.execute(httpGet);
            HttpEntity httpEntity = httpResponse.getEntity();
            InputStream inputStream = httpEntity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"),8);
            StringBuffer sb = new StringBuffer();
            String line = null;
            while((line=reader.readLine())!=null){
                sb.append(line+ "\n");
            }

            inputStream.close();
            json = sb.toString();

        }catch(Exception e){
            Log.e("Error inside getRequest", e.toString());
        }


        return json;

    }



    /**
     * Sends json as the body with JSON Accept and Content-type headers. BasicResponseHandler
     * returns the body only for a status below 300 and throws for any other status, so an error
     * status gives null, just as a network failure does.
     */
    public String call_post_API(String url, String json ) {

        try{
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(BASE_URL+url);


            httpPost.setEntity(new StringEntity(json));
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            ResponseHandler<String> responseHandler=new BasicResponseHandler();
            String response = httpClient.execute(httpPost, responseHandler);
            return response;
        }catch(Exception e){
            Log.e("call_post_API", e.toString());
            return null;
        }

    }

    /**
     * Unlike the other methods, url is used as given, with no BASE_URL prefix. The body is
     * returned for any status code, with its lines joined and no separators between them. A null
     * return means an exception was thrown.
     */
    public static String POST(String url, String json) {
        InputStream inputStream = null;
        String result = "";
        try {

            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(url);



            // 5. set json to StringEntity
            StringEntity se = new StringEntity(json);

            // 6. set httpPost Entity
            httpPost.setEntity(se);

            // 7. Set some headers to inform server about the type of the content
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/json");

            // 8. Execute POST request to the given URL
            HttpResponse httpResponse = httpclient.execute(httpPost);

            // 9. receive response as inputStream
            inputStream = httpResponse.getEntity().getContent();

            // 10. convert inputstream to string
            if(inputStream != null)
                result = convertInputStreamToString(inputStream);
            else
                result = "Did not work!";

        } catch (Exception e) {
            Log.d("InputStream", String.valueOf(e.getLocalizedMessage()));
            // null tells the caller that the request failed
            result = null;
        }

        // 11. return result
        return result;
    }

    /**
     * Reads with the platform default charset and drops line breaks, so "a\nb" becomes "ab".
     * Closes the stream after the last line.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }
}
