package com.garrora.lib_common.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * 尺寸换算 (dp -> px, 按系统屏幕密度)
 */
public class ScreenUtils {
    private ScreenUtils() {
    }

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Reads the given context's metrics, while dp2px reads the system-wide ones.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
