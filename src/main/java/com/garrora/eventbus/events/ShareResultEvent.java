/*
 * Wraps an arbitrary share model object in a public mutable field.
 */
package com.garrora.eventbus.events;

/**
 * Share Result 分享
 */
public class ShareResultEvent {

    public Object mShareModel;

    public ShareResultEvent(Object shareModel) {
        mShareModel = shareModel;
    }
}
