package com.garrora.stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * One request: method, path, its decoded query and form fields, headers, body, and the user its
 * token names (0 without one).
 */
public class ApiRequest {

    final HttpExchange exchange;
    final String method;
    final String path;
    final byte[] body;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, String> pathParams = new LinkedHashMap<>();
    long userId;

    ApiRequest(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod();
        this.path = exchange.getRequestURI().getRawPath();
        this.body = readAll(exchange.getRequestBody());
        putAll(params, exchange.getRequestURI().getRawQuery());
        if (isForm()) {
            putAll(params, new String(body, StandardCharsets.UTF_8));
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String defaultValue) {
        String value = params.get(name);
        return value == null ? defaultValue : value;
    }

    public long longParam(String name, long defaultValue) throws ApiError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(400, 100001, "参数错误: " + name);
        }
    }

    public String pathParam(String name) {
        return pathParams.get(name);
    }

    public long userId() {
        return userId;
    }

    public byte[] body() {
        return body;
    }

    boolean isForm() {
        String type = header("Content-Type");
        return type != null && type.startsWith("application/x-www-form-urlencoded");
    }

    String rawQuery() {
        return exchange.getRequestURI().getRawQuery();
    }

    private static void putAll(Map<String, String> map, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
