/*
 * Sends a URL-encoded form POST with the given timeouts and reads the whole answer as UTF-8 text.
 * The body is built before the connection opens, and the finally block disconnects on every path.
 * Connection errors, timeouts and read failures are thrown to the caller rather than turned into
 * null.
 */
package com.obravan.sdk.common.net;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class HttpUtils {

    /**
     * Form POST of params. Returns the body of a 200 answer, otherwise null.
     */
    public static String doPost(String url, int connectTimeout, int readTimeout, Map<String, String> params)
            throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes before every pair but the first; {a=1, b=x y} gives a=1&b=x+y, in
            // the map's iteration order.
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is written and closed before getResponseCode, which completes the request
            // and waits for the status.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return null;

            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream result = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) result.write(buffer, 0, n);
                return result.toString("UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }
}
