/*
 * Creates threads named from a prefix plus a running number, and gives each one a fixed Android
 * thread priority once it starts running.
 */
package com.garrora.utils.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 按名称前缀和序号命名线程, 并设置线程优先级
 */
public class NamedThreadFactory implements ThreadFactory {

    /**
     * Starts at zero, so threads are named prefix-0, prefix-1 and so on; being atomic, concurrent
     * calls never get the same number.
     */
    private final AtomicInteger threadCounter = new AtomicInteger();

    private final String namePrefix;

    private final int priority;

    public NamedThreadFactory(String namePrefix, int priority) {

        this.namePrefix = namePrefix;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, namePrefix + "-" + threadCounter.getAndIncrement()) {

            @Override
            public void run() {
                // Runs on the new thread itself, because this call without a thread id changes the
                // calling thread's priority.
                android.os.Process.setThreadPriority(priority);
                super.run();
            }
        };

    }

}
