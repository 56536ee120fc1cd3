package com.garrora.push;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the app's push module (the push service can't be had here; this is not it).
 * Registering the cloud channel only records that it was asked for: no message ever arrives.
 */
public class PushDelegate {

    private static Context appContext;

    public static void initCloudChannel(Context context) {
        appContext = context.getApplicationContext();
        Log.i("PushDelegate", "push is not available here; cloud channel not registered");
    }
}
