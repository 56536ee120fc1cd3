/*
 * Plays a focus indicator on an image view that stays transparent until startAnimation runs. The
 * scale set pulses X and Y together from 1.2 to 1.3 and back to 1.0 over 500ms with alpha set to
 * 1. Its end listener then swaps in the finish image and fades alpha from 1 to 0 over 500ms, after
 * which the focusing image returns. Both animators are created on first use and kept, and a later
 * call cancels any run in progress before restarting. cancelAnimations drops the set and its
 * listeners, so the next call builds them again.
 */
package com.garrora.correction.customview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.garrora.correction.R;

public class FocusView extends AppCompatImageView {

    private AnimatorSet animatorSet;

    private boolean fading;

    private ObjectAnimator alphaAnimator;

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
        try {
            setImageResource(R.mipmap.correction_icon_focusing);
            // Transparent until the first startAnimation call.
            setAlpha(0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFocusingIcon() {
        try {
            setImageResource(R.mipmap.correction_icon_focusing);
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFinishIcon() {
        try {
            setImageResource(R.mipmap.correction_icon_focus_finish);
            postInvalidate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAnimation() {
        if (animatorSet == null) {
            // The scale starts at 1.2, so the icon jumps to 1.2, grows to 1.3 and settles at
            // normal size.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1.2f, 1.3f, 1.0f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1.2f, 1.3f, 1.0f);

            // 创建动画集合
            animatorSet = new AnimatorSet();
            animatorSet.play(scaleXAnimator).with(scaleYAnimator); // 同时执行缩放

            animatorSet.setInterpolator(new LinearInterpolator());
            // The duration set on the AnimatorSet applies to both scale animators.
            animatorSet.setDuration(500);

            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // 开始执行动画时设置alpha为1
                    FocusView.this.setAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // 缩放动画结束后开始淡出
                    showFinishIcon();
                    if (alphaAnimator == null) {
                        // Created on the first end callback and reused for later pulses.
                        alphaAnimator = ObjectAnimator.ofFloat(FocusView.this, "alpha", 1f, 0f);
                        alphaAnimator.setDuration(500); // Alpha动画时长

                        alphaAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Restores the focusing image while the view is transparent, ready
                                // for the next pulse.
                                showFocusingIcon();
                                fading = false;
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
                    if (animatorSet.isRunning()) {
                        // Cancelling the set runs its end listener, which starts the fade, so the
                        // fade is checked and cancelled after it.
                        animatorSet.cancel();
                    }

                    if (alphaAnimator != null) {
                        if (alphaAnimator.isRunning()) {
                            alphaAnimator.cancel();
                        }
                    }

                }

        // Each call restarts from 1.2 scale, and onAnimationStart sets alpha back to 1.
        animatorSet.start();
    }

    public void cancelAnimations() {
        if (animatorSet != null) {
            try {
                animatorSet.cancel();
                // Listeners are removed after the cancel, and with the field set to null the next
                // startAnimation builds a new set.
                animatorSet.removeAllListeners();
                animatorSet = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
