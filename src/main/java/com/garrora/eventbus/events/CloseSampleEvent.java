/*
 * Carries no data; its type alone is the whole message.
 */
package com.garrora.eventbus.events;

/**
 * 关闭样题模式事件
 */
public class CloseSampleEvent {
    public CloseSampleEvent() {
    }
}
