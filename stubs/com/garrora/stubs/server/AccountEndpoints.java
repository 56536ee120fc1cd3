package com.garrora.stubs.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in for the account layer's sign-in service (a stand-in, not the real service), served beside
 * the replacement server under account/ (AccountApiConfig's URLs). Its requests are the layer's own:
 * not signed as the app signs, the session named by the tal_token cookie, answers in the same
 * envelope (error_code, error_msg, data).
 * <ul>
 * <li>sdk/init, sdk/packages: the layer's settings (one-key login switches, heartbeat interval,
 * agreement names); no other apps share accounts here, so the package list is empty.</li>
 * <li>sms/verify {phone, phone_code}: sends a login code through {@link SmsCodes}.</li>
 * <li>login/sms {phone, sms_code}: when the code is the phone's, opens a session on this device
 * (the account's newest session; an older one is over) and answers TokenResp: tal_id, tal_token
 * and a one-time code that the app's server exchanges at /ucenter/code-login
 * ({@link #exchange}).</li>
 * <li>heartbeat: 11104 once the account has signed in on another device ({@link #signInElsewhere}),
 * 11101 for a session that is unknown or logged out.</li>
 * <li>logout: ends the session.</li>
 * </ul>
 */
public class AccountEndpoints {

    /** Heartbeat interval the layer is told, seconds. */
    public static final int HEARTBEAT_INTERVAL = 60;

    private static final Map<ApiServer, AccountEndpoints> INSTANCES = Collections.synchronizedMap(new WeakHashMap<>());

    private final ApiServer server;
    /** tal_id per phone. */
    private final Map<String, String> talIds = new LinkedHashMap<>();
    /** The current session (tal_token) of each phone. */
    private final Map<String, String> sessions = new LinkedHashMap<>();
    /** Every session opened: tal_token to phone. */
    private final Map<String, String> issued = new LinkedHashMap<>();
    /** Login codes not yet exchanged: code to phone. */
    private final Map<String, String> codes = new LinkedHashMap<>();

    private AccountEndpoints(ApiServer server) {
        this.server = server;
    }

    static void register(ApiServer server) {
        AccountEndpoints endpoints = new AccountEndpoints(server);
        INSTANCES.put(server, endpoints);
        server.route("POST", "/account/sdk/init", ApiServer.Auth.ACCOUNT, request -> endpoints.init());
        server.route("POST", "/account/sdk/packages", ApiServer.Auth.ACCOUNT, request -> endpoints.packages());
        server.route("POST", "/account/sms/verify", ApiServer.Auth.ACCOUNT, request -> {
            server.sms.send(AuthEndpoints.phone(request, "phone"));
            return new LinkedHashMap<>();
        });
        server.route("POST", "/account/login/sms", ApiServer.Auth.ACCOUNT, endpoints::loginBySms);
        server.route("POST", "/account/heartbeat", ApiServer.Auth.ACCOUNT, endpoints::heartbeat);
        server.route("POST", "/account/logout", ApiServer.Auth.ACCOUNT, endpoints::logout);
    }

    /** The account layer of that server. */
    public static AccountEndpoints of(ApiServer server) {
        return INSTANCES.get(server);
    }

    /** The phone's account signs in on another device: this device's session is over. */
    public synchronized void signInElsewhere(String phone) {
        openSession(phone);
    }

    /** The phone of a login code the layer gave, used up; null when it gave no such code. */
    synchronized String exchange(String code) {
        return code == null ? null : codes.remove(code);
    }

    /** The tal_token of the phone's current session. */
    public synchronized String session(String phone) {
        return sessions.get(phone);
    }

    private Object init() {
        Map<String, Object> init = new LinkedHashMap<>();
        Map<String, Object> onetouch = new LinkedHashMap<>();
        onetouch.put("mobile", 1);
        onetouch.put("unicom", 1);
        onetouch.put("telecom", 1);
        onetouch.put("key", "onetouch-" + server.host());
        init.put("onetouch_switch", onetouch);
        Map<String, Object> simLogin = new LinkedHashMap<>();
        simLogin.put("retryCount", 0);
        simLogin.put("retryStep", 1);
        init.put("sim_login", simLogin);
        Map<String, Object> auth2 = new LinkedHashMap<>();
        auth2.put("wx_mini", 0);
        auth2.put("wx_originid", "");
        init.put("auth2_login", auth2);
        init.put("user_agreement_name", Collections.singletonMap("zh-CN", "用户协议"));
        init.put("privacy_agreement_name", Collections.singletonMap("zh-CN", "隐私政策"));
        init.put("hb_interval", HEARTBEAT_INTERVAL);
        Map<String, Object> retry = new LinkedHashMap<>();
        retry.put("start", HEARTBEAT_INTERVAL);
        retry.put("step", 5);
        init.put("hb_retry", retry);
        init.put("pkg_md5", "");
        init.put("clients", new ArrayList<>());
        init.put("packages", new ArrayList<>());
        return init;
    }

    private Object packages() {
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("md5", "");
        list.put("packages", new ArrayList<>());
        return list;
    }

    private synchronized Object loginBySms(ApiRequest request) throws ApiError {
        String phone = AuthEndpoints.phone(request, "phone");
        if (!server.sms.use(phone, request.param("sms_code", ""))) {
            throw ApiError.result(102008, "验证码错误");
        }
        String talToken = openSession(phone);
        String code = SystemEndpoints.randomHex(16);
        codes.put(code, phone);
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("code", code);
        token.put("tal_id", talIds.get(phone));
        token.put("tal_token", talToken);
        token.put("tal_type", 1);
        token.put("dispatch_type", 0);
        return token;
    }

    private synchronized Object heartbeat(ApiRequest request) throws ApiError {
        String phone = issued.get(talToken(request));
        if (phone == null) {
            throw ApiError.result(11101, "登录已失效");
        }
        if (!talToken(request).equals(sessions.get(phone))) {
            throw ApiError.result(11104, "账号已在其他设备登录");
        }
        Map<String, Object> beat = new LinkedHashMap<>();
        beat.put("tal_id", talIds.get(phone));
        beat.put("tal_type", 1);
        return beat;
    }

    private synchronized Object logout(ApiRequest request) {
        String phone = issued.remove(talToken(request));
        if (phone != null && talToken(request).equals(sessions.get(phone))) {
            sessions.remove(phone);
        }
        return null;
    }

    private String openSession(String phone) {
        talIds.computeIfAbsent(phone, p -> "tal" + (talIds.size() + 1));
        String talToken = SystemEndpoints.randomHex(24);
        sessions.put(phone, talToken);
        issued.put(talToken, phone);
        return talToken;
    }

    /** The tal_token cookie of the request; "" without one. */
    private static String talToken(ApiRequest request) {
        String cookie = request.header("Cookie");
        if (cookie != null) {
            for (String part : cookie.split(";")) {
                if (part.trim().startsWith("tal_token=")) {
                    return part.trim().substring("tal_token=".length());
                }
            }
        }
        return "";
    }
}
