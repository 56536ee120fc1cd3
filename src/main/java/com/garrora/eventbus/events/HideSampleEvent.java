/*
 * Holds no state; the class itself is the message.
 */
package com.garrora.eventbus.events;

/**
 * 隐藏样题模式
 */
public class HideSampleEvent {

    public HideSampleEvent() {
    }
}
