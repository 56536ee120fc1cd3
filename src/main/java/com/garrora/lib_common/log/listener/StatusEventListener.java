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
     * Called once the upload credentials (with their paths) have arrived.
     */
    void clear();

}
