/*
 * Plain bean for one login that another app on the device shares: that app's id, the account
 * token, a display name and a long updateTime, which is 0 until set. ShareLoginDialog shows
 * userName and logs in with token.
 */
package com.garrora.user.fusion.entity;

/**
 * 其他应用共享的登录信息
 */
public class TalAccQuickLoginInfo {
    private String clientId;
    private String token;
    private String userName;
    private long updateTime;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
