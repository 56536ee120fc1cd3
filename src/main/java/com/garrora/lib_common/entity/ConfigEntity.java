/*
 * Holds integer settings and derives one boolean, isShowMineGift, from welfare_status.
 */
package com.garrora.lib_common.entity;

/**
 * desc: 系统级别配置项
 */
public class ConfigEntity {
    private int jwt_safe_ttl;
    private int refresh_ttl;
    private int welfare_status;

    public int getJwt_safe_ttl() {
        return jwt_safe_ttl;
    }

    public int getRefresh_ttl() {
        return refresh_ttl;
    }

    public int getWelfare_status() {
        return welfare_status;
    }

    /**
     * Returns true only when welfare_status is exactly 1. Values of 0, 2 or any other number
     * return false, and so does a field that was never set, since it defaults to 0.
     */
    public boolean isShowMineGift() {
        return welfare_status == 1;
    }

    public void setJwt_safe_ttl(int jwt_safe_ttl) {
        this.jwt_safe_ttl = jwt_safe_ttl;
    }

    public void setRefresh_ttl(int refresh_ttl) {
        this.refresh_ttl = refresh_ttl;
    }

    public void setWelfare_status(int welfare_status) {
        this.welfare_status = welfare_status;
    }
}
