package com.taobao.sophix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.lang.reflect.Method;

/**
 * Stand-in for the Sophix hot-patch SDK's stub application (the SDK is not served; this is not it).
 * The manifest names a subclass of this class. When the process starts it creates the application
 * class that the subclass's nested {@link SophixEntry} names, attaches it to the same base context
 * and hands it every lifecycle callback. There are no patches, so nothing else happens.
 */
public class SophixApplication extends Application {

    private Application realApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here, after the subclass has set up Sophix in attachBaseContext, as the SDK does
        // so that patched classes load before the real application's.
        realApplication = createRealApplication();
        realApplication.onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (realApplication != null) {
            realApplication.onTerminate();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (realApplication != null) {
            realApplication.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (realApplication != null) {
            realApplication.onTrimMemory(level);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (realApplication != null) {
            realApplication.onConfigurationChanged(newConfig);
        }
    }

    private Application createRealApplication() {
        Class<?> entry = null;
        for (Class<?> c = getClass(); c != null && entry == null; c = c.getSuperclass()) {
            for (Class<?> nested : c.getDeclaredClasses()) {
                SophixEntry annotation = nested.getAnnotation(SophixEntry.class);
                if (annotation != null) {
                    entry = annotation.value();
                    break;
                }
            }
        }
        if (entry == null) {
            throw new IllegalStateException("no @SophixEntry class in " + getClass().getName());
        }
        try {
            Application app = (Application) entry.getDeclaredConstructor().newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(app, getBaseContext());
            return app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot start " + entry.getName(), e);
        }
    }
}
