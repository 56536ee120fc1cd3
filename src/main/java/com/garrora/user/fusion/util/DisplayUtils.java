/*
 * Reads the display density factor from the resources of the Application that TalAccSdk holds.
 */
package com.garrora.user.fusion.util;

import android.app.Application;

import com.garrora.user.fusion.core.TalAccSdk;

/**
 * 屏幕显示工具类
 */

public class DisplayUtils {
    private DisplayUtils() {
    }

    public static float getDensity() {
        Application application = TalAccSdk.getInstance().getApplication();
        return application.getResources().getDisplayMetrics().density;
    }
}
