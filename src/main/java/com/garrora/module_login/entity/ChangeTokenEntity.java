package com.garrora.module_login.entity;

/**
 * 验证码登录换取的token: the app's access token, and the account SDK's tal_token.
 * expires_in is in seconds, counted from the response's server_time.
 */
public class ChangeTokenEntity {
    /**
     * Field names keep the response's snake_case keys, and there are no setters.
     */
    private String access_token;
    private long expires_in;
    private String tal_token;

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public String getTal_token() {
        return tal_token;
    }
}
