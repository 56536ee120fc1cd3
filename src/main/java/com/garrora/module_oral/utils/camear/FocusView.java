/*
 * Shows the focus indicator, which is invisible (alpha 0) at rest. startFocusAnimation makes it
 * opaque, scales it 1.2 to 1.3 to 1 over 500 ms, swaps to the finished icon, then fades it out
 * over 500 ms and restores the focusing icon. Both animators are built on first use and reused.
 * Calling it again cancels any running scale or fade before restarting.
 */
package com.garrora.module_oral.utils.camear;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.garrora.module_oral.R;

/**
 * 跟随点击对焦图像
 */
public class FocusView extends AppCompatImageView {

    /**
     * Set when an animation starts and cleared when the fade-out ends.
     */
    private boolean focusing = false;
    private ObjectAnimator alphaAnimator;
    private AnimatorSet animatorSet;


    public FocusView(Context context) {
        super(context);
        initView();
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setImageResource(R.mipmap.oral_icon_focusing);
        // Hidden until an animation makes it opaque.
        setAlpha(0f);
    }

    /**
     * 显示对焦完毕
     */
    private void showFocusFinished() {
        setImageResource(R.mipmap.oral_icon_focus_finish);
        postInvalidate();
    }

    /**
     * 显示正在对焦
     */
    private void showFocusing() {
        setImageResource(R.mipmap.oral_icon_focusing);
        postInvalidate();
    }

    public void startFocusAnimation() {
        focusing = true;
        // Built once and reused on later calls.
        if (animatorSet == null) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1.2F, 1.3F, 1F);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1.2F, 1.3F, 1F);
            animatorSet = new AnimatorSet();
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.setDuration(500);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    setAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showFocusFinished();
                    // Created on the first scale end only; later runs reuse it.
                    if (alphaAnimator == null) {
                        alphaAnimator = ObjectAnimator.ofFloat(FocusView.this, "alpha", 1f, 0f);
                        alphaAnimator.setDuration(500);
                        alphaAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                showFocusing();
                                focusing = false;
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                    alphaAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            // Cancelling an animator also fires its end listener, so cancelling the scale starts
            // the fade. That is why the fade is checked and cancelled afterwards.
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            if (alphaAnimator != null && alphaAnimator.isRunning()) {
                alphaAnimator.cancel();
            }
        }
        animatorSet.start();
    }
}
