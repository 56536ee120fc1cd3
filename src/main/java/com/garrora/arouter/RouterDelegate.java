/*
 * Application lifecycle delegate that switches on ARouter logging, debug mode and stack-trace
 * printing in debug or beta builds. Its other lifecycle hooks are empty.
 */
package com.garrora.arouter;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garrora.utils.AppUtils;
import com.garrora.utils.IApplicationDelegate;

@Keep
public class RouterDelegate implements IApplicationDelegate {

    @Override
    public void onCreate() {
        if (AppUtils.isDebug() || AppUtils.isBeta()) {
            ARouter.openLog();
            ARouter.openDebug();
            ARouter.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {

    }
}
