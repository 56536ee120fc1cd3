package com.garrora.module_oral.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 支持暂停功能的CountDownTimer
 */
public abstract class PausableCountDownTimer {

    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countDownInterval;

    /**
     * elapsedRealtime in millis when the timer will finish
     */
    private long endTime;

    /**
     * boolean representing if the timer is paused
     */
    private boolean isPaused = false;

    /**
     * The total milliseconds until this timer finishes.
     */
    private final long millisInFuture;

    /**
     * bookkeeping for remaining duration when paused
     */
    private long remainingMillis;

    /**
     * A message with what = 1 drives each tick. pause() removes pending ones, and the isPaused
     * check drops any message already being handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            synchronized (PausableCountDownTimer.this) {
                if (isPaused) {
                    return;
                }

                // The remaining time is measured against elapsedRealtime, so time spent in deep
                // sleep still counts toward the end.
                final long millisLeft = endTime - SystemClock.elapsedRealtime();

                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);

                    // take into account user's onTick taking time to execute
                    long tickDuration = SystemClock.elapsedRealtime() - lastTickStart;
                    long delay;

                    // On the last partial interval, the next message is aimed at endTime itself
                    // rather than a full interval away, so onFinish fires on time.
                    if (millisLeft < countDownInterval) {
                        delay = millisLeft - tickDuration;

                        if (delay < 0) {
                            delay = 0;
                        }
                    } else {
                        delay = countDownInterval - tickDuration;

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) {
                            delay += countDownInterval;
                        }
                    }

                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    };

    /**
     * @param millisInFuture The number of millis in the future from the call
     *                       to {@link #start()} until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive {@link #onTick(long)} callbacks.
     */
    public PausableCountDownTimer(long millisInFuture, long countDownInterval) {
        // Both values are fixed at construction. Every call to start() restarts the full
        // millisInFuture.
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();

    /**
     * Start the countdown.
     */
    public synchronized final PausableCountDownTimer start() {

        isPaused = false;

        // A non-positive duration finishes synchronously on the calling thread and never posts a
        // message.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }

        endTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.removeMessages(1);
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }

    /**
     * Pause the currently running countdown, has no effect if already paused.
     */
    public synchronized final void pause() {

        if (isPaused) {
            return;
        }

        isPaused = true;
        // The time left is saved so that resume() can rebuild endTime from "now". A pause after
        // the end stores a negative value, and the next resume then finishes at once.
        remainingMillis = endTime - SystemClock.elapsedRealtime();
        handler.removeMessages(1);
    }

    /**
     * Resume a paused timer, has no effect if not paused.
     */
    public synchronized final void resume() {

        if (!isPaused) {
            return;
        }

        isPaused = false;
        // Time spent paused is excluded by moving endTime forward.
        endTime = SystemClock.elapsedRealtime() + remainingMillis;
        handler.sendMessage(handler.obtainMessage(1));
    }
}
