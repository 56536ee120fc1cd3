/*
 * Runs after a ready/go stage ends. A finished ready stage clears the image animation and starts
 * the go stage; a finished go stage hides the overlay and calls onFinished when a callback was
 * given.
 */
package com.garrora.module_oral.customview.practice;

class ReadyGoEndRunnable implements Runnable {

    final ReadyGoAnimationListener listener;

    ReadyGoEndRunnable(ReadyGoAnimationListener readyGoAnimationListener) {
        listener = readyGoAnimationListener;
    }

    @Override
    public void run() {
        if (listener.shouldShowReady) {
            listener.readyGoView.imageView.clearAnimation();
            listener.readyGoView.playAnimation(false);
        } else {
            listener.readyGoView.hide();
            if (listener.readyGoView.listener != null) {
                listener.readyGoView.listener.onFinished();
            }
        }
    }
}
