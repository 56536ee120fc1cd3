/*
 * Defines the SDK lifecycle: init receives the context, app name, config provider, config callback
 * and login callback, openLogin starts login from an activity, and release is the matching final
 * call.
 */
package com.garrora.user.fusion.core;

import android.app.Activity;
import android.content.Context;

import com.garrora.user.fusion.callback.LoginCallback;
import com.garrora.user.fusion.config.ConfigCallback;
import com.garrora.user.fusion.config.ConfigProvider;

public interface FusionSdk {
    void init(Context context, String appName, ConfigProvider configProvider, ConfigCallback configCallback, LoginCallback loginCallback);
    void openLogin(Activity activity);
    void release();
}
