/*
 * Holds app-wide static state for the rest of the code: the application context, the API key,
 * secret, id and host passed to init, and a build type passed to initBuildType. Every getter reads
 * these fields, so until the matching initializer runs, the strings stay empty and getAppContext
 * throws. Other helpers read package data, such as version, manifest meta-data and channel,
 * through the stored context, and check running activities and processes through ActivityManager.
 * isMainProcess is the only path that fills processName, which is cached once the current process
 * matches the application's declared process name.
 */
package com.garrora.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * App工具类
 */
public class AppUtils {
    /**
     * Throws so the class is only used through its static members, even when reached by
     * reflection.
     */
    private AppUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Reduced to the application context by both init and initBuildType, so no Activity is
     * retained; whichever of the two runs last sets it.
     */
    private static Context appContext;
    /**
     * Stays empty until initBuildType runs, which leaves isBeta, isDebug and isOnline all false.
     */
    private static String buildType = "";
    private static String appKey = "";
    private static String appSecret = "";
    private static String appId = "";
    private static String appHost = "";
    /**
     * Null until isCurrentProcessRunning finds a match; it is never cleared afterwards.
     */
    private static String processName;

    /**
     * 设置appKey,appSecret,appId,appHost
     *
     * @param context
     */
    public static void init(Context context, String appKey, String appSecret, String appId, String appHost) {
        appContext = context.getApplicationContext();
        AppUtils.appKey = appKey;
        AppUtils.appSecret = appSecret;
        AppUtils.appId = appId;
        AppUtils.appHost = appHost;
    }

    /**
     * 获取appSecret
     *
     * @return
     */
    public static String getAppSecret() {
        return appSecret;
    }

    /**
     * 获取构建类型
     *
     * @return
     */
    public static String getBuildType() {
        return buildType;
    }

    /**
     * 获取渠道号
     *
     * @return
     */
    public static String getChannel() {
        // Reads the manifest meta-data entry named MONKEY_CHANNEL, so it returns null when the
        // entry is absent or holds a non-string value.
        return getMetaData("MONKEY_CHANNEL");
    }

    /**
     * 获取应用上下文
     *
     * @return
     */
    public static Context getAppContext() {
        // Fails fast with a message, so callers such as Toast helpers do not pass a null context
        // on to the framework.
        if (appContext == null) {
            throw new NullPointerException("u should init first");
        }
        return appContext;
    }

    /**
     * 获取进程名称
     *
     * @return
     */
    public static String getProcessName() {
        return processName;
    }

    /**
     * 获取Host地址
     *
     * @return
     */
    public static String getAppHost() {
        return appHost;
    }

    /**
     * 获取appKey
     *
     * @return
     */
    public static String getAppKey() {
        return appKey;
    }

    public static int getVersionCode() {
        // Falls back to 1 if the lookup fails for any reason, including appContext still being
        // null, because the broad catch also absorbs that NullPointerException.
        int versionCode = 1;
        try {
            PackageManager manager = appContext.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {

        }
        return versionCode;
    }


    public static String getVersionName() {
        // Falls back to "V1.0" on any failure; a null versionName from the package info is
        // returned as null.
        String versionName = "V1.0";
        try {
            PackageManager manager = appContext.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(appContext.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {

        }
        return versionName;
    }

    /**
     * 描述：测试环境.
     *
     * @return the boolean
     */
    public static boolean isBeta() {
        // Exact, case-sensitive comparisons, so "Beta" or " beta" match none of the three
        // environments.
        return buildType.equals("beta");
    }

    /**
     * 描述：调试环境.
     *
     * @return the boolean
     */
    public static boolean isDebug() {
        return buildType.equals("debug");
    }

    /**
     * 线上 环境
     *
     * @return
     */
    public static boolean isOnline() {
        return buildType.equals("online");
    }

    /**
     * 获取当前进程是否是主进程
     * 注意获取processName
     *
     * @return
     */
    public static boolean isMainProcess() {
        // Requires init or initBuildType to have run, since getAppContext throws otherwise; the
        // side effect fills processName.
        return isCurrentProcessRunning(getAppContext());
    }


    /**
     * 根据指定Meta Data的name来获取Meta Data的值
     *
     * @param key Meta Data的name值
     * @return Meta Data 的值
     */
    public static String getMetaData(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        // Null results cover a blank key, a missing meta-data bundle and a missing entry; only
        // NameNotFoundException is caught, so other exceptions reach the caller.
        String ret = null;
        try {
            PackageManager packageManager = appContext.getApplicationContext().getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        appContext.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        ret = applicationInfo.metaData.getString(key);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
        return ret;
    }


    /**
     * 初始化buildType ;
     */
    public static void initBuildType(Context context, String buildType) {
        // Also replaces appContext, so this may be called instead of init when only the build type
        // is needed.
        appContext = context.getApplicationContext();
        AppUtils.buildType = buildType;
    }

    /**
     * 获取appId
     *
     * @return
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * 描述：根据相对地址，构建最终的地址
     *
     * @param relativeUrl
     * @return
     */
    public static String buildUrl(String relativeUrl) {
        // Plain concatenation with no separator handling: host "h/" with "api" gives "h/api", but
        // host "h" with "api" gives "hapi".
        return AppUtils.getAppHost() + relativeUrl;
    }


    /**
     * 判断Activity是否Running
     *
     * @param context
     * @param cls
     * @return
     */
    public static boolean isActivityRunning(Context context, Class<?> cls) {
        boolean isRunning = false;
        try {
            Intent intent = new Intent(context, cls);
            // Resolves the class to a component first, so a class not declared in the manifest
            // returns false without querying tasks.
            ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
            if (cmpName != null) { // 说明系统中存在这个activity
                ActivityManager am = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);

                // Only the 10 most recent tasks are examined, and only their root activity is
                // compared, so an activity sitting higher in a task's stack is not detected.
                List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
                for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                    if (taskInfo.baseActivity.equals(cmpName)) { // 说明它已经启动了
                        isRunning = true;
                        break;  //跳出循环，优化效率
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, such as the casts, a null task list or a null baseActivity, is logged
            // and reported as not running.
            Log.e("error", e.getMessage());
            return false;
        }
        return isRunning;
    }


    /**
     * 遍历所有进程 , 进程名字写正确.
     * 获取是否是当前进程的方法
     *
     * @param context
     * @return
     */
    public static boolean isCurrentProcessRunning(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = activityManager
                    .getRunningAppProcesses();
            // Despite the variable name, this holds the application's declared process name, which
            // defaults to the package name.
            String packageName = context.getApplicationInfo().processName;
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
                // Both checks must hold: the entry must be this process's pid and carry the main
                // process name, so a secondary ":remote"-style process returns false.
                if (procInfo.pid == pid && packageName.equals(procInfo.processName)) {
                    AppUtils.processName = procInfo.processName;
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
            return false;
        }
        return false;
    }

}
