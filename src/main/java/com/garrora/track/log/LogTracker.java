/*
 * Implements LogWriter by queueing every write and upload on TaskExecutor.execute2, so callers
 * return at once and LogFiles does the file work on the executor. uploadPendingLogs queues one
 * upload per existing file in the log directory and deletes each file only after its upload
 * succeeds. uploadCurrentLog resolves the current track-directory file on the executor, then
 * queues a second task that uploads it and deletes it whatever the result.
 */
package com.garrora.track.log;

import android.text.TextUtils;

import com.garrora.alioss.OssUploader;
import com.garrora.alioss.callback.StringResultCallback;
import com.garrora.utils.FileUtils;
import com.garrora.utils.LogUtils;
import com.garrora.utils.executor.TaskExecutor;

import java.io.File;
import java.util.List;
import java.util.Map;

public class LogTracker implements LogWriter {
    /**
     * Set to false by the pending-upload callback belonging to the last file in the list.
     */
    boolean uploading;

    /**
     * 上传log目录中未上传的log，上传成功后删除。
     */
    @Override
    public void uploadPendingLogs(final String path) {
        // An empty or null prefix means no upload at all.
        if (TextUtils.isEmpty(path)) return;
        String logDir = FileUtils.getLogDir();
        List<String> paths = FileUtils.listLogFiles(logDir);
        for (int i = 0; i < paths.size(); i++) {
            final String filePath = paths.get(i);
            File file = new File(filePath);
            if (!file.exists()) {
                continue;
            }
            // Each task gets its index and the whole list, so its callback can tell whether it
            // belongs to the last file.
            TaskExecutor.getInstance().execute2(new PendingLogTask(this, path, filePath, i, paths));
        }
    }

    @Override
    public void writeEvent(final Map<String, String> body, final String level, final String event) {
        // The body map is read later on the executor thread, so changes the caller makes after
        // this call may appear in the written event.
        TaskExecutor.getInstance().execute2(new Runnable() {
            @Override
            public void run() {
                LogFiles.writeEvent(body, level, event);
            }
        });
    }

    @Override
    public void writeRecords(final int[][] records) {
        TaskExecutor.getInstance().execute2(new Runnable() {
            @Override
            public void run() {
                LogFiles.writeRecords(records);
            }
        });
    }

    /**
     * 上传当前的日志文件。
     *
     * @param path 上传到oss的目录。
     */
    @Override
    public void uploadCurrentLog(String path) {
        // The prefix is only the remote directory. The file itself is chosen when the task runs.
        TaskExecutor.getInstance().execute2(new CurrentLogTask(this, path));
    }

    private class PendingLogTask implements Runnable {
        private final String prefix;
        private final String filePath;
        private final int index;
        private final List<String> paths;
        private LogTracker in;

        PendingLogTask(LogTracker logTracker, String path, String filePath, int i, List<String> paths) {
            this.in = logTracker;
            prefix = path;
            this.filePath = filePath;
            index = i;
            this.paths = paths;
        }

        @Override
        public void run() {
            try {
                // The remote name is a new unique name, not the local file name, so repeated
                // uploads of same-named files do not collide.
                String name = FileUtils.newUniqueLogName();
                OssUploader.getInstance().upload(prefix, name, filePath, new StringResultCallback() {
                    @Override
                    public void onSuccess(String url) {
                        FileUtils.deleteFile(filePath);
                        // This is a check on position, not completion order. The last file's
                        // callback can arrive before earlier ones finish.
                        if (index == paths.size() - 1) {
                            in.uploading = false;
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On error the file is kept, so the next uploadPendingLogs call lists it
                        // and tries again.
                        if (index == paths.size() - 1) {
                            in.uploading = false;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class CurrentLogTask implements Runnable {

        private final String prefix;

        CurrentLogTask(LogTracker logTracker, String path) {
            prefix = path;
        }

        @Override
        public void run() {
            // This is the same directory and lookup that writeRecords uses, so the upload picks
            // the file those records were appended to. If none exists, an empty one is created
            // here.
            String logDir = FileUtils.getTrackDir();
            String name = FileUtils.newLogFileName();
            String path = LogFiles.getLogFilePath(logDir, name);
            File file = new File(path);
            LogUtils.logError("path:" + file.getPath());
            LogUtils.logError("path:" + file.exists());
            if (file.exists()) {
                // The upload runs as a separate executor task and reads the prefix from the
                // enclosing task.
                TaskExecutor.getInstance().execute2(new CurrentLogFileTask(this, file, path));
            }
        }

        private class CurrentLogFileTask implements Runnable {
            private final CurrentLogTask in;
            private final File file;
            private final String path;

            CurrentLogFileTask(CurrentLogTask currentLogTask, File file, String path) {
                this.in = currentLogTask;
                this.file = file;
                this.path = path;
            }

            @Override
            public void run() {
                // Unlike pending logs, this keeps the local file name for the remote object.
                OssUploader.getInstance().upload(in.prefix, file.getName(), path, new StringResultCallback() {
                    @Override
                    public void onSuccess(String url) {
                        FileUtils.deleteFile(path);
                        LogUtils.logError("上传log 成功");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // The file is deleted on failure as well, so its records are not retried.
                        // The next writeRecords starts a new file.
                        FileUtils.deleteFile(path);
                        LogUtils.logError("上传log 失败" + code + "  msg:" + msg);
                    }
                });
            }
        }
    }
}
