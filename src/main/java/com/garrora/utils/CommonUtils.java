/*
 * Gathers static helpers for UI and system work: JSON conversion through one shared Gson instance,
 * package and launch checks, WebView screenshots, bitmap caching, keyboard and system-bar
 * handling, and empty checks for collections and maps. Most helpers catch their own exceptions and
 * return a neutral value (null, false or an empty string) rather than throwing. The screenshot
 * path picks a capture method by SDK level, and its output can be handed to saveBitmapToCache to
 * get a file path. The navigation-bar check combines a framework resource, a system property read
 * through reflection and a hardware-key fallback.
 */
package com.garrora.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Map;

public class CommonUtils {

    /**
     * Gson instances are thread-safe, so one instance is shared by every conversion method here.
     */
    private static Gson gson = new Gson();

    public static <T> String toJson(T object) {
        // Returns "" both for a null object and for a serialization failure, so callers cannot
        // tell the two cases apart.
        String jsonString = "";
        if (object == null) {
            return "";
        }
        try {
            jsonString = gson.toJson(object);
        } catch (Exception e) {

        }

        return jsonString;
    }

    public static <T> String mapToJson(Map<String, T> map) {
        if (map == null) {
            return "";
        }
        // Unlike toJson, serialization errors here are not caught and propagate to the caller.
        return gson.toJson(map);
    }

    /**
     * 作业帮是否安装了
     *
     * @param activity
     * @return
     */
    public static boolean isZuoyeInstalled(Context activity) {
        // Each of these three wrappers only supplies a fixed package name to isAppInstalled.
        return isAppInstalled(activity, "ai.zuoye.app");
    }

    /**
     * 粉笔是否安装了
     *
     * @param activity
     * @return
     */
    public static boolean isFenbiInstalled(Context activity) {
        return isAppInstalled(activity, "com.fenbi.android.leo");
    }

    /**
     * 描述：zybang_parent 是否安装
     *
     * @param activity
     * @return
     */
    public static boolean isZybangParentInstalled(Context activity) {
        return isAppInstalled(activity, "com.zybang.parent");
    }

    /**
     * 将 json 转 指定的类型.
     *
     * @param jsonString
     * @param classOfT
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String jsonString, Type classOfT) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }
        T object = null;
        try {
            object = gson.fromJson(jsonString, classOfT);
        } catch (Exception e) {
        } finally {
            // Returning from finally discards any exception from Gson, so malformed JSON yields
            // null, as does a blank string.
            return object;
        }
    }

    /**
     * 关闭键盘.
     *
     * @param context
     */
    public static void hideKeyboard(Context context) {
        try {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Assumes the context is an Activity with a focused view; a plain Context or a
                // null focus throws, and the error is logged instead of propagating.
                imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }

    }


    /**
     * 将Json 转指定object
     *
     * @param json
     * @param classOfT
     * @param <T>
     * @return
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        T object = null;
        try {
            object = gson.fromJson(json, classOfT);
        } catch (Exception e) {

        } finally {
            // Same behaviour as the Type overload: blank input and parse failures both give null.
            return object;
        }

    }

    /**
     * 返回app 是否安装
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager mgr = context.getPackageManager();
            // Installation is inferred from a launch intent, so an installed package with no
            // launcher activity is reported as not installed.
            if (mgr.getLaunchIntentForPackage(packageName) == null) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            return false;
        }

    }


    /**
     * 对WebView进行截屏
     *
     * @param webView
     * @param scale
     * @return
     */
    public static Bitmap captureWebView(WebView webView, float scale) {
        try {
            // On API 21 and above it draws the view itself at a given scale; on older versions it
            // records a Picture of the content. Any exception, such as a zero width in
            // createBitmap, ends in null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return captureWebViewScaled(webView, scale);
            } else {
                return captureWebPicture(webView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 启动第三方应用.
     *
     * @param activity
     * @param packageName
     * @return
     */
    public static boolean launchApp(Activity activity, String packageName) {
        if (activity == null) {
            return false;
        }
        try {
            Intent intent = activity
                    .getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return false;
            }
            // Errors from startActivity, such as an activity that cannot be started, are caught
            // and reported as false.
            activity.startActivity(intent);

        } catch (Exception e) {
            return false;
        }
        return true;
    }


    /**
     * 如果view有 MarginLayoutParams ,调整它的topMargin 为 状态栏的高度 .
     *
     * @param activity
     * @param view
     */
    public static void adjustTopMargin(Context activity, View view) {
        if (view == null) {
            return;
        }
        if (view.getLayoutParams() == null) {
            return;
        }
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            try {
                ViewGroup.MarginLayoutParams params
                        = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // The status bar height is added to the existing margin rather than replacing it,
                // so calling this twice on the same view shifts it down twice.
                params.topMargin = params.topMargin + DensityUtils.getStatusBarHeight
                        (activity);
                view.setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 集合 是否是空.
     *
     * @param list
     * @param <T>
     * @return
     */
    public static <T> boolean isCollectionEmpty(Collection<T> list) {
        // Null counts as empty, so callers can skip a separate null check; isMapEmpty follows the
        // same rule.
        if (list == null || list.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 描述：判断一个Map是否为null 或 空数组
     *
     * @return true null 或 空数组 false 有数据
     */
    public static boolean isMapEmpty(Map<?, ?> map) {
        if (map == null || map.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 对WebView进行截屏
     * 用于 sdk 21 以下
     *
     * @param webView
     * @return
     */
    private static Bitmap captureWebPicture(WebView webView) {
        // The Picture covers the full content size, so the bitmap can be larger than the visible
        // view; RGB_565 drops alpha and uses 2 bytes per pixel.
        Picture snapShot = webView.capturePicture();
        int width = snapShot.getWidth();
        int height = snapShot.getHeight();
        Bitmap bmp = null;
        // An empty picture gives null instead of a zero-sized bitmap, which createBitmap would
        // reject.
        if (width > 0 && height > 0) {
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bmp);
            snapShot.draw(canvas);
        }
        return bmp;
    }


    /**
     * 对WebView进行截屏
     * 注意，在 sdk 21 以上才支持
     *
     * @param webView
     * @param scale   scale<=0 时，会使用webview 本身的scale
     * @return
     */
    private static Bitmap captureWebViewScaled(WebView webView, float scale) {

        // Falls back from the argument to the WebView's own scale and then to 1.0, so the result
        // is always positive.
        scale = scale > 0 ? scale : webView.getScale();
        scale = scale > 0 ? scale : 1.0f;
        int width = webView.getWidth();
        // Content height is in CSS pixels, so it is scaled and rounded: 1000 at scale 2.5 gives
        // 2500.5, truncated to 2500. The width is the view's own width and is not scaled.
        int height = (int) ((webView.getContentHeight() * scale) + 0.5);
        if (height == 0) {
            // Zero height means the content is not laid out yet; showing the toast needs AppUtils
            // to have been initialized.
            Toast.makeText(AppUtils.getAppContext(), "请等内容待加载完成", Toast.LENGTH_SHORT).show();
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        webView.draw(canvas);
        return bitmap;
    }


    /**
     * 描述：存图片到缓存
     *
     * @return 图片路径，失败时为空字符串
     */
    public static String saveBitmapToCache(Context context, Bitmap bitmap) {
        String path = "";
        try {
            // The millisecond timestamp keeps names distinct, so repeated saves do not overwrite
            // each other but do accumulate in the external cache directory.
            String fileName = "share_web_" + System.currentTimeMillis() + ".jpg";
            File file = new File(context.getExternalCacheDir(), fileName);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Quality 100 is the maximum JPEG quality; since JPEG has no alpha, transparent
                // pixels are not preserved.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } catch (Exception ex) {
                Log.e("Exception", ex.getMessage());
            }

            // The path is returned only when the file exists, so a failure before the stream opens
            // yields the empty string.
            if (file.exists()) {
                path = file.getAbsolutePath();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return path;
    }


    /**
     * 判断该设备是否有导航栏(navigationBar)
     * 可用于适配解决全面屏手机需要管理bottom区域
     *
     * @param context 上下文
     * @return true:有导航栏显示, false:无导航栏显示
     */
    public static boolean hasNavigationBar(final Context context) {
        if (context == null) return false;
        // 通过判断设备是否有返回键、菜单键(不是虚拟键,是手机屏幕外的按键)来确定是否有navigation bar
        Resources resources = context.getResources();
        // Looks up the framework's own boolean resource by name; a result of 0 means this build
        // does not define it.
        int resourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNavigationBar = resources.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getMainKeysProperty();
            // A property value of "1" forces no navigation bar and "0" forces one; any other
            // value, including null, keeps the resource value.
            if ("1".equals(sNavBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNavigationBar = true;
            }
            return hasNavigationBar;
        } else { // fallback
            // Without the resource, a device that lacks a hardware menu key is assumed to show an
            // on-screen bar.
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }

    /**
     * 读取系统属性 qemu.hw.mainkeys
     *
     * @return 属性值，读取失败时为 null
     */
    private static String getMainKeysProperty() {
        String sNavBarOverride = null;
        // Below API 19 no read is attempted and null is returned, which means no override.
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                // SystemProperties is a hidden framework class, so it is reached by reflection;
                // catching Throwable also covers linkage errors from that access.
                @SuppressLint("PrivateApi") Class<?> c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
                LogUtils.logError(e.toString());
            }
        }
        return sNavBarOverride;
    }


    /**
     * in Android4.4
     * setImmersiveMode
     *
     * @param activity
     */
    public static void setImmersiveMode(Activity activity) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // With plain IMMERSIVE rather than IMMERSIVE_STICKY, a swipe brings the bars back and they
        // stay visible until these flags are applied again; the LAYOUT flags let content extend
        // under the bar areas so the layout does not jump.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
