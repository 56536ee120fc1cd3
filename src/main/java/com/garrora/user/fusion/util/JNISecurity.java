/*
 * Signs a JSON string with an app id through native code from the talaccsecurity library, which is
 * loaded when the class initializes; a null result becomes "null".
 */
package com.garrora.user.fusion.util;

public class JNISecurity {
    static {
        System.loadLibrary("talaccsecurity");
    }

    public static String signString(String json, String appid) {
        return sign(json, appid) + "";
    }

    private static native String sign(String json, String appid);
}
