package com.garrora.track.log;

import java.util.Map;

/**
 * Implementations may do their work asynchronously, and callers should not rely on completion when
 * a method returns.
 */
public interface LogWriter {
    /**
     * 将当前log文件进行上传，上传结束后删除该文件。
     *
     * @param path 上传到的oss路径。
     */
    void uploadCurrentLog(String path);

    /**
     * 写事件到本地log。
     * 格式包括时间戳、应用名称、事件、sessionId、级别、内容、客户端相关信息。
     */
    void writeEvent(Map<String, String> body, String level, String event);

    /**
     * 将log目录中的旧log上传，上传成功后删除。
     *
     * @param path 上传到的oss路径。
     */
    void uploadPendingLogs(String path);

    /**
     * 写操作日志。
     */
    void writeRecords(int[][] records);
}
