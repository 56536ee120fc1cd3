/*
 * Holds the int resource id of the app name string; it cannot be instantiated.
 */
package com.garrora.eventbus;

public final class R$string {
    /**
     * 应用名称
     */
    public static final int app_name = 0x7f0e0029;

    private R$string() {
    }
}
