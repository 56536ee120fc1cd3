package com.garrora.stubs.server;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.time.Instant;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * <ul>
 * <li>GET /system/upload/sts-token: upload credentials for the object storage of this server, as
 * the JSON of the app's OssEntity, encrypted with the app's keys (CryptoUtils.decrypt reads it).
 * host is where uploaded files are served (ApiServer host + "oss/"); files.* name the key prefix of
 * each kind of upload. The object storage takes uploads there within each kind's suffixes and
 * max_size.</li>
 * <li>GET /system/cloudcontrol: the token policy (jwt_safe_ttl: when the app should refresh,
 * seconds after issue; refresh_ttl) and the welfare switch.</li>
 * <li>POST /system/client/launch: records the device's launch (kept per device id); tal_login tells
 * whether the app logs in through the account layer (ApiServer.useAccountLayer) or this server.</li>
 * </ul>
 */
class SystemEndpoints {

    private static final int MAX_UPLOAD = 10 * 1024 * 1024;
    private static final long STS_TTL = 3600;

    private final ApiServer server;
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Gson gson = new Gson();
    /** Launches per device id: the last launch's fields and a count. */
    final Map<String, Map<String, Object>> launches = new ConcurrentHashMap<>();

    /** The kinds of upload, as the credentials name them. */
    private final Map<String, Object> files = new LinkedHashMap<>();

    private SystemEndpoints(ApiServer server) {
        this.server = server;
        files.put("homework", uploadPath("homework", "jpg", "jpeg", "png"));
        files.put("logs", uploadPath("logs", "log", "txt"));
        files.put("practice", uploadPath("practice", "log", "txt", "json"));
        files.put("avatars", uploadPath("avatars", "jpg", "jpeg", "png"));
    }

    static void register(ApiServer server) {
        SystemEndpoints endpoints = new SystemEndpoints(server);
        server.route("GET", "/system/upload/sts-token", ApiServer.Auth.NONE, endpoints::stsToken);
        server.route("GET", "/system/cloudcontrol", ApiServer.Auth.NONE, request -> endpoints.cloudControl());
        server.route("POST", "/system/client/launch", ApiServer.Auth.NONE, endpoints::launch);
    }

    private Object stsToken(ApiRequest request) {
        Map<String, Object> sts = new LinkedHashMap<>();
        sts.put("access_key_id", "STS." + randomHex(8));
        sts.put("access_key_secret", randomHex(16));
        sts.put("security_token", randomHex(32));
        sts.put("expiration", Instant.ofEpochSecond(server.now() + STS_TTL).toString());
        sts.put("bucket", "monkey");
        sts.put("endpoint", server.host());
        sts.put("host", server.host() + "oss/");
        sts.put("files", files);
        return server.signer.encrypt(gson.toJson(sts));
    }

    private Object cloudControl() {
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("jwt_safe_ttl", Tokens.TTL / 2);
        config.put("refresh_ttl", Tokens.REFRESH_TTL);
        config.put("welfare_status", 0);
        return config;
    }

    private Object launch(ApiRequest request) throws ApiError {
        String deviceId = request.param("device_id");
        if (deviceId == null || deviceId.isEmpty()) {
            throw new ApiError(400, 100001, "参数错误: device_id");
        }
        Map<String, Object> record = new LinkedHashMap<>(request.params);
        Map<String, Object> last = launches.get(deviceId);
        record.put("launches", last == null ? 1 : ((Integer) last.get("launches")) + 1);
        record.put("last_launch", server.now());
        launches.put(deviceId, record);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tal_login", server.usesAccountLayer());
        return data;
    }

    /** One kind of upload: its folder, size limit and suffixes, which the storage holds it to. */
    private Map<String, Object> uploadPath(String path, String... suffix) {
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("path", path);
        entry.put("max_size", MAX_UPLOAD);
        List<String> suffixes = Arrays.asList(suffix);
        server.objects.limit(path, MAX_UPLOAD, suffixes);
        entry.put("suffix", suffixes);
        return entry;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
