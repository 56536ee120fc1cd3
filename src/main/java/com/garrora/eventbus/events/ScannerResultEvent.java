/*
 * Carries one immutable result string set at construction.
 */
package com.garrora.eventbus.events;

public class ScannerResultEvent {

    public final String result;

    public ScannerResultEvent(String result) {

        this.result = result;
    }
}
