package com.obravan.server;

import com.obravan.sdk.common.utils.DESUtil;
import com.obravan.sdk.common.utils.StrUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Stand-in for the game's API server (not the real server), on this machine only. It answers the
 * validate action (DES/Base64 data in; rc 100 with encrypted uid, u, access_token, refresh_token
 * out; rc 102 for data it can't read, 107 without a password) and keeps the channel info that
 * /vivo/submit posts, by member id. A member id under 10000 gets a new one.
 */
public class ApiServer {

    private final HttpServer server;
    private final AtomicInteger nextMemberId = new AtomicInteger(10000);

    /**
     * mid to chinfo, as posted to /vivo/submit.
     */
    public final Map<String, String> channelInfos = new ConcurrentHashMap<>();

    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/validate", exchange -> answer(exchange, validate(readForm(exchange))));
        server.createContext("/vivo/submit", exchange -> {
            Map<String, String> form = readForm(exchange);
            channelInfos.put(form.get("mid"), form.get("chinfo"));
            answer(exchange, "{\"rc\":100}");
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String validate(Map<String, String> form) {
        try {
            JSONObject request;
            try {
                request = new JSONObject(DESUtil.getInstance().getDesAndBase64String(form.get("data")));
            } catch (Exception e) {
                return "{\"rc\":102}";
            }
            if (request.optString("p").isEmpty()) return "{\"rc\":107}";

            String uid = request.optString("uid");
            if (StrUtils.getInt(uid) < 10000) uid = String.valueOf(nextMemberId.getAndIncrement());
            JSONObject data = new JSONObject()
                    .put("uid", uid)
                    .put("u", request.optString("u"))
                    .put("access_token", UUID.randomUUID().toString())
                    .put("refresh_token", UUID.randomUUID().toString());
            return new JSONObject().put("rc", 100)
                    .put("data", DESUtil.getInstance().getEncAndBase64String(data.toString())).toString();
        } catch (Exception e) {
            return "{\"rc\":610}";
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
