package com.garrora.stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * Access tokens: JWTs signed with HMAC-SHA256 under a key made when the server starts, whose payload
 * holds sub (the user id), iat and exp in seconds. The app reads iat/exp to plan its refresh, and
 * stores expiry as the response's server_time + expires_in.
 */
public class Tokens {

    /** Lifetime of an access token, seconds. */
    public static final long TTL = 7200;
    /** A token may be refreshed until this many seconds after it was issued, even when expired. */
    public static final long REFRESH_TTL = 30L * 24 * 3600;

    private static final Base64.Encoder URL_ENCODER = Base64.getUrlEncoder().withoutPadding();
    private final byte[] key = new byte[32];
    private final Gson gson = new Gson();

    Tokens() {
        new SecureRandom().nextBytes(key);
    }

    /** A new token for the user, shaped as the app reads it: access_token and expires_in. */
    public Map<String, Object> issue(long userId, long now) {
        JsonObject payload = new JsonObject();
        payload.addProperty("sub", userId);
        payload.addProperty("iat", now);
        payload.addProperty("exp", now + TTL);
        String head = URL_ENCODER.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = URL_ENCODER.encodeToString(gson.toJson(payload).getBytes(StandardCharsets.UTF_8));
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("access_token", head + "." + body + "." + mac(head + "." + body));
        token.put("expires_in", TTL);
        return token;
    }

    /**
     * The payload of a token this server signed; 101001 when there is none, 101003 when it is not
     * one of this server's.
     */
    JsonObject verify(String authorization) throws ApiError {
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.length() <= 7) {
            throw ApiError.result(101001, "请先登录");
        }
        String[] parts = authorization.substring(7).trim().split("\\.");
        if (parts.length != 3 || !mac(parts[0] + "." + parts[1]).equals(parts[2])) {
            throw ApiError.result(101003, "登录信息无效");
        }
        try {
            String json = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            return gson.fromJson(json, JsonObject.class);
        } catch (RuntimeException e) {
            throw ApiError.result(101003, "登录信息无效");
        }
    }

    private String mac(String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return URL_ENCODER.encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
