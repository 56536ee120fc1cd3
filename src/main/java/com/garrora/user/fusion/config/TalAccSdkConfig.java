package com.garrora.user.fusion.config;

/**
 * SDK 配置：是否调试环境、是否输出日志
 * TalAccSdk stores it as JSON and reads it back, so each value has a getter and a setter.
 */
public class TalAccSdkConfig {
    private boolean debug;
    private boolean log;

    public boolean isDebug() {
        return debug;
    }

    /**
     * Setters return this, so debug and log can be set in one chained expression.
     */
    public TalAccSdkConfig setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public boolean isLog() {
        return log;
    }

    public TalAccSdkConfig setLog(boolean log) {
        this.log = log;
        return this;
    }
}
