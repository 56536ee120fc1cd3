/*
 * Carries one immutable isDark flag fixed when it is created.
 */
package com.garrora.eventbus.events;

public class ScannerBrightnessEvent {

    public final boolean isDark;

    public ScannerBrightnessEvent(boolean isDark) {
        this.isDark = isDark;
    }
}
