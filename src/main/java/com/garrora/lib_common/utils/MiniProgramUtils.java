package com.garrora.lib_common.utils;

/**
 * 打开微信小程序: lib_share 注册真正的打开方式, H5 页面经 JS 桥调用 launch
 */
public class MiniProgramUtils {
    /**
     * Static, so there is one listener per process and a later set replaces the earlier one.
     */
    private static OnLaunchListener listener;

    public interface OnLaunchListener {
        /**
         * @param param JSON: programId, path(可选), type(可选)
         */
        void onLaunch(String param);
    }

    public static void setOnLaunchListener(OnLaunchListener onLaunchListener) {
        listener = onLaunchListener;
    }

    public static void launch(String param) {
        // Calls made before a listener is registered are dropped without notice.
        if (listener != null) {
            listener.onLaunch(param);
        }
    }
}
