/*
 * Request bodies as static nested classes. Each has public fields that its constructor sets once;
 * the outer class has no members of its own. Nothing is validated, so null or empty phones, codes
 * and tokens pass through exactly as given.
 */
package com.garrora.user.fusion.entity;

/**
 * 请求参数
 */
public class TalAccReq {

    /**
     * 发送验证码；use "0" 为登录验证码
     */
    public static class SendSmsCodeReq {
        /**
         * Country calling code that goes with phone. It is spelled phone_code here, while
         * LoginByCodeReq uses phoneCode.
         */
        public String phone_code;
        public String phone;
        public String use;

        public SendSmsCodeReq(String phone_code, String phone, String use) {
            this.phone_code = phone_code;
            this.phone = phone;
            this.use = use;
        }
    }

    /**
     * 手机号 + 验证码登录
     */
    public static class LoginByCodeReq {
        public String phoneCode;
        public String phone;
        public String code;

        public LoginByCodeReq(String phoneCode, String phone, String code) {
            this.phoneCode = phoneCode;
            this.phone = phone;
            this.code = code;
        }
    }

    /**
     * 账号 token 登录
     */
    public static class LoginByTokenReq {
        public String token;

        /**
         * ShareLoginDialog builds one from the token another app shared.
         */
        public LoginByTokenReq(String token) {
            this.token = token;
        }
    }

    /**
     * 拉起小程序登录
     */
    public static class CallLoginMsg {
        public String businessSymbol;

        public CallLoginMsg(String businessSymbol) {
            this.businessSymbol = businessSymbol;
        }
    }
}
