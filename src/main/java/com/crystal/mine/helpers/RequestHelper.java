/*
 * Posts a JSON string to a path under BASE_URL with headers supplied by the caller and returns the
 * response body as one String. The body is read for any status code, with line breaks dropped. An
 * exception is logged and returned as null.
 */
package com.crystal.mine.helpers;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class RequestHelper {

    /**
     * Prefix added to every path passed to POST.
     */
    public static final String BASE_URL = "https://api.mine.example/api/";

    /**
     * No default headers are set, so the caller's map must carry Content-type and any other header
     * needed. setHeader replaces an earlier header of the same name. A null map throws inside the
     * try, so the method returns null.
     */
    public static String POST(String url, String json, Map<String, String> headers) {
        InputStream inputStream = null;
        String result = "";
        try {

            // 1. create HttpClient
            HttpClient httpclient = new DefaultHttpClient();

            // 2. make POST request to the given URL
            HttpPost httpPost = new HttpPost(BASE_URL+url);
            for (Map.Entry<String, String> header : headers.entrySet())
                httpPost.setHeader(header.getKey(), header.getValue());


            // 5. set json to StringEntity
            StringEntity se = new StringEntity(json);

            // 6. set httpPost Entity
            httpPost.setEntity(se);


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
     * Joins lines with nothing between them, so "a\nb" becomes "ab". Reads with the platform
     * default charset.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
            result += line;

        inputStream.close();
        return result;

    }
}
