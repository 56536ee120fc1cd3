/*
 * Mutable holder that ApiClient reads once per request. params become form fields and headers are
 * applied after the common ones, both in insertion order because they are LinkedHashMaps. Putting
 * a key again replaces its value; the int overload stores the decimal string, e.g. 3 becomes "3".
 */
package com.garrora.user.fusion.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数、请求头和超时（毫秒）
 */
public class RequestParams {
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Both timeouts are in milliseconds and default to 10000. ApiClient passes them to OkHttp,
     * where 0 means no timeout.
     */
    private int connectTimeout = 10000;
    private int readTimeout = 10000;

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public void putParam(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
