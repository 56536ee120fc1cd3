package com.garrora.user.fusion.entity;

/**
 * 错误信息
 * businessError is true when the server (or the SDK's own checks) refused the request, false when
 * the request did not get through (network, HTTP status).
 */
public class TalAccErrorMsg {
    private int code;
    private String msg;
    private boolean businessError;

    /**
     * Values are set only here and there are no setters, so an instance does not change once it is
     * built.
     */
    public TalAccErrorMsg(int code, String msg, boolean businessError) {
        this.code = code;
        this.msg = msg;
        this.businessError = businessError;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isBusinessError() {
        return businessError;
    }

    @Override
    public String toString() {
        // msg is concatenated as it is, so a null message prints as msg='null'.
        return "TalAccErrorMsg{code=" + code + ", msg='" + msg + "', businessError=" + businessError + "}";
    }
}
