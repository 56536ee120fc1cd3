package com.garrora.stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * The app's request signature, computed from the request as it arrives, the way the app's
 * CryptoUtils.sign computes it before sending:
 * md5(urlDecode(P + appSecret + "timestamp=<t>&nonce=<trace-id>&device-id=<device-id>")), where P is
 * the form fields of a form POST, or the query of a GET/DELETE/PATCH, sorted by name and joined as
 * k=v&k=v from their encoded forms (a query field without a value is left out), and "" otherwise.
 * Also the app's AES (key appSecret, IV appId) for the data the server hands over encrypted.
 */
class Signer {

    private final String appSecret;
    private final String appId;

    Signer(String appSecret, String appId) {
        this.appSecret = appSecret;
        this.appId = appId;
    }

    String sign(ApiRequest request, String timestamp, String nonce, String deviceId) {
        String params;
        if ("POST".equals(request.method)) {
            params = request.isForm() ? join(formFields(new String(request.body, StandardCharsets.UTF_8))) : "";
        } else if ("GET".equals(request.method) || "DELETE".equals(request.method) || "PATCH".equals(request.method)) {
            String query = request.rawQuery();
            params = query == null ? "" : join(queryFields(query.split("\\?")[0]));
        } else {
            params = "";
        }
        String text = params + appSecret + "timestamp=" + timestamp + "&nonce=" + nonce + "&device-id=" + deviceId;
        return md5(urlDecode(text));
    }

    /** AES/CBC/PKCS5Padding with the app's keys, then Base64, as the app's CryptoUtils.encrypt. */
    String encrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(appSecret.getBytes(), "AES"),
                    new IvParameterSpec(appId.getBytes()));
            byte[] data = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> formFields(String body) {
        Map<String, String> map = new TreeMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            map.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        return map;
    }

    private static Map<String, String> queryFields(String query) {
        Map<String, String> map = new TreeMap<>();
        for (String pair : query.split("&")) {
            String[] sp = pair.split("=");
            if (sp.length > 1) {
                map.put(sp[0], sp[1]);
            }
        }
        return map;
    }

    private static String join(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue().trim());
        }
        return sb.toString();
    }

    private static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
