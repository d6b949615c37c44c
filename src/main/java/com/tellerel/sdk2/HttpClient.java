/*
 * Sends one blocking POST per call on the calling thread, with 15-second connect and read limits,
 * and always disconnects afterwards, even when reading throws.
 */
package com.tellerel.sdk2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Plain HTTP to the channel server.
 */
public class HttpClient {

    /**
     * Posts the params as a form and returns the answer's body; for an error status the body of
     * the error answer, which carries the server's JSON message. A null value is sent empty.
     */
    public static String request(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // A null value becomes an empty field, so {token=null, value=x} encodes as
            // token=&value=x; this is how KyzhLib's posts go out with no token before login.
            String value = param.getValue() == null ? "" : param.getValue();
            form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The charset parameter tells the server that the form bytes are UTF-8, matching the
            // encoding above.
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // For status 400 and up, getInputStream would throw, so the error stream is read
            // instead and its JSON message reaches the caller.
            InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The loop reads until -1 marks the end; the bytes are decoded only at the end, so a
            // multi-byte character split across two buffers stays intact.
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
