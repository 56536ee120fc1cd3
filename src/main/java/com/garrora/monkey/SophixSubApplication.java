/*
 * Startup wrapper that loads hot patches before the real application runs. attachBaseContext
 * installs MultiDex and then initializes the patch manager; onCreate asks it to query and load a
 * new patch. Both steps run only when AppUtils.isCurrentProcessRunning returns true. The nested
 * stub names MonkeyApplication as the real application through @SophixEntry.
 */
package com.garrora.monkey;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.multidex.MultiDex;

import com.garrora.utils.AppUtils;
import com.taobao.sophix.SophixApplication;
import com.taobao.sophix.SophixEntry;
import com.taobao.sophix.SophixManager;

public class SophixSubApplication extends SophixApplication {

    private void initSophix() {
        SophixManager.getInstance()
                .setContext(this)
                .setAppVersion(getAppVersion())
                .setEnableDebug(false)
                .setPatchLoadStatusStub((mode, code, info, handlePatchVersion) -> {
                    // Each load status is logged; only the two codes below get an extra message.
                    Log.e("SophixSubApplication", "mode = " + mode + " info = " + info);
                    if (code == 1) {
                        Log.e("SophixSubApplication", "sophix load patch success!");
                    } else if (code == 12) {
                        Log.e("SophixSubApplication", "sophix preload patch success. restart app to make effect.");
                    }
                }).initialize();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installed before initSophix, so classes from secondary dex files can be loaded for the
        // rest of startup.
        MultiDex.install(this);
        //初始化充热修复
        if (AppUtils.isCurrentProcessRunning(this)) {
            initSophix();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (AppUtils.isCurrentProcessRunning(this)) {
            SophixManager.getInstance().queryAndLoadNewPatch();
        }
    }

    private String getAppVersion() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure to read the package version falls back to "V1.0".
            return "V1.0";
        }
    }

    @Keep
    @SophixEntry(MonkeyApplication.class)
    static class RealApplicationStub {}
}
