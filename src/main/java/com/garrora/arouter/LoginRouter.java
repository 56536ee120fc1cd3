/*
 * Static helpers that open the login screen through ARouter, each with the same bottom-in,
 * alpha-out transition. One overload passes a redirect key and a bundle for the login page, and
 * bypasses interceptors. The other two navigate plainly or for a result.
 */
package com.garrora.arouter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

public class LoginRouter {

    /**
     * 打开登陆页面
     *
     * @param redirectPathKey
     * @param postCardData
     */
    public static void openLogin(Context context, String redirectPathKey, Bundle postCardData) {
        // greenChannel makes ARouter skip its registered interceptors for this navigation only.
        ARouter.getInstance()
                .build("/login/LoginActivity")
                .withString("key_redirect_path", redirectPathKey)
                .withBundle("key_postCardData", postCardData)
                .withTransition(R.anim.activity_bottom_in, R.anim.activity_alpha_out)
                .greenChannel()
                .navigation(context);
    }

    /**
     * 打开登陆页面
     */
    public static void openLogin(Context context) {
        ARouter.getInstance()
                .build("/login/LoginActivity")
                .withTransition(R.anim.activity_bottom_in, R.anim.activity_alpha_out)
                .navigation(context);
    }

    /**
     * The login result comes back to activity's onActivityResult under requestCode.
     */
    public static void openLoginForResult(Activity activity, int requestCode) {
        ARouter.getInstance()
                .build("/login/LoginActivity")
                .withTransition(R.anim.activity_bottom_in, R.anim.activity_alpha_out)
                .navigation(activity, requestCode);
    }
}
