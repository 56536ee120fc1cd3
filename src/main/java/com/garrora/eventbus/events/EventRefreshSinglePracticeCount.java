/*
 * Carries the id of the book unit whose practice count should be refreshed.
 */
package com.garrora.eventbus.events;

/**
 * 根据课时id刷新单个课时随堂练数量的事件
 */
public class EventRefreshSinglePracticeCount {
    public long mBookUnitId;

    public EventRefreshSinglePracticeCount(long bookUnitId) {
        this.mBookUnitId = bookUnitId;
    }
}
