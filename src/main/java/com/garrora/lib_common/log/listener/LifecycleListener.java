/*
 * Extends the multi-event listener with begin, end, cancel, retry and release lifecycle steps.
 */
package com.garrora.lib_common.log.listener;

public interface LifecycleListener extends EventListener {

    /**
     * 开始生命周期监听
     */
    void begin();



    /**
     * 结束生命周期监听
     */
    void end();

    /**
     * 取消执行
     */
    void cancel();

    /**
     * 重新全部开始
     */
    void retry();

    /**
     * 释放资源
     */
    void release();
}
