/*
 * Empty marker type; receivers react to its class alone.
 */
package com.garrora.eventbus.events;

/**
 * 关闭引导页事件
 */
public class EventCloseSpalsh {

    public EventCloseSpalsh() {
    }
}
