/*
 * Opens the scanner capture screen as a login-gated route: it first registers the activity with
 * LoginInterceptor, then navigates with NEED_LOGIN set to true.
 */
package com.garrora.arouter;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garrora.arouter.interceptor.LoginInterceptor;

public class ScannerRouter {

    /**
     * 打开扫描页面
     */
    public static void openScanner(Activity activity) {
        LoginInterceptor.rememberActivity(activity);
        ARouter.getInstance()
                .build("/scanner/CaptureActivity")
                .withBoolean("NEED_LOGIN", true)
                .navigation();
    }
}
