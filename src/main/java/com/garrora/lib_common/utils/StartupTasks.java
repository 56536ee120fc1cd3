/*
 * Uploads pending logs to the log path from the current config. Nothing happens while the config,
 * its files section or its logs entry is missing, for example before any config has been stored.
 */
package com.garrora.lib_common.utils;

import com.garrora.lib_common.entity.OssEntity;
import com.garrora.track.log.TrackManager;

/**
 * 主页启动后在后台执行的任务: 上传之前未上传的日志
 */
public class StartupTasks {

    public static void run() {
        OssEntity config = ConfigManager.getInstance().getConfig();
        if (config != null && config.getFiles() != null && config.getFiles().getLogs() != null) {
            TrackManager.getInstance().uploadPendingLogs(config.getFiles().getLogs().getPath());
        }
    }
}
