package com.garrora.user.fusion.net;

import com.garrora.user.fusion.util.LoggerFactory;

/**
 * ApiClient 的原始回调，在主线程调用
 * onSuccess gets the answer's data as ApiClient read it (an org.json JSONObject or JSONArray, a
 * String or number, or null); onRequestError is a request that got no answer of the server
 * (status is the HTTP status, or -1 without a response); onServerError is the server's refusal
 * (its error code and message). Both error hooks only log unless overridden.
 */
public abstract class BaseCallback {
    public abstract void onSuccess(Object data);

    /**
     * Subclasses that call super keep these log lines. JsonCallback does so for both hooks.
     */
    public void onRequestError(int status, String msg) {
        LoggerFactory.getLogger("TalFusion").logError("onRequestError: " + status + " " + msg);
    }

    /**
     * code is the envelope's error_code, not the HTTP status.
     */
    public void onServerError(int code, String msg) {
        LoggerFactory.getLogger("TalFusion").logError("onServerError: " + code + " " + msg);
    }
}
