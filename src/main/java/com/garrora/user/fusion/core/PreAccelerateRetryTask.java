/*
 * Runs the next prefetch attempt after a failed one, with the same timeout, interval and total and
 * one less remaining count.
 */
package com.garrora.user.fusion.core;

class PreAccelerateRetryTask implements Runnable {

    final PreAccelerateListener listener;

    PreAccelerateRetryTask(PreAccelerateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.owner.prefetchLoginPage(listener.context, listener.timeout, listener.retryCount - 1, listener.retryInterval, listener.maxCount);
    }
}
