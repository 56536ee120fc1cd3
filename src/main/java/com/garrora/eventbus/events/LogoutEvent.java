/*
 * Empty signal class; no data travels with it.
 */
package com.garrora.eventbus.events;

/**
 * 退出登录事件
 */
public class LogoutEvent {

    public LogoutEvent() {
    }
}
