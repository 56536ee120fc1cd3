/*
 * Routes touches on a container to either panning or pinch zoom of a target view. Single-pointer
 * events drive a PanListener-backed GestureDetector while dragEnabled holds. From the first
 * two-pointer event until the last finger lifts, events go to the ScaleListener-backed detector,
 * and each one pushes the current scale into PanListener so its pan limits follow the zoom.
 * setInteractive passes one flag to both listeners and schedules a one-shot fit of the target to
 * the container.
 */
package com.garrora.correction.customview.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class GestureZoomHandler {

    private ViewGroup container;
    private View target;
    private ScaleListener scaleListener;
    private PinchDetector scaleDetector;
    private PanListener panListener;
    private PanDetector panDetector;
    private ScaleChangeListener listener;
    /**
     * Cleared by any two-pointer event and set again only by ACTION_UP, so panning cannot resume
     * in the middle of a pinch.
     */
    private boolean dragEnabled = true;

    private GestureZoomHandler(Context context, ViewGroup container, View target, ImageView targetImage, TapListener listener) {
        this.target = target;
        this.container = container;
        scaleListener = new ScaleListener(target, container);
        panListener = new PanListener(target, container, targetImage, listener);
        scaleDetector = new PinchDetector(context, scaleListener);
        panDetector = new PanDetector(context, panListener);

        // A non-clickable view does not consume touches by default, so the container's listener
        // receives them.
        target.setClickable(false);
        container.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getPointerCount() == 1 && dragEnabled) {
                    return panDetector.onTouchEvent(event);
                }

                // Also entered with one pointer after a pinch, so the scale detector still sees
                // the remaining finger and the final ACTION_UP.
                if (event.getPointerCount() == 2 || !dragEnabled) {
                    dragEnabled = (event.getAction() == MotionEvent.ACTION_UP);
                    if (dragEnabled) {
                        scaleListener.resetScale();
                    }
                    // The scale is read before the detector handles this event, so PanListener
                    // gets the value left by the previous event.
                    panListener.setScale(scaleListener.getScale());
                    if (GestureZoomHandler.this.listener != null) {
                        GestureZoomHandler.this.listener.onScaleChanged(scaleListener.getScale());
                    }
                    return scaleDetector.onTouchEvent(event);
                }

                // Reached only with drag enabled and neither one nor two pointers; the event stays
                // unconsumed.
                return false;
            }
        });
    }

    public static GestureZoomHandler create(Context context, ViewGroup container, View target, ImageView targetImage, TapListener tapListener) {
        return new GestureZoomHandler(context, container, target, targetImage, tapListener);
    }

    /**
     * Once sizes are measured, resizes the target so one side fills the container at the same
     * aspect ratio.
     */
    private void adjustLayout() {
        target.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so the fit runs once per call; returning true lets the frame draw.
                target.getViewTreeObserver().removeOnPreDrawListener(this);

                final float imageWidth = target.getWidth();
                final float imageHeight = target.getHeight();
                final float containerWidth = container.getWidth();
                final float containerHeight = container.getHeight();

                final ViewGroup.LayoutParams params = target.getLayoutParams();

                // Width fit first: a 500x300 target in a 1000x1000 container scales by 2 to
                // 1000x600, which fits.
                if (imageWidth < containerWidth) {
                    final float scale = containerWidth / imageWidth;
                    final float updatedImageHeight = scale * imageHeight;

                    if (updatedImageHeight <= containerHeight) {
                        params.width = (int) containerWidth;
                        params.height = (int) updatedImageHeight;
                        target.setLayoutParams(params);
                        return true;
                    }
                }

                // For 300x500 in 1000x800 the width fit gave 1000x1666 and was skipped, so the
                // height fit gives 480x800.
                if (imageHeight < containerHeight) {
                    final float scale = containerHeight / imageHeight;
                    final float updatedImageWidth = scale * imageWidth;

                    if (updatedImageWidth <= containerWidth) {
                        params.width = (int) updatedImageWidth;
                        params.height = (int) containerHeight;
                        target.setLayoutParams(params);
                        return true;
                    }
                }

                target.setLayoutParams(params);
                return true;
            }
        });
    }

    /**
     * The same flag enables pinch scaling and sets PanListener's zoom lock, then the layout is
     * refitted.
     */
    public void setInteractive(boolean interactive) {
        scaleListener.setScaleEnabled(interactive);
        panListener.setZoomLocked(interactive);
        adjustLayout();
    }

    public interface ScaleChangeListener {
        void onScaleChanged(float scale);
    }
}
