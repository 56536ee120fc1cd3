package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge's CallBackFunction (com.github.lzyzsd:jsbridge is not served): the answer
 * to a call between page and app.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
