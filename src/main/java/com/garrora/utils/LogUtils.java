/*
 * Wraps android.util.Log so messages are written only when AppUtils.isDebug() or AppUtils.isBeta()
 * is true; otherwise every method does nothing. Each message gets a prefix naming the calling
 * class, method and line, found by walking the current stack trace. Methods without a tag argument
 * use "monkey".
 */
package com.garrora.utils;

import android.text.TextUtils;

public final class LogUtils {

    public static void logVerbose(String message) {
        if (AppUtils.isDebug()) {
            android.util.Log.v("monkey", getCallerTag() + message);
        } else if (AppUtils.isBeta()) {
            android.util.Log.v("monkey", getCallerTag() + message);
        }
    }

    public static void logInfo(String tag, String message) {
        if (AppUtils.isDebug()) {
            android.util.Log.i(tag, getCallerTag() + message);
        } else if (AppUtils.isBeta()) {
            android.util.Log.i(tag, getCallerTag() + message);
        }
    }

    public static void logInfo(String message) {
        if (AppUtils.isDebug()) {
            android.util.Log.i("monkey", getCallerTag() + message);
        } else if (AppUtils.isBeta()) {
            android.util.Log.i("monkey", getCallerTag() + message);
        }
    }

    public static void logVerbose(String tag, String message) {
        if (AppUtils.isDebug()) {
            android.util.Log.v(tag, getCallerTag() + message);
        } else if (AppUtils.isBeta()) {
            android.util.Log.v(tag, getCallerTag() + message);
        }
    }

    public static void logError(String message) {
        if (AppUtils.isDebug()) {
            android.util.Log.e("monkey", getCallerTag() + message);
        } else if (AppUtils.isBeta()) {
            android.util.Log.e("monkey", getCallerTag() + message);
        }
    }

    public static void logError(String message, Throwable t) {
        if (AppUtils.isDebug()) {
            android.util.Log.e("monkey", getCallerTag() + message, t);
        } else if (AppUtils.isBeta()) {
            android.util.Log.e("monkey", getCallerTag() + message, t);
        }
    }

    /**
     * Skips frames until one from this class or a nested class of it, then formats the first later
     * frame from another class as "[SimpleName:method:line]: ". Frames that come first, such as
     * getStackTrace itself, are ignored. A frame whose class cannot be loaded is logged and
     * skipped, and if none qualifies the prefix is "[]: ".
     */
    private static String getCallerTag() {
        String selfName = LogUtils.class.getName();
        boolean meFound = false;
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            try {
                if (meFound) {
                    if (!element.getClassName().startsWith(selfName)) {
                        return "[" + getClassSimpleName(Class.forName(element.getClassName()))
                                + ":" + element.getMethodName() + ":" + element.getLineNumber() + "]: ";
                    }
                } else {
                    if (element.getClassName().startsWith(selfName)) {
                        meFound = true;
                    }
                }
            } catch (ClassNotFoundException e) {
                android.util.Log.e("ClassNotFoundException", e.getMessage());
            }
        }
        return "[]: ";
    }

    /**
     * Anonymous classes have an empty simple name, so the nearest enclosing class with a name is
     * used; a null class gives "".
     */
    private static String getClassSimpleName(Class<?> cls) {
        if (cls != null) {
            if (!TextUtils.isEmpty(cls.getSimpleName())) {
                return cls.getSimpleName();
            } else {
                return getClassSimpleName(cls.getEnclosingClass());
            }
        } else {
            return "";
        }
    }
}
