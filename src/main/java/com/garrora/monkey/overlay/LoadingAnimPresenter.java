/*
 * Plays a one-time intro animation on a fragment's container. showIfNeeded checks a flag in
 * UserDataStore, and showAnimation waits for the container's first layout. It then adds an image,
 * slides it up over 1000 ms, and pulses it through a main-looper handler. Every handler message of
 * type 0 calls loopAnimation, which plays the 400 ms scale pulse and reschedules itself 2400 ms
 * later: pulses start near 1.3 s, 3.7 s, 6.1 s and so on. cancelAnimations drops pending messages
 * and nulls the animators, which ends the loop.
 */
package com.garrora.monkey.overlay;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrora.lib_common.base2.BaseFragment;
import com.garrora.lib_common.base.FragmentClickHelper;
import com.garrora.monkey.R;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.UserDataStore;

import java.lang.ref.WeakReference;

public class LoadingAnimPresenter extends FragmentClickHelper {

    private ImageView animImage;
    private ObjectAnimator scaleAnimator;
    private ObjectAnimator translateAnimator;
    /**
     * Field initializers run after super(context) returns, so findView sees whatever the parent
     * constructor stored.
     */
    private final RelativeLayout container = (RelativeLayout) findView(R.id.container);
    /**
     * The handler holds the presenter only weakly, so a pending message does not keep it alive.
     */
    private AnimationHandler animHandler = new AnimationHandler(new WeakReference<>(this));

    public LoadingAnimPresenter(BaseFragment context) {
        super(context);
    }

    private void cancelAnimations() {
        // Pending loop messages are removed before the animators are nulled, so no queued message
        // restarts a pulse.
        animHandler.removeMessages(0);
        if (scaleAnimator != null) {
            scaleAnimator.cancel();
            scaleAnimator = null;
        }
        if (translateAnimator != null) {
            translateAnimator.cancel();
            translateAnimator = null;
        }
    }

    private void showAnimation() {
        final Context context = getContext();
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    // The listener removes itself first, so the image is added only once.
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    animImage = new ImageView(context);
                    animImage.setImageResource(2131492929);
                    int size = DensityUtils.dp2px(context, 104);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
                    // If dp2px(20) gives 60, a 1080 px wide screen puts the left edge at 540 - 60
                    // = 480.
                    lp.leftMargin = DensityUtils.getScreenWidth(context) / 2 - DensityUtils.dp2px(context, 20);
                    // Reading the height after layout gives the real container size rather than 0.
                    lp.topMargin = container.getHeight() / 2 - DensityUtils.dp2px(context, 35);
                    container.addView(animImage, lp);
                    PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", DensityUtils.dp2px(context, 100), 0f);
                    // The six keyframes shrink to 0.9 and back twice within one 400 ms pulse.
                    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0.9f, 1f, 1f, 0.9f, 1f);
                    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0.9f, 1f, 1f, 0.9f, 1f);
                    translateAnimator = ObjectAnimator.ofPropertyValuesHolder(animImage, translateY);
                    translateAnimator.setDuration(1000);
                    translateAnimator.start();
                    scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(animImage, scaleX, scaleY);
                    scaleAnimator.setDuration(400);
                    // The first pulse is scheduled 300 ms after the 1000 ms slide ends.
                    animHandler.sendEmptyMessageDelayed(0, 1300);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void loopAnimation() {
        // A null animator (after cancel or before layout) stops the loop, because nothing is
        // rescheduled.
        if (scaleAnimator != null) {
            scaleAnimator.start();
            animHandler.sendEmptyMessageDelayed(0, scaleAnimator.getDuration() + 2000);
        }
    }

    public void stopAnimation() {
        cancelAnimations();
    }

    public void removeImage() {
        try {
            if (animImage != null) {
                // Animations are cancelled only when the image is still attached to a parent.
                if (animImage.getParent() instanceof ViewGroup) {
                    cancelAnimations();
                    ((ViewGroup) animImage.getParent()).removeView(animImage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showIfNeeded() {
        try {
            if (!UserDataStore.getInstance().isHomeTipShown()) {
                showAnimation();
                // The flag is saved as soon as the layout listener is registered, not when the
                // image appears.
                UserDataStore.getInstance().setHomeTipShown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static class AnimationHandler extends Handler {

        private WeakReference<LoadingAnimPresenter> ref;

        public AnimationHandler(WeakReference<LoadingAnimPresenter> ref) {
            super(Looper.getMainLooper());
            this.ref = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected presenter makes the message a no-op, which ends the loop.
            LoadingAnimPresenter anim = ref.get();
            if (anim != null) {
                anim.loopAnimation();
            }
        }
    }
}
