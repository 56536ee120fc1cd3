/*
 * Carries one immutable int index, set at construction and read through getIndex.
 */
package com.garrora.eventbus.events;

/**
 * index改变事件
 */
public class UpdateMainIndexEvent {

    private final int index;

    public UpdateMainIndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
