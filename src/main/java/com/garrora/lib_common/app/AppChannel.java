package com.garrora.lib_common.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * desc: 渠道相关配置
 * The channel is the MONKEY_CHANNEL meta-data of the manifest, as AppUtils.getChannel reads it.
 */
public class AppChannel {

    private static final String CHANNEL_HUAWEI = "huawei";

    /**
     * The Huawei channel shows its own splash image.
     */
    public static boolean useAlternateSplash(Context context) {
        // equalsIgnoreCase on a null channel is false, so missing meta-data or a failed lookup
        // shows the default splash.
        return CHANNEL_HUAWEI.equalsIgnoreCase(readChannel(context));
    }

    private static String readChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString gives null when the value is not a string, for example numeric
            // meta-data.
            return info.metaData == null ? null : info.metaData.getString("MONKEY_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
