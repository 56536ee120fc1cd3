/*
 * Three independent checks on WeChat integration. One asks whether the installed WeChat reports an
 * API level at or above a fixed threshold. Another asks whether WeChat is installed. The last asks
 * whether this app declares an activity named <package>.wxapi.WXEntryActivity, found by resolving
 * an explicit Intent. Each WeChat check builds its own IWXAPI with a null app id and keeps
 * nothing.
 */
package com.garrora.user.fusion.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatUtils {

    public static boolean isWeChatApiSupported(Context context) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
        int wxSdkVersion = wxApi.getWXAppSupportAPI();
        // Minimum WeChat API level required
        return wxSdkVersion >= 620823808;
    }

    public static boolean isWeChatInstalled(Context context) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
        return wxApi.isWXAppInstalled();
    }

    public static boolean isWeChatEntryActivityPresent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        // resolveActivity returns null when this package declares no activity with that exact
        // class name.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
        return resolveInfo != null;
    }
}
