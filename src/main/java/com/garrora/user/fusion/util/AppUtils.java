/*
 * Static helpers that read facts about the host app, device, network and current process from
 * Android system services. Most of them catch exceptions and log them, so callers get null, an
 * empty string, false or a fallback instead of an exception. The device-id methods form a chain.
 * getAccDeviceId returns a value cached in AccStore, and only when none is stored does it ask
 * getDeviceIdentifier, which tries the phone device id, then the SIM serial, then a random UUID.
 * getAccDeviceId then saves the MD5 of that result. The telephony reads pass through hasPermission
 * first, and getProcessName caches its answer in a static field.
 */
package com.garrora.user.fusion.util;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.garrora.user.fusion.core.TalAccSdk;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class AppUtils {

    /**
     * 获取应用标签
     *
     * @param context 当前视图 上下文
     * @return String 成功时返回应用名称
     */
    public synchronized static String getAppLabel(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            // getApplicationLabel returns a CharSequence that is cast to String; any exception
            // from the lookups or the cast is logged and the method returns null.
            return (String) packageManager.getApplicationLabel(packageManager
                    .getApplicationInfo(context.getPackageName(), 0));
        } catch (Exception e) {
            // Index 1 of the current stack trace is the frame of the method doing the logging, so
            // the log line names it; the other handlers in this class use the same pattern.
            LoggerFactory.getLogger("").error(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
        }
        return null;
    }

    /**
     * 获取 手机设备号
     */
    public static String getDeviceId2() {
        // Starts as an empty string, so a missing permission or a thrown exception yields "" and
        // getDeviceIdentifier moves on to its next source.
        String version = "";
        Context context = TalAccSdk.getInstance().getApplication();
        try {
            // READ_PHONE_STATE is checked before the telephony read, so without the grant the read
            // is skipped rather than attempted; a SecurityException raised anyway is still caught
            // and logged.
            if (AppUtils.hasPermission(context,
                    Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                version = tm.getDeviceId();
            }
        } catch (SecurityException e) {
            LoggerFactory.getLogger("").error(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
        } catch (Exception e) {
            LoggerFactory.getLogger("").error(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
        }
        return version;
    }

    /**
     * Tries sources in a fixed order and returns the first non-empty one: device id, then SIM
     * serial, then a random UUID; TextUtils.isEmpty treats null and "" alike.
     */
    public static String getDeviceIdentifier() {
        String deviceId;
        try {
            deviceId = getDeviceId2();
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
            deviceId = getSimSerial();
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
            // Reached only when both telephony sources are null or empty, so each such call
            // returns a different UUID; getAccDeviceId stores one so it stays stable.
            deviceId = UUID.randomUUID().toString();
        } catch (Exception e) {
            LoggerFactory.getLogger("TalFusion").error("getDeviceId" + e);
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }

    public static String getAccDeviceId() {
        // The empty default means a missing entry triggers the derivation below, while a stored
        // value is returned at once without touching telephony.
        String accDeviceId = AccStore.getInstance(TalAccSdk.getInstance().getApplication()).getString("sp_tal_acc_device_id", "");
        if(TextUtils.isEmpty(accDeviceId)) {
            accDeviceId = getDeviceIdentifier();
            if (TextUtils.isEmpty(accDeviceId))
                accDeviceId = UUID.randomUUID().toString();
            // Stores the MD5 of the raw id when Md5Utils gives a non-empty result, and otherwise
            // the raw id; for example, with no telephony ids a UUID is generated, hashed and
            // saved.
            String md5Id = Md5Utils.md5(accDeviceId);
            if(!TextUtils.isEmpty(md5Id)) {
                accDeviceId = md5Id;
            }
            AccStore.getInstance(TalAccSdk.getInstance().getApplication()).putString("sp_tal_acc_device_id", accDeviceId);
        }
        return accDeviceId;
    }
    
    /**
     * Same flow as getDeviceId2, but reads the SIM serial number; returns "" when the permission
     * is missing or the call throws.
     */
    public static String getSimSerial() {
        String version = "";
        Context context = TalAccSdk.getInstance().getApplication();
        try {
            if (AppUtils.hasPermission(context,
                    Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                version = tm.getSimSerialNumber();
            }
        } catch (SecurityException e) {
            LoggerFactory.getLogger("").error(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
        } catch (Exception e) {
            LoggerFactory.getLogger("").error(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
        }
        return version;
    }

    /**
     * 判断 系统网络是否可用
     *
     * @param context 当前视图 上下文
     * @return boolean 返回是否可用
     */
    public static boolean isNetworkAvailable(Context context) {

        // Returned only when an exception is caught, so that path also reports false.
        boolean result = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // No ConnectivityManager or no active network counts as unavailable (false). An
            // active network gives its isAvailable() result.
            if (manager == null || manager.getActiveNetworkInfo() == null) {
                return false;
            }

            NetworkInfo network = manager.getActiveNetworkInfo();
            if (network != null && network.isAvailable()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            LoggerFactory.getLogger("").error(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
        }
        return result;
    }


    /**
     * 获取应用自定义图标
     *
     * @param context 当前视图 上下文
     * @return bitmap 返回图标
     */
    public synchronized static Bitmap getAppIcon(Context context) {

        // appInfo and packageManager are declared outside the try because the drawing steps below
        // use them after the lookup.
        ApplicationInfo appInfo = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            appInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (NameNotFoundException e) {
        }
        Drawable drawableIc = packageManager.getApplicationIcon(appInfo);
        // Draws the icon drawable into a bitmap of its intrinsic size; ARGB_8888 keeps alpha
        // unless the drawable reports PixelFormat.OPAQUE, where RGB_565 is enough.
        Bitmap bitmap = Bitmap.createBitmap(
                drawableIc.getIntrinsicWidth(),
                drawableIc.getIntrinsicHeight(),
                drawableIc.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
                        : Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, because a drawable paints only inside its bounds.
        drawableIc.setBounds(0, 0, drawableIc.getIntrinsicWidth(),
                drawableIc.getIntrinsicHeight());
        drawableIc.draw(canvas);
        try {
            // If cropping throws, the uncropped bitmap drawn above is returned.
            bitmap = ImageUtils.cropTransparent(bitmap);
        } catch (Exception e) {
            LoggerFactory.getLogger("").error(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
        }
        return bitmap;
    }

    /**
     * Returns versionName from this package's PackageInfo, or null after logging any failure.
     */
    public synchronized static String getAppVersionName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            LoggerFactory.getLogger("").error(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
        }
        return null;
    }

    /**
     * Asks PackageManager.checkPermission for this app's own package, so it reports whether the
     * permission is granted to this app; any exception gives false.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean result = false;
        try {
            PackageManager manager = context.getPackageManager();
            if (manager
                    .checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Exception e) {
            LoggerFactory.getLogger("").error(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
        }
        return result;
    }

    /**
     * A null context, a missing TelephonyManager, a null operator code and any unmapped code all
     * give ""; for example getSimOperator returning "46003" gives "telecom".
     */
    public static String getCarrierName(Context context) {
        if (context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager == null) {
                    return "";
                }
                String operator = telephonyManager.getSimOperator();
                if (operator != null) {
                    return carrierFromOperatorCode(operator);
                }
            } catch (Exception e) {
                LoggerFactory.getLogger("TalFusion").logException(e);
            }
        }
        return "";
    }

    /**
     * Cache read and written by getProcessName; once non-null it is returned without any further
     * lookup.
     */
    protected static String processName;

    /**
     * Return current process name
     *
     * @return current process name
     */
    public static String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }

        // Looks for the running-process entry whose pid equals this process's pid, and falls back
        // to /proc/<pid>/cmdline when ActivityManager or its list is null; if no entry matches or
        // an exception occurs it returns null and leaves the cache unset, so the next call tries
        // again.
        try {
            int myPid = android.os.Process.myPid();

            ActivityManager mActivityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (mActivityManager == null) {
                processName = getProcessCmdline(android.os.Process.myPid());
                return processName;
            }
            List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager
                    .getRunningAppProcesses();
            if (mList == null) {
                processName = getProcessCmdline(android.os.Process.myPid());
                return processName;
            }

            for (ActivityManager.RunningAppProcessInfo procInfo : mList) {
                if (procInfo.pid == myPid) {
                    processName = procInfo.processName;
                    return procInfo.processName;
                }
            }
        } catch (Exception e) {
            LoggerFactory.getLogger("").error(Thread.currentThread().getStackTrace()[1].getMethodName() + "发生的异常是: " + e);
        }

        return null;
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28 px.
        return (int) (dp * density + 0.5f);
    }

    protected static String getProcessCmdline(int pid) {
        String name = null;
        BufferedReader reader = null;
        try {
            // /proc/<pid>/cmdline holds NUL-terminated arguments; the first line is read, and
            // trim() also strips trailing NULs because they are below the space character.
            reader = new BufferedReader(new FileReader("/proc/" + pid
                    + "/cmdline"));
            name = reader.readLine();
            if (!TextUtils.isEmpty(name))
                name = name.trim();
        } catch (Throwable e) {
            // Any Throwable, such as a missing file, leaves name as null; the finally block still
            // closes the reader if it was opened.
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return name;
    }

    // Maps a SIM operator code (MCC+MNC) to a carrier name
    static String carrierFromOperatorCode(String operatorCode) {
        // Exact string match on the five-digit code; unknown codes fall to default and return "",
        // as does null.
        String carrier = "";
        if (operatorCode == null) {
            return carrier;
        }
        switch (operatorCode) {
            case "46000":
            case "46002":
            case "46007":
            case "46008":
                carrier = "mobile";
                break;
            case "46001":
            case "46006":
            case "46009":
                carrier = "unicom";
                break;
            case "46003":
            case "46005":
            case "46011":
                carrier = "telecom";
                break;
            default:
                break;
        }
        return carrier;
    }

    public static String getDeviceModel() {
        try {
            String manufacturer = Build.MANUFACTURER;
            // Null build fields become "" so the string operations below cannot throw.
            if(manufacturer == null) {
                manufacturer = "";
            }
            String model = Build.MODEL;
            if(model == null) {
                model = "";
            }
            // A model that already starts with the manufacturer is returned alone to avoid
            // repeating it. For example, manufacturer "Foo" with model "Foo X1" gives "Foo X1",
            // and model "X1" gives "Foo X1". The match is case-sensitive, and an empty
            // manufacturer always matches.
            if(model.startsWith(manufacturer)) {
                return model.trim();
            }
            String deviceModel = manufacturer + " " + model;
            return deviceModel.trim();
        } catch (Exception e) {
            LoggerFactory.getLogger("TalFusion").logException(e);
            return "";
        }
    }

}
