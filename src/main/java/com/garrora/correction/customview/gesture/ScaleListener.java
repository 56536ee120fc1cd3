/*
 * Zooms the target view by setting scaleX and scaleY to baseScale times the detector's factor.
 * That factor stays measured from the start of the gesture because onScale returns false.
 * onScaleEnd commits the result as the next baseScale, and resetScale snaps back to 1 when scaling
 * is enabled and the committed scale is below 1.
 */
package com.garrora.correction.customview.gesture;

import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

public class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    private View view;

    private float currentScale = 1f;
    private float baseScale = 1f;
    private boolean scaleEnabled = false;

    ScaleListener(View view, ViewGroup container) {
        this.view = view;
    }

    float getScale() {
        return currentScale;
    }

    void resetScale() {
        if (scaleEnabled && baseScale < 1f) {
            currentScale = 1f;
            view.setScaleX(currentScale);
            view.setScaleY(currentScale);
            baseScale = currentScale;
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The cap skips the update rather than clamping it: baseScale 2 with factor 1.6 gives 3.2,
        // so the view keeps its last scale.
        if (baseScale * detector.getScaleFactor() < 3f) {
            currentScale = baseScale * detector.getScaleFactor();
            view.setScaleX(currentScale);
            view.setScaleY(currentScale);
        }
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        baseScale = currentScale;
    }

    void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }
}
