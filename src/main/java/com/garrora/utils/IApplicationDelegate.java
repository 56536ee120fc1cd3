/*
 * Declares Application-style lifecycle callbacks, including memory-trim levels, for an
 * implementing delegate.
 */
package com.garrora.utils;

import androidx.annotation.Keep;

/**
 * Application Delegate
 */
@Keep
public interface IApplicationDelegate {
    void onCreate();
    void onTerminate();
    void onLowMemory();
    void onTrimMemory(int level);
}
