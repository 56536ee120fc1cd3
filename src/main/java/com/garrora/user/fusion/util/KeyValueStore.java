/*
 * Declares string and integer reads with defaults, plus writes, which AccStore forwards.
 */
package com.garrora.user.fusion.util;

public interface KeyValueStore {
    String getString(String key, String defVal);

    int getInt(String key, int defVal);

    void putString(String key, String value);

    void putInt(String key, int value);
}
