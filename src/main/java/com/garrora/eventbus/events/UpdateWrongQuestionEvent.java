/*
 * Carries one int index, set at construction and exposed through getIndex.
 */
package com.garrora.eventbus.events;

public class UpdateWrongQuestionEvent {

    private int index;

    public UpdateWrongQuestionEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
