/*
 * Sends one JSON request and returns the response body as a string. makeHttpRequest writes the
 * Gson-serialized body with the given method and JSON content and accept headers, then reads the
 * reply line by line. Any IO failure returns null, and the last successful body stays in the json
 * field.
 */
package com.crystal.mine;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class JSONParser {

    /**
     * is and json persist on the instance between calls; json starts as "" and is replaced by each
     * successful read.
     */
    private InputStream is = null;
    private JSONObject jObj = null;
    private String json = "";

    public JSONParser() {

    }

    /**
     * The body is always written before the response is read, whatever method is given.
     */
    public String makeHttpRequest(String url, String method,
                                  JsonObject body) {
        // Making HTTP request

        try {
            Log.d("====callDetail==","url");
            Log.d("====callDetail==",url);

            Log.d("====callDetail==",new Gson().toJson(body));

            URL obj = new URL(url);
            HttpURLConnection con = (HttpURLConnection) obj.openConnection();
            try {
                //add request header
                con.setRequestMethod(method);
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json; utf-8");
                con.setRequestProperty("Accept", "application/json");
                try(OutputStream os = con.getOutputStream()) {
                    // Gson writes the JsonObject tree as it stands; a null body is sent as the
                    // text null.
                    byte[] input = new Gson().toJson(body).getBytes("utf-8");
                    os.write(input, 0, input.length);
                }
                is = new BufferedInputStream(con.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(
                        is, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine drops line terminators and they are not added back, so "{\n\"a\":1\n}"
                // comes back as "{\"a\":1}".
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                is.close();
                json = sb.toString();
            } finally {
                // Runs whether reading succeeded or threw, releasing the connection before either
                // catch returns null.
                con.disconnect();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            // A network failure or an error status: null, never an earlier answer or "".
            e.printStackTrace();
            return null;
        }

        // return JSON String
        return json;

    }

}
