/*
 * Wraps one arbitrary object, fixed at construction, in a public final field.
 */
package com.garrora.eventbus.events;

/**
 * 轮播事件
 */
public class BannerEvent {
    public final Object data;

    public BannerEvent(Object data) {
        this.data = data;
    }
}
