/*
 * Lays out the overlay controls of the photo screen to match the device orientation. The
 * constructor looks up views from the activity, so it must run after the activity's content view
 * holds those ids, and it builds three 400 ms fade-ins that are reused. rotateViews places and
 * rotates the lean hint, the sample image and the back button for 90 or -90, or clears them for 0,
 * then replays the fades and turns three icons over 200 ms. cancelAnimations stops the running
 * animations, and getLeanAngle reads the hint's rotation back.
 */
package com.garrora.correction.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garrora.correction.customview.PlaceholderDialog;
import com.garrora.correction.ui.activity.TakePhotoActivity;
import com.garrora.utils.DensityUtils;

/**
 * 拍照Activity中的动画控制类
 */
public class TakePhotoAnimator {

    private TakePhotoActivity activity;
    /**
     * Hidden before each rotation; may be null.
     */
    private PlaceholderDialog listener;

    private View titleBackView;
    private View takePhotoLayout;
    private View sampleView;
    private TextView leanText;
    private View lightView;
    private View albumView;
    private View shutterView;

    private ObjectAnimator titleBackFade;
    private ObjectAnimator sampleFade;
    private ObjectAnimator leanTextFade;
    /**
     * Rebuilt on every rotateViews call, and null until the first call.
     */
    private ObjectAnimator lightRotation;
    private ObjectAnimator albumRotation;
    private ObjectAnimator shutterRotation;

    public TakePhotoAnimator(TakePhotoActivity activity, PlaceholderDialog listener) {
        this.activity = activity;
        this.listener = listener;
        initViews();
    }

    private Context getContext() {
        return activity;
    }

    private void initViews() {
        titleBackView = findView(com.garrora.lib_common.R.id.ivTitleBack);
        sampleView = findView(com.garrora.correction.R.id.ivSample);
        leanText = findView(com.garrora.correction.R.id.tvLeanText);
        lightView = findView(com.garrora.correction.R.id.iv_light);
        albumView = findView(com.garrora.correction.R.id.iv_album);
        shutterView = findView(com.garrora.correction.R.id.iv_shutter);
        takePhotoLayout = findView(com.garrora.correction.R.id.take_photo_layout);

        titleBackFade = ObjectAnimator.ofFloat(titleBackView, "alpha", 0, 1);
        sampleFade = ObjectAnimator.ofFloat(sampleView, "alpha", 0, 1);
        leanTextFade = ObjectAnimator.ofFloat(leanText, "alpha", 0, 1);
        titleBackFade.setDuration(400);
        sampleFade.setDuration(400);
        leanTextFade.setDuration(400);
    }


    /**
     * Inputs of 270 and ±180 are folded to -90 and 0. The call does nothing while the sample view
     * is INVISIBLE, or when the hint already shows the folded angle; e.g. 270 arrives while the
     * hint is at -90.
     */
    public void rotateViews(final int oldDegree, int newDegree) {
        if (sampleView.getVisibility() == View.INVISIBLE) {
            return;
        }
        // When a listener is set, it is dismissed before the views turn.
        if (listener != null) {
            listener.hide();
        }
        // Read at call time; before layout both are 0.
        int layoutWidth = takePhotoLayout.getWidth();
        int layoutHeight = takePhotoLayout.getHeight();
        if (newDegree == 270) newDegree = -90;
        if (newDegree == 180 || newDegree == -180) newDegree = 0;

        final int degree;
        // The hint's float rotation is set only by this method, so asking again for the angle
        // already shown ends here.
        if (newDegree == leanText.getRotation()) return;
        if (newDegree == 90 || newDegree == -90) {
            degree = newDegree;
        } else {
            degree = 0;
        }

        if (degree == 90) {
            // Puts the hint's horizontal centre 30 dp from the left edge and its top at half the
            // layout height.
            leanText.setX(DensityUtils.dp2px(getContext(), 30) - leanText.getWidth() / 2);
            leanText.setY(layoutHeight / 2);
            leanText.setRotation(90);
            // A non-square view turned about its centre moves its visible edges by half the
            // width-height difference; e.g. a 300×200 view gives 50 px, which is used to offset
            // the turned view.
            int space = (sampleView.getWidth() - sampleView.getHeight()) / 2;
            sampleView.setTranslationX(space - DensityUtils.dp2px(getContext(), -5));
            sampleView.setY(layoutHeight - sampleView.getHeight() - space - DensityUtils.dp2px(getContext(), 10));
            sampleView.setRotation(90);
            titleBackView.setTranslationY(0);
            titleBackView.setX(layoutWidth - titleBackView.getWidth() - DensityUtils.dp2px(getContext(), 20));
            titleBackView.setRotation(90);
        } else if (degree == -90) {
            leanText.setX(layoutWidth - DensityUtils.dp2px(getContext(), 30) - leanText.getWidth() / 2);
            leanText.setY(layoutHeight / 2);
            leanText.setRotation(-90);
            sampleView.setTranslationY(0);
            sampleView.setX(DensityUtils.dp2px(getContext(), 1));
            sampleView.setRotation(-90);
            titleBackView.setTranslationX(0);
            titleBackView.setY(layoutHeight - titleBackView.getWidth() - DensityUtils.dp2px(getContext(), 30));
            titleBackView.setRotation(-90);
        }

        // Cancelling before starting makes each call replay the fade from alpha 0, even when a
        // fade is still running.
        titleBackFade.cancel();
        sampleFade.cancel();
        leanTextFade.cancel();
        titleBackFade.start();
        sampleFade.start();
        leanTextFade.start();

        // setX and setY above change only the translation, so zeroing translation and rotation
        // puts the views back where layout placed them.
        if (degree == 0) {
            leanText.setTranslationX(0);
            leanText.setTranslationY(0);
            leanText.setRotation(0);
            sampleView.setTranslationX(0);
            sampleView.setTranslationY(0);
            sampleView.setRotation(0);
            titleBackView.setTranslationX(0);
            titleBackView.setTranslationY(0);
            titleBackView.setRotation(0);
        }

        // Each animation starts from the icon's current rotation, so a half-finished turn goes on
        // smoothly toward the new target.
        lightRotation = ObjectAnimator.ofFloat(lightView, "rotation", lightView.getRotation(), degree);
        lightRotation.setDuration(200);
        lightRotation.start();
        albumRotation = ObjectAnimator.ofFloat(albumView, "rotation", albumView.getRotation(), degree);
        albumRotation.setDuration(200);
        albumRotation.start();
        shutterRotation = ObjectAnimator.ofFloat(shutterView, "rotation", shutterView.getRotation(), degree);
        shutterRotation.setDuration(200);
        shutterRotation.start();

    }

    /**
     * The rotation animators need null checks because they exist only after rotateViews; the fades
     * exist from construction.
     */
    public void cancelAnimations() {
        try {
            if (lightRotation != null) lightRotation.cancel();
            if (albumRotation != null) albumRotation.cancel();
            if (shutterRotation != null) shutterRotation.cancel();
            titleBackFade.cancel();
            sampleFade.cancel();
            leanTextFade.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the angle back from the hint view, so it reflects the last rotateViews; e.g. a
     * rotation of 90.0f gives 90, and any other angle gives 0.
     */
    public int getLeanAngle() {
        if (leanText != null) {
            int angle = (int) leanText.getRotation();
            if (angle == 90 || angle == -90) return angle;
        }
        return 0;
    }

    /**
     * The generic return lets callers assign without a cast; the view type is checked only at the
     * assignment.
     */
    private <T extends View> T findView(int resId) {
        return activity.findViewById(resId);
    }

}
