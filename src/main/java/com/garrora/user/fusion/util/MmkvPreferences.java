/*
 * Implements KeyValueStore on an MMKV instance with id "talacc", opened in multi-process mode so
 * the app's processes share the values. The value under "sp_tal_acc_token" is written as "encto_"
 * followed by AesUtils.encryptString output. On read, that prefix is stripped and the rest
 * decrypted, and every other key passes through unchanged.
 */
package com.garrora.user.fusion.util;

import android.content.Context;

import com.tencent.mmkv.MMKV;

public class MmkvPreferences implements KeyValueStore {

    private MMKV store;

    public MmkvPreferences(Context context) {
        // MMKV.initialize must run before mmkvWithID opens the store.
        MMKV.initialize(context);
        store = MMKV.mmkvWithID("talacc", MMKV.MULTI_PROCESS_MODE);
    }

    @Override
    public void putString(String key, String value) {
        String actualValue = "sp_tal_acc_token".equals(key) ? "encto_" + AesUtils.encryptString(value, "token") : value;
        store.encode(key, actualValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        String actualValue = store.decodeString(key, defaultValue);
        // A token value without the "encto_" prefix is returned exactly as stored, undecrypted.
        if ("sp_tal_acc_token".equals(key) && actualValue.startsWith("encto_")) {
            return AesUtils.decryptString(actualValue.replace("encto_", ""), "token");
        }
        return actualValue;
    }

    @Override
    public void putInt(String key, int value) {
        store.encode(key, value);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return store.decodeInt(key, defaultValue);
    }
}
