package com.garrora.lib_common.entity;

/**
 * desc: 刷新后的token
 * expires_in is in seconds, counted from the response's server_time.
 */
public class RefreshTokenEntity {
    private String access_token;
    /**
     * Relative seconds: with server_time 1000 and expires_in 7200, the token expires at 8200.
     */
    private long expires_in;

    public String getAccessToken() {
        return access_token;
    }

    public long getExpiresIn() {
        return expires_in;
    }
}
