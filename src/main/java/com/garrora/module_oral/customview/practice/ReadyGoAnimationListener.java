/*
 * Animation listener for one stage of the ready/go intro. When a scale animation ends, it posts a
 * ReadyGoEndRunnable through MainThreadExecutor with a delay of 500, passing itself so the
 * runnable can read which stage ended.
 */
package com.garrora.module_oral.customview.practice;

import android.view.animation.Animation;

import com.garrora.utils.MainThreadExecutor;

class ReadyGoAnimationListener implements Animation.AnimationListener {

    final ReadyGoView readyGoView;
    final boolean shouldShowReady;

    ReadyGoAnimationListener(ReadyGoView readyGoView, boolean shouldShowReady) {
        this.readyGoView = readyGoView;
        this.shouldShowReady = shouldShowReady;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        MainThreadExecutor.getInstance().postDelayed(new ReadyGoEndRunnable(this), 500);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
