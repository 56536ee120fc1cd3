/*
 * Has no fields; posting an instance is the entire signal.
 */
package com.garrora.eventbus.events;

/**
 * 关闭多个Activity
 */
public class EventCloseMultiActivity {

    public EventCloseMultiActivity() {
    }
}
