/*
 * Contains nothing; receivers act on the type by itself.
 */
package com.garrora.eventbus.events;

/**
 * 刷新错题/拍照历史列表
 */
public class EventRefreshWrongShootList {
    public EventRefreshWrongShootList() {
    }
}
