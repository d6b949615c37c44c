/*
 * Sends form-encoded POSTs to the SDK server through one shared instance and parses each answer as
 * a JSON object. startPost tries the domain host and then the subDomain host with the same path
 * and params, while startJuHePost tries only juheDomain. Both rely on post, which throws on any
 * non-200 status or unparsable body, and both turn every failure into an empty JSONObject, so
 * callers cannot tell a failure from an empty answer. setUrlMap must fill the hosts before the
 * first request.
 */
package com.example.universalsdk.Utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the SDK's requests. The URL map holds the paths read from universalSDKURL.json and the
 * hosts: domain, subDomain and juheDomain. Requests block; a request that fails answers an empty
 * JSON object.
 */
public class SendHttp {
    private static final SendHttp instance = new SendHttp();
    /**
     * Replaced whole by setUrlMap; a missing host key makes the URL start with "null", which fails
     * to open and so falls to the next host or the empty answer.
     */
    private HashMap<String, String> urlMap = new HashMap<>();

    public static SendHttp getInstance() {
        return instance;
    }

    public HashMap<String, String> getUrlMap() {
        return urlMap;
    }

    public void setUrlMap(HashMap<String, String> urlMap) {
        this.urlMap = urlMap;
    }

    /**
     * Posts to the SDK server's domain, and to its sub-domain when that fails.
     */
    public JSONObject startPost(String path, Map<String, String> params) {
        try {
            // Any exception here, including a non-200 status, falls through to the second try with
            // the same params.
            return post(urlMap.get("domain") + path, params);
        } catch (Exception e) {
            Log.v("yzh", "domain failed, trying subDomain: " + e);
        }
        try {
            return post(urlMap.get("subDomain") + path, params);
        } catch (Exception e) {
            Log.v("yzh", "subDomain failed: " + e);
            return new JSONObject();
        }
    }

    public JSONObject startJuHePost(String path, Map<String, String> params) {
        try {
            return post(urlMap.get("juheDomain") + path, params);
        } catch (Exception e) {
            Log.v("yzh", "juhe request failed: " + e);
            return new JSONObject();
        }
    }

    private JSONObject post(String url, Map<String, String> params) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        // Null values are skipped, so they are absent from the body rather than sent empty: {a=1,
        // b=null} encodes as a=1.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        // Throwing on every status but 200, including other 2xx codes, is what makes startPost
        // move on to subDomain.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        // A JSON array or an empty body throws JSONException, which the callers turn into an empty
        // JSONObject.
        return new JSONObject(body.toString("UTF-8"));
    }
}
