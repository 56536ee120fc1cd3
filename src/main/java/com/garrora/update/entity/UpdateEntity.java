/*
 * Holds one upgrade-check result: release status, channel, version name and code, package
 * signature, download URL, description, targeted device ids and force flag. It exposes only
 * getters plus two derived checks.
 */
package com.garrora.update.entity;

import android.text.TextUtils;

/**
 * 更新实体
 */
public class UpdateEntity {

    /**
     * 1 指定设备升级
     * 2 版本覆盖升级
     */
    private int status;

    /**
     * 渠道
     */
    private String channel;

    /**
     * 版本升级内名称
     */
    private String version_name;

    /**
     * 版本升级对应的版本号
     */
    private int version_code;

    private String package_sign;

    /**
     * 下载地址
     */
    private String package_url;

    /**
     * 新版本描述
     */
    private String descr;

    /**
     * 设备ids，逗号分割
     */
    private String device_ids;

    /**
     * 是否强制更新
     */
    private int is_force;

    public String getDescr() {
        return descr;
    }

    public String getDeviceIds() {
        return device_ids;
    }

    public String getPackageSign() {
        return package_sign;
    }

    public String getPackageUrl() {
        return package_url;
    }

    public int getStatus() {
        return status;
    }

    public int getVersionCode() {
        return version_code;
    }

    public String getVersionName() {
        return version_name;
    }

    /**
     * True only when URL, version name and signature are all empty; any single non-empty value
     * makes it false.
     */
    public boolean haveNoData() {
        return TextUtils.isEmpty(package_url)
                && TextUtils.isEmpty(version_name)
                && TextUtils.isEmpty(package_sign);
    }

    /**
     * Only the value 1 counts as forced; 0, 2 or any other number does not.
     */
    public boolean isForceUpdate() {
        return is_force == 1;
    }
}
