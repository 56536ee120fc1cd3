/*
 * Implements KeyValueStore on the Tray library's AppPreferences, with the same token handling as
 * MmkvPreferences. The value under "sp_tal_acc_token" is stored as "encto_" plus
 * AesUtils.encryptString output and decrypted on read once the prefix is removed. Other strings
 * and all ints are stored and read unchanged.
 */
package com.garrora.user.fusion.util;

import android.content.Context;

public class TrayPreferences implements KeyValueStore {

    private net.grandcentrix.tray.AppPreferences preferences;

    public TrayPreferences(Context context) {
        preferences = new net.grandcentrix.tray.AppPreferences(context);
    }

    @Override
    public void putString(String key, String value) {
        String actualValue = "sp_tal_acc_token".equals(key) ? "encto_" + AesUtils.encryptString(value, "token") : value;
        preferences.put(key, actualValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        String actualValue = preferences.getString(key, defaultValue);
        // A token value lacking the "encto_" prefix is returned as stored, without decryption.
        if ("sp_tal_acc_token".equals(key) && actualValue.startsWith("encto_")) {
            return AesUtils.decryptString(actualValue.replace("encto_", ""), "token");
        }
        return actualValue;
    }

    @Override
    public void putInt(String key, int value) {
        preferences.put(key, value);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

}
