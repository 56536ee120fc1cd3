/*
 * Process-wide single-thread executor that can be torn down and rebuilt. release clears the shared
 * instance and shuts this executor down, so the next getInstance builds a fresh one. Tasks queued
 * before release still run; execute on a released instance throws RejectedExecutionException.
 */
package com.garrora.lib_common.utils;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台单线程任务, release 后下次 getInstance 重新创建
 */
public class ThreadManager {
    private static ThreadManager instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ThreadManager() {
    }

    public static synchronized ThreadManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThreadManager();
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void release() {
        synchronized (ThreadManager.class) {
            // A newer instance created after an earlier release is not cleared by a stale
            // reference.
            if (instance == this) {
                instance = null;
            }
        }
        executor.shutdown();
    }
}
