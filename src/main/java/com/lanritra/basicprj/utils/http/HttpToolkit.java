/*
 * Sends form posts to the csdk server and turns its JSON replies into objects. The answer text
 * from doPost is what dataSwitch parses.
 */
package com.lanritra.basicprj.utils.http;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class HttpToolkit {
    /**
     * In milliseconds, applied to connecting and to reading separately.
     */
    private static final int TIMEOUT = 15000;

    /**
     * Posts the parameters as a UTF-8 form and returns the answer's body, or null when the request fails.
     */
    public static String doPost(String url, List<? extends NameValuePair> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Pairs are sent in list order, each name and value encoded as UTF-8 with spaces as +.
            // A null value makes the encoder throw, which the catch turns into null.
            for (NameValuePair param : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Only status 200 counts; any other code, even another 2xx, gives null.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    result.write(buffer, 0, len);
                }
                return result.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Parses the server's JSON answer into the given class; null for no answer.
     */
    public static <T> T dataSwitch(String result, Class<T> clazz) {
        // Gson returns null for a null input, so a failed doPost flows through as null. Malformed
        // JSON is not caught and throws JsonSyntaxException.
        return new Gson().fromJson(result, clazz);
    }
}
