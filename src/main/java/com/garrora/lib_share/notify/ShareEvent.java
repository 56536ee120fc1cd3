/*
 * Event types sent through ShareEventBus; ShareResult carries whether a share succeeded and an
 * optional message for the user.
 */
package com.garrora.lib_share.notify;

public class ShareEvent {

    public static class ShareResult extends ShareEvent {
        public final boolean success;
        public final String message;

        public ShareResult(boolean success, String message) {
            this.success = success;
            this.message = message;
        }
    }
}
