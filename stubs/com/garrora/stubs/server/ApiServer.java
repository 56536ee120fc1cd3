package com.garrora.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the app's API server, which can't be had here (a stand-in, not the real
 * server). It runs on the JDK's com.sun.net.httpserver on 127.0.0.1 at a free port; the app is
 * pointed at {@link #host()} through its host setting (EnvConfig.HOST_PROPERTY).
 * <p>
 * Every API request is checked as the app's RetrofitClient signs it: the timestamp header must be
 * within {@link #MAX_SKEW} seconds of the server's clock (else HTTP 400, code 102002 with
 * server_time, which the app syncs its clock from and retries), and the sign header must match the
 * signature recomputed from the request (else HTTP 400, code 102001). Routes that need a user also
 * check the Bearer token (see {@link Tokens}): 101001 without one, 101003 for a foreign one, 101002
 * when expired (the app then refreshes it). Answers use the envelope that the app's ResultEntity
 * reads: error_code, error_msg, trace_id, server_time, data.
 * <p>
 * Object storage is outside the API: PUT /oss/&lt;key&gt; stores the body, GET /oss/&lt;key&gt;
 * serves it back. So is the competition server's user reset (CompetitionReset), a plain route.
 * Endpoints live in small classes that register their routes; a later group of
 * endpoints is one more register line in the constructor.
 */
public class ApiServer {

    /** Allowed difference between the app's timestamp and the server's clock, seconds. */
    public static final long MAX_SKEW = 300;

    /** Who may call a route. */
    public enum Auth {
        /** anyone who signs the request */
        NONE,
        /** a user with a valid token */
        USER,
        /** a user with a token of this server, expired or not, within its refresh time */
        REFRESH,
        /** the account layer's own requests (AccountEndpoints): not signed as the app signs */
        ACCOUNT
    }

    /** Handles one request; returns the envelope's data or throws the refusal. */
    public interface Handler {
        Object handle(ApiRequest request) throws ApiError;
    }

    /** Handles a request outside the signed API; returns the HTTP status, which is all it answers. */
    public interface PlainHandler {
        int handle(ApiRequest request);
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Auth auth;
        final Handler handler;

        Route(String method, String pattern, Auth auth, Handler handler) {
            this.method = method;
            this.segments = pattern.split("/");
            this.auth = auth;
            this.handler = handler;
        }

        /** Matches "/a/{id}" against "/a/12", filling the path parameters. */
        boolean matches(ApiRequest request) {
            String[] parts = request.path.split("/");
            if (!method.equals(request.method) || parts.length != segments.length) {
                return false;
            }
            Map<String, String> found = new LinkedHashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (segments[i].startsWith("{") && segments[i].endsWith("}")) {
                    found.put(segments[i].substring(1, segments[i].length() - 1), parts[i]);
                } else if (!segments[i].equals(parts[i])) {
                    return false;
                }
            }
            request.pathParams.putAll(found);
            return true;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, PlainHandler> plainRoutes = new LinkedHashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    final Signer signer;
    final Tokens tokens = new Tokens();
    final SmsCodes sms = new SmsCodes(this);
    final ObjectStore objects;
    private volatile long clockOffset;
    private volatile boolean accountLayer;

    private ApiServer(String appSecret, String appId, Path storage) throws IOException {
        signer = new Signer(appSecret, appId);
        objects = new ObjectStore(storage);
        SystemEndpoints.register(this);
        AuthEndpoints.register(this);
        CatalogueEndpoints catalogue = CatalogueEndpoints.register(this);
        SessionEndpoints.register(this);
        HomeEndpoints.register(this);
        PracticeEndpoints practice = PracticeEndpoints.register(this, catalogue);
        CorrectionEndpoints.register(this);
        AnalyzeEndpoints.register(this, catalogue);
        CompetitionReset.register(this, practice);
        VerticalEndpoints.register(this, catalogue);
        HistoryEndpoints history = HistoryEndpoints.register(this, catalogue);
        BookEndpoints.register(this, catalogue, practice, history);
        WebEndpoints.register(this);
        AccountEndpoints.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(executor);
        http.start();
    }

    /**
     * Starts a server on a free port of 127.0.0.1 that checks signatures with the app's secret and
     * encrypts with its secret and id (EnvConfig.APP_SECRET, EnvConfig.APP_ID); stored objects go
     * to a new temporary folder.
     */
    public static ApiServer start(String appSecret, String appId) throws IOException {
        return new ApiServer(appSecret, appId, Files.createTempDirectory("monkey-oss"));
    }

    /** The base address the app is pointed at, e.g. "http://127.0.0.1:40123/". */
    public String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Tokens tokens() {
        return tokens;
    }

    /** The keys of the object storage under the folder, e.g. "logs" gives "logs/a.log". */
    public List<String> storedKeys(String folder) throws IOException {
        return objects.keys(folder);
    }

    /** The SMS stand-in: the codes sent to each phone. */
    public SmsCodes sms() {
        return sms;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Adds a route; a path segment written {name} is a parameter (ApiRequest.pathParam). */
    public void route(String method, String pattern, Auth auth, Handler handler) {
        routes.add(new Route(method, pattern, auth, handler));
    }

    /** Adds a route outside the signed API (no signature, token or envelope), e.g. the competition server's. */
    public void plainRoute(String method, String path, PlainHandler handler) {
        plainRoutes.put(method + " " + path, handler);
    }

    /**
     * Whether the launch answer (tal_login) sends the app's login to the account layer (its
     * stand-in under account/) instead of this server's /system/sms and /auth/login; off at start.
     */
    public void useAccountLayer(boolean on) {
        accountLayer = on;
    }

    public boolean usesAccountLayer() {
        return accountLayer;
    }

    /** Sets the server clock this many seconds ahead of the machine's (behind when negative). */
    public void setClockOffset(long seconds) {
        clockOffset = seconds;
    }

    /** Server clock, seconds. */
    public long now() {
        return System.currentTimeMillis() / 1000L + clockOffset;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            ApiRequest request = new ApiRequest(exchange);
            if (request.path.startsWith("/oss/")) {
                objects.handle(exchange, request);
                return;
            }
            PlainHandler plain = plainRoutes.get(request.method + " " + request.path);
            if (plain != null) {
                exchange.sendResponseHeaders(plain.handle(request), -1);
                return;
            }
            String traceId = request.header("trace-id");
            if (traceId == null || traceId.isEmpty()) {
                traceId = UUID.randomUUID().toString();
            }
            try {
                Route route = find(request);
                if (route.auth != Auth.ACCOUNT) {
                    checkSignature(request);
                    checkToken(request, route.auth);
                }
                reply(exchange, 200, 0, "ok", traceId, route.handler.handle(request));
            } catch (ApiError e) {
                reply(exchange, e.httpStatus, e.code, e.getMessage(), traceId, null);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply(exchange, 500, 500, "服务异常", traceId, null);
            }
        } finally {
            exchange.close();
        }
    }

    private Route find(ApiRequest request) throws ApiError {
        for (Route route : routes) {
            if (route.matches(request)) {
                return route;
            }
        }
        throw new ApiError(404, 404, "接口不存在");
    }

    private void checkSignature(ApiRequest request) throws ApiError {
        String timestamp = request.header("timestamp");
        String nonce = request.header("trace-id");
        String deviceId = request.header("device-id");
        String sign = request.header("sign");
        if (timestamp == null || nonce == null || deviceId == null || sign == null) {
            throw new ApiError(400, 102001, "缺少签名");
        }
        long time;
        try {
            time = Long.parseLong(timestamp);
        } catch (NumberFormatException e) {
            throw new ApiError(400, 102001, "时间戳无效");
        }
        if (Math.abs(time - now()) > MAX_SKEW) {
            throw new ApiError(400, 102002, "时间不同步");
        }
        if (!signer.sign(request, timestamp, nonce, deviceId).equals(sign)) {
            throw new ApiError(400, 102001, "验签失败");
        }
    }

    private void checkToken(ApiRequest request, Auth auth) throws ApiError {
        if (auth == Auth.NONE) {
            return;
        }
        JsonObject payload = tokens.verify(request.header("Authorization"));
        long now = now();
        if (auth == Auth.USER && payload.get("exp").getAsLong() <= now) {
            throw ApiError.result(101002, "登录已过期");
        }
        if (auth == Auth.REFRESH && payload.get("iat").getAsLong() + Tokens.REFRESH_TTL <= now) {
            throw ApiError.result(101005, "登录已失效，请重新登录");
        }
        request.userId = payload.get("sub").getAsLong();
    }

    private void reply(HttpExchange exchange, int status, int code, String message, String traceId, Object data)
            throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("error_code", code);
        envelope.put("error_msg", message);
        envelope.put("trace_id", traceId);
        envelope.put("server_time", now());
        envelope.put("data", data);
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
