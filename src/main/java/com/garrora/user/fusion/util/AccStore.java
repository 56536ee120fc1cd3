/*
 * Provides one shared key-value store that passes every read and write to a backing store chosen
 * once, when the first instance is built. It uses a TrayPreferences if its constructor succeeds
 * and an MmkvPreferences otherwise.
 */
package com.garrora.user.fusion.util;

import android.content.Context;
import android.util.Log;

public class AccStore implements KeyValueStore {
    private KeyValueStore delegate = null;
    private static AccStore instance;

    /**
     * Creates the instance on the first call only, so the context given on later calls is not
     * used.
     */
    public static AccStore getInstance(Context context) {
        if (instance == null) {
            instance = new AccStore(context);
        }
        return instance;
    }

    private AccStore(Context context) {
        try {
            delegate = new TrayPreferences(context);
        } catch (Exception e) {
            delegate = new MmkvPreferences(context);
            Log.i("TalAccStoreUtil", "tray init fail, use tencent mmkv");
        }
    }

    @Override
    public String getString(String key, String defVal) {
        return delegate.getString(key, defVal);
    }

    @Override
    public int getInt(String key, int defVal) {
        return delegate.getInt(key, defVal);
    }

    @Override
    public void putString(String key, String val) {
        delegate.putString(key, val);
    }

    @Override
    public void putInt(String key, int val) {
        delegate.putInt(key, val);
    }
}
