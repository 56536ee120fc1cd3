/*
 * Front for PDF downloads and the PDF cache. download hands the work to FileDownloader's single
 * background thread, and clear empties the directory given by FileUtils.getPdfDir. The listener
 * gets its start, progress, completion or error calls on the download thread.
 */
package com.garrora.lib_common.utils;

import android.content.Context;

import com.garrora.utils.FileUtils;

/**
 * 打印用 PDF 的下载与缓存(FileUtils.getPdfDir 目录)
 */
public class CacheManager {

    public interface DownloadListener {
        void start();

        void onProgress(int size, int max);

        void onComplete();

        void onError(Exception e);
    }

    public static CacheManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final CacheManager instance = new CacheManager();
    }

    private CacheManager() {
    }

    public void download(Context context, String url, String path, DownloadListener listener) {
        FileDownloader.getInstance().download(context, url, path, listener);
    }

    /**
     * 清除已下载的 PDF
     */
    public void clear() {
        FileUtils.deleteFilesInDir(FileUtils.getPdfDir());
    }
}
