/*
 * Static helpers whose only shared state is the cached device id. They convert between dp and px
 * and between px and sp, rounding half up, report screen and status bar sizes and device identity,
 * copy text to the clipboard, and open this app's settings page. getDeviceId prefers ANDROID_ID,
 * falls back to a UUID kept in SharedPreferences, and caches the result for the process;
 * getDeviceTag and getLogPrefix reuse it. It and copyToClipboard read their context from
 * AppUtils.getAppContext().
 */
package com.garrora.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.UUID;

/**
 * 尺寸与设备信息工具类
 */
public class DensityUtils {
    private static final String PREFS_NAME = "monkey_device";
    private static final String KEY_DEVICE_ID = "device_id";

    private static String deviceId;

    /**
     * Throws so that even a reflective call cannot create an instance.
     */
    private DensityUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values: 10 dp at
        // density 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * dpToPx, dip2px and dipToPx all delegate to dp2px and give the same result.
     */
    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int pxToSp(Context context, int px) {
        // Uses scaledDensity, so the user's font scale counts: 42 px at 3.0 gives 14 + 0.5,
        // truncated to 14 sp.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context)[1];
    }

    /**
     * 屏幕宽高(像素), {width, height}
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // Real metrics include the system bars, so the height can exceed the area an app can
            // draw in.
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = context.getResources().getDisplayMetrics();
        }
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // 0 when the platform defines no such dimen.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 设备ID: ANDROID_ID, 取不到时用首次生成并保存的UUID
     */
    public static synchronized String getDeviceId() {
        // Once cached, later calls return without touching settings or preferences. The method is
        // synchronized so first callers cannot each create a UUID.
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        Context context = AppUtils.getAppContext();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            id = prefs.getString(KEY_DEVICE_ID, null);
            if (TextUtils.isEmpty(id)) {
                // Dashes removed, leaving 32 hex characters.
                id = UUID.randomUUID().toString().replace("-", "");
                // apply writes in the background. The id is used and cached in memory right away
                // regardless.
                prefs.edit().putString(KEY_DEVICE_ID, id).apply();
            }
        }
        deviceId = id;
        return deviceId;
    }

    /**
     * 热修复灰度标签, 按设备区分
     */
    public static String getDeviceTag() {
        return "device_" + getDeviceId();
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 每个请求一个新的trace-id
     */
    public static String createTraceId() {
        // Same 32-character form as the fallback device id, but new on every call.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 日志文件名前缀
     */
    public static String getLogPrefix() {
        return getDeviceId();
    }

    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) AppUtils.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /**
     * 打开本应用的系统设置页(权限)
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        // A context that is not an Activity has no task to start into, so FLAG_ACTIVITY_NEW_TASK
        // is required.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
