package com.garrora.lib_common.log.listener;

/**
 * @ClassName EventListener
 * @Description: 多事件的监听器，继承1层
 */
public interface EventListener extends BaseEventListener {
    /**
     * 发送事件
     *
     * @param event_id 事件id
     * @param extra    附加信息
     * @param is_host  true:是主事件，打点和本身相关
     *                 false:是附加事件
     */
    void sendEvent(String event_id, String extra, boolean is_host);

    /**
     * 只发送一次事件
     *
     * @param event_id 事件id
     * @param extra    附加信息
     * @param is_host  是否为主事件
     */
    void sendEventOnce(String event_id, String extra, boolean is_host);

    /**
     * 立即刷新多个事件
     */
    void flush();

    /**
     * Pauses event reporting until resume is called.
     */
    void pause();

    /**
     * Resumes event reporting after pause.
     */
    void resume();
}
