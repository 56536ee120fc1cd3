package com.garrora.lib_common.entity;

/**
 * desc: 接口返回数据的统一封装
 * error_code 0 is success; trace_id names the request in the server's log; server_time is the
 * server's clock in seconds, which token expiry and clock-offset sync are reckoned from.
 */
public class ResultEntity<T> {
    private int error_code;
    private String error_msg;
    private String trace_id;
    /**
     * Seconds, not milliseconds: multiply by 1000 before comparing with
     * System.currentTimeMillis().
     */
    private long server_time;
    /**
     * Stays null when the response carries no data field.
     */
    private T data;

    public int getErrorCode() {
        return error_code;
    }

    public void setErrorCode(int error_code) {
        this.error_code = error_code;
    }

    public String getErrorMsg() {
        return error_msg;
    }

    public String getTraceId() {
        return trace_id;
    }

    public long getServerTime() {
        return server_time;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Includes error_msg and data, so logging this prints the whole payload.
        return "ResultEntity{" +
                "error_code=" + error_code +
                ", error_msg='" + error_msg + '\'' +
                ", trace_id='" + trace_id + '\'' +
                ", server_time=" + server_time +
                ", data=" + data +
                '}';
    }
}
