package com.garrora.lib_common.app;

import com.garrora.utils.AppUtils;

/**
 * desc: 运行环境配置
 * The API server's address is a setting, not a constant: the system property {@link #HOST_PROPERTY}
 * (e.g. "http://127.0.0.1:8080/", ending in "/"), read once when the application starts.
 */
public class EnvConfig {

    /**
     * System property holding the API server's base address.
     */
    public static final String HOST_PROPERTY = "monkey.host";

    /**
     * System property holding the competition server's base address (ending in "/"), which the
     * debug tool's user reset calls; the API server's address when unset.
     */
    public static final String COMPETITION_HOST_PROPERTY = "monkey.competitionHost";

    /**
     * System property holding the build type the app starts as (debug, beta, prepare or online);
     * online when unset. Outside online the environment chosen in the debug tool wins.
     */
    public static final String BUILD_TYPE_PROPERTY = "monkey.buildType";

    /**
     * The app's keys: APP_SECRET salts request signatures and is the AES key of local data, APP_ID
     * is the AES IV (16 bytes).
     */
    public static final String APP_KEY = "monkey_android";
    /**
     * Changing this value makes local data written with the old value unreadable and changes every
     * request signature.
     */
    public static final String APP_SECRET = "3f71f717d729a8d6102f0e94729cfa90";
    /**
     * This must stay 16 characters, since an AES IV is one 16-byte block.
     */
    public static final String APP_ID = "a7c3e9f1b5d2c8e4";

    /**
     * PK 练习时长（毫秒），调试菜单可在 15/60/180 秒间切换
     */
    public static int timeoutMillis = 180000;

    /**
     * 是否线上环境
     */
    public static boolean isOnlineEnv() {
        return AppUtils.isOnline();
    }
}
