/*
 * A ScaleGestureDetector bound to a ScaleListener; the onTouchEvent override only delegates,
 * leaving pinch detection unchanged.
 */
package com.garrora.correction.customview.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class PinchDetector extends ScaleGestureDetector {

    PinchDetector(Context context, ScaleListener listener) {
        super(context, listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }
}
