/*
 * Builds a thread pool for each instance, using named threads at urgent-display priority, and
 * exposes it as a plain Executor.
 */
package com.garrora.utils.executor;

import android.os.Process;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 默认线程池
 */
public class ThreadPool {

    private final Executor executor;

    public ThreadPool() {

        ThreadFactory threadFactory = new NamedThreadFactory("qz-monkey-thread-pool", Process.THREAD_PRIORITY_URGENT_DISPLAY);
        BlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
        // Four core threads, six at most, with idle extra threads dropped after four seconds;
        // tasks wait in the unbounded deque while the core threads are busy.
        this.executor = new ThreadPoolExecutor(4, 6, 4, TimeUnit.SECONDS, queue, threadFactory);
    }

    public Executor getExecutor() {
        return executor;
    }
}
