/*
 * Writes messages to the Android log under one tag, using "TalFusion" for an empty tag, and only
 * while TalAccSdk's config has logging on. Each level turns a null value into the text "null", and
 * the short-named methods forward to the debug, info and error levels.
 */
package com.garrora.user.fusion.util;

import android.text.TextUtils;
import android.util.Log;

import com.garrora.user.fusion.core.TalAccSdk;

public class Logger {
    private String tag;

    public Logger(String tag) {
        this.tag = TextUtils.isEmpty(tag) ? "TalFusion" : tag;
    }

    public void logDebug(Object val) {
        // The flag is read on every call, so turning logging on or off takes effect at once.
        if (TalAccSdk.getInstance().getSdkConfig().isLog()) {
            final String info = val == null ? "null" : val.toString();
            Log.d(tag, info);
        }
    }

    public void logInfo(Object val) {
        if (TalAccSdk.getInstance().getSdkConfig().isLog()) {
            final String info = val == null ? "null" : val.toString();
            Log.i(tag, info);
        }
    }

    public void logError(Object val) {
        if (TalAccSdk.getInstance().getSdkConfig().isLog()) {
            final String info = val == null ? "null" : val.toString();
            Log.e(tag, info);
        }
    }

    public void log(Object val) {
        logDebug(val);
    }

    public void info(Object val) {
        logInfo(val);
    }

    public void error(Object val) {
        logError(val);
    }

    /**
     * Logs the full stack trace as one error-level message.
     */
    public void logException(Exception e) {
        logError(Log.getStackTraceString(e));
    }
}
