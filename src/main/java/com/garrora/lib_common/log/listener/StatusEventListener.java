package com.garrora.lib_common.log.listener;

/**
 * Base listener that also reports numeric status changes.
 */
public interface StatusEventListener extends BaseEventListener {
    /**
     * Records a status code with its extra information.
     */
    void updateStatus(int status, String extra);

    /**
     * Resets the recorded status.
     */
    void clear();

}
