/*
 * Carries one immutable availability flag given at construction.
 */
package com.garrora.eventbus.events;

/**
 * 网络改变事件
 */
public class NetworkChangeEvent {
    public final boolean isAvailable;

    public NetworkChangeEvent(boolean available) {
        isAvailable = available;
    }
}
