/*
 * Read-only view of the upload path configuration. getConfig returns whatever OssStore currently
 * holds, which is null until something has been stored.
 */
package com.garrora.lib_common.utils;

import com.garrora.lib_common.entity.OssEntity;

/**
 * 上传路径配置(日志、练习记录等各类文件的目录), 与上传凭证一起由 sts-token 接口下发, 存在 OssStore 中
 */
public class ConfigManager {

    public static ConfigManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final ConfigManager instance = new ConfigManager();
    }

    private ConfigManager() {
    }

    public OssEntity getConfig() {
        return OssStore.getInstance().getEntity();
    }
}
