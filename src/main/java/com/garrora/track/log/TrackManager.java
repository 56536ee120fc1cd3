/*
 * A lazily created singleton that passes log writes and uploads to a LogWriter, which is always a
 * LogTracker. The write methods create the tracker on first use, so they work without start(). The
 * upload methods do nothing until a tracker exists and the path is non-empty. The started flag
 * only records that start() was called.
 */
package com.garrora.track.log;

import android.text.TextUtils;

import java.util.Map;

/**
 * 上报日志的管理对象。代理给LogTracker进行工作。
 * 管理log的写入、上传等方法。
 */
public class TrackManager {

    private LogWriter writer;

    /**
     * The holder class builds the instance when getInstance is first called, using class-loading
     * semantics rather than explicit locking.
     */
    public static TrackManager getInstance() {
        return InstanceHolder.instance;
    }

    public void start() {
        if (writer == null) {
            writer = new LogTracker();
        }
        started = true;
    }

    private boolean started = false;

    public boolean isStarted() {
        return started;
    }

    private static class InstanceHolder {
        private static TrackManager instance = new TrackManager();
    }

    private TrackManager() {
    }

    /**
     * 上传当前日志记录。
     *
     * @param path oss路径。
     */
    public void uploadCurrentLog(String path) {
        LogWriter writer;
        // Copies the field into a local, so the null check and the call use the same reference.
        if (!TextUtils.isEmpty(path) && (writer = this.writer) != null) {
            writer.uploadCurrentLog(path);
        }
    }

    /**
     * 写事件到本地log。
     * 格式包括时间戳、应用名称、事件、sessionId、级别、内容、客户端相关信息。
     * 转码为json与body一同写到file
     */
    public void writeEvent(Map<String, String> body, String level, String event) {

        // Creating the tracker here means an event write before start() still gets recorded,
        // although isStarted stays false.
        if (writer == null) {
            writer = new LogTracker();
        }
        writer.writeEvent(body, level, event);
    }

    /**
     * 将旧的log上传。
     */
    public void uploadPendingLogs(String path) {
        LogWriter logWriter;
        if (!TextUtils.isEmpty(path) && (logWriter = writer) != null) {
            logWriter.uploadPendingLogs(path);
        }
    }

    /**
     * 写操作日志，每次写入一行json。
     */
    public void writeRecords(int[][] records) {
        if (writer == null) {
            writer = new LogTracker();
        }
        writer.writeRecords(records);
    }
}
