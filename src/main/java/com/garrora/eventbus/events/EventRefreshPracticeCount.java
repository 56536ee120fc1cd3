package com.garrora.eventbus.events;

/**
 * 刷新所有随堂练数量的事件
 */
public class EventRefreshPracticeCount {
}
