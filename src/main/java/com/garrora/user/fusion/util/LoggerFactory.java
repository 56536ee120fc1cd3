/*
 * Caches one Logger per tag and maps null or empty tags to "TalFusion", so repeated lookups for a
 * tag return the same object. The map is created on first use.
 */
package com.garrora.user.fusion.util;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 日志工具工厂
 */

public class LoggerFactory {

    private static HashMap<String,Logger> loggers;

    public static Logger getLogger(String tag){
        if (loggers == null){
            loggers = new HashMap<>();
        }
        tag = TextUtils.isEmpty(tag) ? "TalFusion" : tag;
        if (loggers.get(tag) == null){
            Logger logger = new Logger(tag);
            loggers.put(tag,logger);
        }
        return loggers.get(tag);
    }

}
