/*
 * Carries one message string, set at construction and read through getMsg.
 */
package com.garrora.eventbus.events;

/**
 * 踢出事件
 */
public class KickoutEvent {
    private String msg;

    public KickoutEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

}
