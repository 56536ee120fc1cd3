/*
 * Has no payload; the type itself signals the update.
 */
package com.garrora.eventbus.events;

/**
 * 更新年级事件
 */
public class UpdateGradeInfoEvent {

    public UpdateGradeInfoEvent() {
    }
}
