/*
 * Downloads a URL to a file path on one shared background thread, so downloads queued by any
 * caller run one after another. The body is streamed into path + ".tmp", and the target is
 * replaced only after a full read, so a failed read leaves any earlier target untouched. The
 * listener, if given, gets start, then progress after each buffer, then onComplete. Any exception
 * sends it to onError instead, including one thrown by onComplete itself. All calls happen on the
 * download thread.
 */
package com.garrora.lib_common.utils;

import android.content.Context;

import com.garrora.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台下载文件到指定路径(先写临时文件, 完成后改名)。回调在下载线程上。
 */
public class FileDownloader {
    /**
     * Single worker thread, so a second download waits until the first one finishes.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static FileDownloader getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final FileDownloader instance = new FileDownloader();
    }

    private FileDownloader() {
    }

    public void download(Context context, final String url, final String path, final CacheManager.DownloadListener listener) {
        executor.execute(() -> {
            File target = new File(path);
            // Downloads to the same path would share this temp file, but the single thread keeps
            // them from overlapping.
            File temp = new File(path + ".tmp");
            HttpURLConnection connection = null;
            try {
                if (listener != null) {
                    listener.start();
                }
                File dir = target.getParentFile();
                if (dir != null && !dir.exists()) {
                    // The result of mkdirs is not checked; if it fails, the error shows up when
                    // the temp file cannot be opened.
                    dir.mkdirs();
                }
                connection = (HttpURLConnection) new URL(url).openConnection();
                // 15 s to connect and 30 s for any one read; a timeout throws and ends in onError.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(30000);
                int code = connection.getResponseCode();
                // Anything but 200, such as a 404 or a redirect that is not followed, becomes an
                // IOException like "http 404".
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new java.io.IOException("http " + code);
                }
                // -1 when the length is unknown. Progress then passes size as max, e.g. (8192,
                // 8192), so listeners see 100% throughout.
                int max = connection.getContentLength();
                int size = 0;
                // Both streams are closed before the rename, so the temp file is complete and
                // released when it is moved.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        size += n;
                        if (listener != null) {
                            listener.onProgress(size, max > 0 ? max : size);
                        }
                    }
                }
                if (target.exists()) {
                    // renameTo may not overwrite an existing file on every filesystem, so the old
                    // target is deleted first. If the rename then fails, the old file is already
                    // gone and onError fires.
                    target.delete();
                }
                if (!temp.renameTo(target)) {
                    throw new java.io.IOException("rename failed: " + path);
                }
                if (listener != null) {
                    listener.onComplete();
                }
            } catch (Exception e) {
                // Removes any partial temp file after a failure.
                temp.delete();
                LogUtils.logError("download " + url + ": " + e.getMessage());
                if (listener != null) {
                    listener.onError(e);
                }
            } finally {
                if (connection != null) {
                    // Runs on success and failure alike, so the connection is released either way.
                    connection.disconnect();
                }
            }
        });
    }
}
