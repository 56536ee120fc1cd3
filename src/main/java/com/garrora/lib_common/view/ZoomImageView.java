/*
 * Pinch-zooms the image by scaling the view itself around the gesture focus; scale persists
 * between gestures and stays within 1 to 3.
 */
package com.garrora.lib_common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可双指缩放的 ImageView (1 到 3 倍, 以手势中心缩放)
 */
public class ZoomImageView extends AppCompatImageView {
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scale builds up across events and is clamped: at 2.5, a factor of 1.5 gives
                // 3.75, which is stored as 3.
                scale = Math.max(1f, Math.min(3f, scale * detector.getScaleFactor()));
                // The pivot follows the current focus, so moving the fingers also moves the zoom
                // centre.
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // Returns true without calling super, so click and long-press listeners set on this view
        // do not fire.
        return true;
    }
}
