package com.garrora.eventbus.events;

/**
 * 刷新随堂练列表的事件
 */
public class EventRefreshPracticeList {
}
