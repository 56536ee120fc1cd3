/*
 * Lazily created singleton. Its three public methods differ only in the kind word they pass to one
 * private method. That method joins kind, id and label with single spaces and, when params is not
 * null, appends the map's toString, all at debug level. Example: logShow(null, "login", "open")
 * writes "show login open".
 */
package com.garrora.user.fusion.log;

import com.garrora.user.fusion.util.LoggerFactory;

import java.util.Map;

/**
 * 埋点日志：系统事件、页面展示、用户交互
 * Each record goes to the SDK's log (tag "TalUms") with its kind, id, description and parameters;
 * params may be null.
 */
public class UmsLogger {

    private static UmsLogger instance;

    private UmsLogger() {
    }

    /**
     * Synchronized so that two threads arriving first cannot create two instances.
     */
    public static synchronized UmsLogger getInstance() {
        if (instance == null) {
            instance = new UmsLogger();
        }
        return instance;
    }

    public void logSystem(Map<String, String> params, String eventId, String label) {
        log("system", params, eventId, label);
    }

    public void logShow(Map<String, String> params, String pageId, String label) {
        log("show", params, pageId, label);
    }

    public void logInteractive(Map<String, String> params, String clickId, String label) {
        log("interactive", params, clickId, label);
    }

    private void log(String kind, Map<String, String> params, String id, String label) {
        LoggerFactory.getLogger("TalUms").logDebug(kind + " " + id + " " + label + (params == null ? "" : " " + params));
    }
}
