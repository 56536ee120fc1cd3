package com.garrora.user.fusion.config;

/**
 * 账号接口地址
 * Every address is the app's own host (com.garrora.utils.AppUtils.getAppHost(), ending in "/")
 * followed by the path of one account request, so the account requests go to the same server as
 * the app's other requests.
 */
public class AccountApiConfig {

    /**
     * Language keys the SDK's language setting may hold.
     */
    public static class LanguageCodes {
        public static final String SIMPLIFIED_CHINESE = "zh-CN";
        public static final String HONG_KONG_CHINESE = "zh-HK";
        public static final String SIMPLIFIED_CHINESE_ALIAS = "zh-Hans";
        public static final String HONG_KONG_CHINESE_ALIAS = "zh-Hant";
    }

    private static String url(String path) {
        // Built on every call, so a changed host applies to the next request. Example: the host,
        // then "account/", then "login/sms".
        return com.garrora.utils.AppUtils.getAppHost() + "account/" + path;
    }

    // SDK 初始化配置
    public static String getInitUrl() {
        return url("sdk/init");
    }

    // 共享账号的包列表
    public static String getInitListUrl() {
        return url("sdk/packages");
    }

    // 发送短信验证码（按 use 区分用途）
    public static String sendSmsUrl() {
        return url("sms/send");
    }

    // 发送登录验证码（verify_type 2）
    public static String verifyCodeUrl() {
        return url("sms/verify");
    }

    // 手机号 + 验证码登录
    public static String loginByCodeUrl() {
        return url("login/sms");
    }

    // 账号 token 换登录 code
    public static String loginByTokenUrl() {
        return url("login/token");
    }

    // 一键登录：运营商 token 换登录 code
    public static String getTokenUrl() {
        return url("login/onekey");
    }

    // 游客登录
    public static String getTouristLoginUrl() {
        return url("login/tourist");
    }

    // 心跳
    public static String heartbeatUrl() {
        return url("heartbeat");
    }

    // 登出
    public static String getLogoutUrl() {
        return url("logout");
    }

    // 游客注销
    public static String getCancelUrl() {
        return url("tourist/cancel");
    }

    // 共享 token 校验
    public static String getSharedTokenListUrl() {
        return url("shared-token/check");
    }

    // 账号合并
    public static String getMergeUrl() {
        return url("merge");
    }

    // 账号合并验证码
    public static String getSendCodeUrl() {
        return url("merge/sms");
    }

    // 账号合并信息
    public static String getMergeInfoUrl() {
        return url("merge/info");
    }
}
