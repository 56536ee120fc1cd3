/*
 * Carries no payload; only the class identifies the request.
 */
package com.garrora.eventbus.events;

/**
 * 刷新历史列表
 */
public class EventRefreshHistoryList {

    public EventRefreshHistoryList() {
    }

}
