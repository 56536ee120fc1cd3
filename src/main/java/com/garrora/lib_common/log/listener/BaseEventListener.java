package com.garrora.lib_common.log.listener;

/**
 * @ClassName BaseEventListener
 * @Description: 事件监听器基类
 */
public interface BaseEventListener {
    /**
     * 自动生成start_mark
     */
    void start2();

    /**
     * 使用其他打点信息的标记id，start_mark，目的是同一个业务在多个页面打点
     * @param other_start_mark 父业务的start_mark
     */
    void startWith(String other_start_mark);

    /**
     * 自动生成end_mark
     */
    void stop2();

    /**
     * Ends the mark using the end mark of another report, the counterpart of startWith.
     */
    void stopWith(String other_end_mark);

    /**
     * Reports an error with extra information.
     */
    void reportError(String extra);

    /**
     * Reports a plain event with extra information.
     */
    void reportEvent(String extra);
}
