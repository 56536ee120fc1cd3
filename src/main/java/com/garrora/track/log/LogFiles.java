/*
 * Appends one JSON line per call to local log files. writeRecords serialises an int matrix into a
 * file in the track directory. writeEvent builds an event map with a timestamp, the session id,
 * the level, the body and device info, encrypts it, and appends it to a file in the log directory.
 * Both pick their file through getLogFilePath, which reuses the first listed file or else creates
 * a new one under the given name. Errors are swallowed, so callers never see a failed write.
 */
package com.garrora.track.log;

import com.garrora.utils.AppUtils;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.CryptoUtils;
import com.garrora.utils.DateUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.FileUtils;
import com.garrora.utils.LogUtils;
import com.garrora.utils.UserDataStore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class LogFiles {
    /**
     * Generated once when the class loads, so every event written by this process shares the same
     * session id.
     */
    private static final String sessionId = UUID.randomUUID().toString();

    /**
     * 写操作日志。
     * 每次调用都转为json，追加一行写入文件。
     */
    public static void writeRecords(int[][] records) {
        // The first try covers serialisation and path lookup, where a failure is printed and the
        // write is skipped. The second covers the append, where a failure is dropped silently.
        String json;
        String path;
        try {
            json = CommonUtils.toJson(records);
            String logDir = FileUtils.getTrackDir();
            String name = FileUtils.newLogFileName();
            path = getLogFilePath(logDir, name);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try (
                FileWriter writer = new FileWriter(path, true);
        ) {
            // FileWriter is opened in append mode (true), so each call adds exactly one line after
            // the existing ones.
            writer.write(json + "\n");
        } catch (Exception e) {
            // 写入失败时忽略。
        }
    }

    /**
     * The supplied name is only used when the directory has no log files. Otherwise the first path
     * that listLogFiles returns is reused, so writes keep accumulating in one file until it is
     * removed.
     */
    public static String getLogFilePath(String dir, String name) {
        List<String> paths = FileUtils.listLogFiles(dir);
        if (paths.size() == 0) {
            return createLogFile(dir, name);
        } else {
            return paths.get(0);
        }
    }

    /**
     * 写事件到本地log。
     * 格式包括时间戳、应用名称、事件、sessionId、级别、内容、客户端相关信息。
     * 转码为json与body一同写到file
     */
    public static void writeEvent(Map<String, String> body, String level, String event) {
        String logDir = FileUtils.getLogDir();
        String name = FileUtils.newUniqueLogName();
        String path = getLogFilePath(logDir, name);

        // The device info and the body are nested maps, so they appear as nested objects in the
        // JSON.
        Map<String, Object> map = new HashMap<>();
        try (
                FileWriter writer = new FileWriter(path, true);
        ) {
            map.put("timestamp", DateUtils.getCurrentTimestamp());
            map.put("app_name", "android_monkey_oral");
            map.put("event", event);
            map.put("session_id", sessionId);
            map.put("level", level);
            map.put("body", body);
            map.put("device", collectDeviceInfo());
            String mapToJson = CommonUtils.mapToJson(map);
            mapToJson = CryptoUtils.encrypt(mapToJson);
            // Strips any newlines from the encrypted text so that each event stays on exactly one
            // line of the file.
            mapToJson = mapToJson.replace("\n", "");
            writer.write(mapToJson + "\n");
        } catch (Exception e) {
            // 写入失败时忽略。
        }
    }

    /**
     * Returns the path even when createNewFile fails or throws. In that case the later FileWriter
     * open is what fails, inside the caller's try.
     */
    private static String createLogFile(String logDir, String logName) {
        File file = new File(logDir, logName);
        if (!file.exists()) {
            try {
                boolean newFile = file.createNewFile();
                LogUtils.logError(newFile + "");
            } catch (IOException e) {

            }
        }
        return file.getPath();
    }

    /**
     * The numeric values are turned into strings by concatenation, so the map holds only strings.
     */
    private static Map<String, String> collectDeviceInfo() {
        Map<String, String> map = new HashMap<>();
        //deviceId
        map.put("device_id", DensityUtils.getDeviceId());
        //版本号
        map.put("version_code", AppUtils.getVersionCode() + "");
        //名称
        map.put("version_name", AppUtils.getVersionName());
        // 渠道
        map.put("channel", AppUtils.getChannel());
        //用户ID
        map.put("user_id", UserDataStore.getInstance().getUserId() + "");
        return map;
    }
}
