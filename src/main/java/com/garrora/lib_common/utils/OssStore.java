package com.garrora.lib_common.utils;

import com.garrora.lib_common.entity.OssEntity;

/**
 * 保存当前的上传凭证(STS)与上传路径配置, 进程内共享
 */
public class OssStore {
    /**
     * volatile: a set on one thread is seen by readers on other threads without locking.
     */
    private volatile OssEntity entity;

    public static OssStore getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final OssStore instance = new OssStore();
    }

    private OssStore() {
    }

    public OssEntity getEntity() {
        // Null until setEntity is first called.
        return entity;
    }

    public void setEntity(OssEntity entity) {
        this.entity = entity;
    }
}
