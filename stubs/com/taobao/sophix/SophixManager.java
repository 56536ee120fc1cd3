/*
 * Stores chained settings on one shared instance; initialize and patch queries only log.
 */
package com.taobao.sophix;

import android.app.Application;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Sophix hot-patch SDK's manager (the SDK is not served; this is not it). It keeps
 * what the app sets; there is no patch server, so a query finds no patch.
 */
public class SophixManager {

    private static final String TAG = "SophixManager";
    private static final SophixManager INSTANCE = new SophixManager();

    private Application context;
    private String appVersion;
    private boolean enableDebug;
    private PatchLoadStatusListener listener;
    private final List<String> tags = new ArrayList<>();
    private boolean initialized;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application context) {
        this.context = context;
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        this.enableDebug = enableDebug;
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
        initialized = true;
        Log.i(TAG, "initialized, app version " + appVersion);
    }

    public void setTags(List<String> tags) {
        this.tags.clear();
        if (tags != null) {
            this.tags.addAll(tags);
        }
    }

    /**
     * The listener is never called here; the Sophix SDK reports query outcomes through it.
     */
    public void queryAndLoadNewPatch() {
        Log.i(TAG, "no patch for version " + appVersion + " tags " + tags);
    }

    public void killProcessSafely() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
