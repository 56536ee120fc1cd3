/*
 * Holds one process-wide executor, chosen once when the class loads, and hands out the shared
 * thread pool's Executor for running tasks. Callers reach it through getInstance, then submit work
 * with getExecutor or execute2.
 */
package com.garrora.utils.executor;

import android.os.Build;

import java.util.concurrent.Executor;

/**
 * 任务执行器, 通过默认线程池执行任务
 * @see ThreadPool
 * @see NamedThreadFactory
 */
public class TaskExecutor {
    private static final TaskExecutor instance = createInstance();

    protected final ThreadPool pool = new ThreadPool();

    /**
     * 在 android 平台上返回 AndroidTaskExecutor, 否则返回默认实现
     */
    private static TaskExecutor createInstance() {
        try {
            // The Android subclass is chosen only when the Build class loads and reports a nonzero
            // SDK level; otherwise the base class is used.
            Class.forName("android.os.Build");
            if (Build.VERSION.SDK_INT != 0) {
                return new AndroidTaskExecutor();
            }
        } catch (ClassNotFoundException e) {
        }
        return new TaskExecutor();
    }

    public static TaskExecutor getInstance() {
        return instance;
    }

    public Executor getExecutor() {
        return pool.getExecutor();
    }

    public Object execute2(Runnable runnable) {
        getExecutor().execute(runnable);
        // Always returns null, since the task only runs later on a pool thread.
        return null;
    }

    static class AndroidTaskExecutor extends TaskExecutor {
        @Override
        public Executor getExecutor() {
            return pool.getExecutor();
        }
    }
}
