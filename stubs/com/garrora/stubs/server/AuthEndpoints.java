package com.garrora.stubs.server;

import java.util.Map;
import java.util.regex.Pattern;

/**
 * Part of the replacement API server (a stand-in for the app's server; see ApiServer).
 * <ul>
 * <li>POST /auth/refresh: a new token for the user of the Bearer token, which may have expired but
 * must be within its refresh time; shaped as RefreshTokenEntity reads it.</li>
 * <li>POST /system/sms {type=1, mobile}: sends a login code to the phone (through {@link SmsCodes},
 * which prints it as the phone would show it).</li>
 * <li>POST /auth/login {type=1, username, password, anonymous_id}: logs in the phone's user when the
 * password is the code last sent to it (102008 otherwise), opening an account with no role or grade
 * for a new phone; answers a token as LoginEntity reads it.</li>
 * <li>POST /ucenter/code-login {client_id, code, nickname}: exchanges a login code of the account
 * layer (AccountEndpoints) for a token of the phone's user, with the layer's tal_token, as
 * ChangeTokenEntity reads it.</li>
 * </ul>
 */
class AuthEndpoints {

    static final Pattern PHONE = Pattern.compile("1\\d{10}");

    static void register(ApiServer server) {
        server.route("POST", "/auth/refresh", ApiServer.Auth.REFRESH,
                request -> server.tokens.issue(request.userId(), server.now()));
        server.route("POST", "/system/sms", ApiServer.Auth.NONE, request -> {
            server.sms.send(phone(request, "mobile"));
            return null;
        });
        server.route("POST", "/auth/login", ApiServer.Auth.NONE, request -> {
            String phone = phone(request, "username");
            if (!server.sms.use(phone, request.param("password", ""))) {
                throw ApiError.result(102008, "验证码错误");
            }
            return server.tokens.issue(SessionEndpoints.of(server).accountFor(phone).id, server.now());
        });
        server.route("POST", "/ucenter/code-login", ApiServer.Auth.NONE, request -> {
            AccountEndpoints layer = AccountEndpoints.of(server);
            String phone = layer.exchange(request.param("code"));
            if (phone == null) {
                throw ApiError.result(100002, "登录码无效");
            }
            Map<String, Object> token = server.tokens.issue(SessionEndpoints.of(server).accountFor(phone).id, server.now());
            token.put("tal_token", layer.session(phone));
            return token;
        });
    }

    /** The phone number of the field: eleven digits starting with 1. */
    static String phone(ApiRequest request, String field) throws ApiError {
        String phone = request.param(field, "");
        if (!PHONE.matcher(phone).matches()) {
            throw ApiError.result(100001, "手机号格式不正确");
        }
        return phone;
    }
}
