/*
 * Field-less signal object; its type is all it conveys.
 */
package com.garrora.eventbus.events;

/**
 * 刷新长期课程信息
 */
public class EventRefreshLongCourseInfo {

    public EventRefreshLongCourseInfo() {
    }
}
