/*
 * Empty marker; only its class carries meaning.
 */
package com.garrora.eventbus.events;

/**
 * 更新用户信息事件
 */
public class UpdateUserInfoEvent {

    public UpdateUserInfoEvent() {
    }
}
