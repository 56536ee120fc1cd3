/*
 * Moves the target view's translation in response to drags and reports taps, keeping the scaled
 * view inside limits measured against the container. The first onDown captures base and container
 * sizes and the initial limits. setScale, fed by GestureZoomHandler on pinch events, recomputes
 * the scaled size and the four limit fields, and pulls the view back when a scale change leaves it
 * past them. onScroll then clamps each drag against those shared limits, and onSingleTapUp
 * forwards taps on the scaled view's area to TapListener.
 */
package com.garrora.correction.customview.gesture;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class PanListener extends GestureDetector.SimpleOnGestureListener {
    private ViewGroup container;
    private View view;
    private ImageView image;
    /**
     * Displayed drawable size in pixels, filled lazily on the first onDown.
     */
    private int[] imageSize;
    private float scale = 1f;

    private float translateX = 0f;
    private float translateY = 0f;
    private TapListener tapListener;
    private float scaledWidth = 0f;
    private float scaledHeight = 0f;
    private float prevScaledWidth = 0;
    private float prevScaledHeight = 0;
    /**
     * Base and container sizes are captured once, at the first touch; later layout changes are not
     * read again.
     */
    private boolean initialized = false;

    private int baseWidth = 0;
    private int baseHeight = 0;
    private int containerWidth = 0;
    private int containerHeight = 0;

    /**
     * maxTranslateX and maxTranslateY bound how far the view may move left or up, as positive
     * distances; minTranslateX and minTranslateY bound moves right or down.
     */
    private float maxTranslateX = 0;
    private float maxTranslateY = 0;
    private float minTranslateX = 0;
    private float minTranslateY = 0;
    private boolean zoomLocked = false;
    private float fitScale = 0f;

    PanListener(View view, ViewGroup container, ImageView image, TapListener tapListener) {
        this.view = view;
        this.container = container;
        this.image = image;
        this.tapListener = tapListener;
    }

    /**
     * Used when the scaled width reaches the container; each side overhangs its layout edge by
     * half the growth, so base 1000 in a 1000 container at scale 2 gives an overhang of 500 and
     * 500 of travel each way.
     */
    private void clampXWhenLarge(float newScale) {
        maxTranslateX = ((scaledWidth - baseWidth) / 2.f) - (container.getWidth() - view.getRight());
        minTranslateX = ((scaledWidth - baseWidth) / 2.f) - view.getLeft();

        /* handling image overlapping when scale is changing happen */
        if (newScale < scale && translateX < 0) {
            if (-translateX > maxTranslateX) {
                final float diffX = (prevScaledWidth - scaledWidth) / 2.f;
                view.setTranslationX(view.getTranslationX() + diffX);
                translateX += diffX;
                return;
            }
        }

        if (newScale < scale && translateX > 0) {
            if (translateX > minTranslateX) {
                final float diffX = (prevScaledWidth - scaledWidth) / 2.f;
                view.setTranslationX(view.getTranslationX() - diffX);
                translateX -= diffX;
            }
        }
    }

    /**
     * Called when the scaled height is below the container; each limit is the gap to the container
     * edge minus the overhang, so top 200 with base height 600 at scale 1.2 leaves 200 - 60 = 140
     * upward.
     */
    private void clampYWhenLarge(float newScale) {
        maxTranslateY = view.getTop() - (scaledHeight - baseHeight) / 2.f;
        minTranslateY = container.getHeight() - view.getBottom() - (scaledHeight - baseHeight) / 2.f;


        // Under the zoom lock the view is recentred vertically before the growth checks.
        if (zoomLocked) {
            translateY = 0;
            view.setTranslationY(translateY);
        }

                /* handling image overlapping when scale is changing happen */
        if (newScale > scale && translateY < 0) {
            if (-translateY > maxTranslateY) {
                final float diffY = (scaledHeight - prevScaledHeight) / 2.f;
                view.setTranslationY(view.getTranslationY() + diffY);
                translateY += diffY;
                return;
            }
        }

        if (newScale > scale && translateY > 0) {
            if (translateY > minTranslateY) {
                final float diffY = (scaledHeight - prevScaledHeight) / 2.f;
                view.setTranslationY(view.getTranslationY() - diffY);
                translateY -= diffY;
            }
        }
    }

    /**
     * Scaled height covers the container; setScale has just set maxTranslateY, and this sets the
     * downward limit as the overhang minus the top gap.
     */
    private void clampYWhenSmall(float newScale) {
        minTranslateY = ((scaledHeight - baseHeight) / 2.f) - view.getTop();
        /* handling image overlapping when scale is changing happen */
        if (newScale < scale && translateY < 0) {
            if (-translateY > maxTranslateY) {
                final float diffY = (prevScaledHeight - scaledHeight) / 2.f;
                view.setTranslationY(view.getTranslationY() + diffY);
                translateY += diffY;
                return;
            }
        }

        if (newScale < scale && translateY > 0) {
            if (translateY > minTranslateY) {
                final float diffY = (prevScaledHeight - scaledHeight) / 2.f;
                view.setTranslationY(view.getTranslationY() - diffY);
                translateY -= diffY;
            }
        }
    }

    /**
     * Scaled width is below the container; under the zoom lock the view is recentred horizontally,
     * and the limits become the side gaps minus the overhang.
     */
    private void clampXWhenSmall(float newScale) {
        if (zoomLocked) {
            translateX = 0;
            view.setTranslationX(0);
        }

        maxTranslateX = view.getLeft() - (scaledWidth - baseWidth) / 2.f;
        minTranslateX = (container.getWidth() - view.getRight()) - (scaledWidth - baseWidth) / 2.f;

        /* handling image overlapping when scale is changing happen */
        if (newScale > scale && translateX < 0) {
            if (-translateX > maxTranslateX) {
                final float diffX = (scaledWidth - prevScaledWidth) / 2.f;
                view.setTranslationX(view.getTranslationX() + diffX);
                translateX += diffX;
                return;
            }
        }

        if (newScale > scale && translateX > 0) {
            if (translateX > minTranslateX) {
                final float diffX = (scaledWidth - prevScaledWidth) / 2.f;
                view.setTranslationX(view.getTranslationX() - diffX);
                translateX -= diffX;
            }
        }
    }

    /**
     * xPadding is half the blank width beside the displayed image, times the scale, and both
     * horizontal limits shrink by it; a 1000 container, an 800 image and scale 2 give 200.
     */
    private void translateHorizontally(float dx) {
        final float maxWidth = container.getMeasuredWidth();
        final float emptySpace = maxWidth - imageSize[0];

        float xPadding = (emptySpace * scale) / 2.f;
        float realImageWidth = xPadding / scale + imageSize[0];
        float xDiff = 0;
        if (realImageWidth < fitScale) {
            float fittedX = (fitScale - realImageWidth) * scale;
            xDiff = fittedX;
        }

        // Inside the limit the drag applies in full; otherwise the offset is pinned at the limit,
        // so limit 300, offset -250 and dx -100 give -300.
        if ((dx < 0 && (Math.abs(translateX + dx) < maxTranslateX - xPadding + xDiff))
                || (dx > 0 && (translateX + dx < minTranslateX - xPadding))) {
            translateX += dx;
            view.setTranslationX(translateX);
        } else {

            if (dx < 0 && Math.abs(translateX + dx) > maxTranslateX - xPadding + xDiff) {
                translateX = -(maxTranslateX - xPadding + xDiff);
                view.setTranslationX(translateX);
                return;
            }

            if (dx > 0 && translateX + dx > minTranslateX - xPadding) {
                translateX = (minTranslateX - xPadding);
                view.setTranslationX(translateX);
            }
        }
    }

    /**
     * Same clamping as the horizontal case, with no padding term; a zero dy changes nothing.
     */
    private void translateVertically(float dy) {
        if ((dy < 0 && Math.abs(translateY + dy) < maxTranslateY) || (dy > 0 && translateY + dy < minTranslateY)) {
            translateY += dy;
            view.setTranslationY(translateY);
        } else {
            if (dy < 0 && Math.abs(translateY + dy) > maxTranslateY) {
                translateY = -maxTranslateY;
                view.setTranslationY(-maxTranslateY);
                return;
            }

            if (dy > 0 && translateY + dy > minTranslateY) {
                translateY = minTranslateY;
                view.setTranslationY(translateY);
            }
        }
    }

    /**
     * Picks the clamp helpers by comparing the new scaled size with the container size taken at
     * the first touch.
     */
    void setScale(float scale) {
        scaledWidth = baseWidth * scale;
        scaledHeight = baseHeight * scale;

        if (scaledWidth < containerWidth) {
            clampXWhenSmall(scale);
        } else {
            clampXWhenLarge(scale);

        }

        if (scaledHeight < containerHeight) {
            clampYWhenLarge(scale);
        } else {
            // Upward limit for a view taller than the container: the overhang minus the bottom
            // gap.
            maxTranslateY = (scaledHeight - baseHeight) / 2.f - (container.getHeight() - view.getBottom());
            clampYWhenSmall(scale);
        }

        // The previous sizes and scale are stored only after the helpers run, because they compare
        // newScale with the old scale to tell growth from shrink.
        prevScaledWidth = scaledWidth;
        prevScaledHeight = scaledHeight;
        this.scale = scale;
    }

    /**
     * Returning true makes the detector report ACTION_DOWN as handled, so the container keeps
     * receiving the rest of the gesture.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if (imageSize == null) {
            imageSize = getDisplayedImageSize(image);
        }

        if (!initialized) {
            initialized = true;
            maxTranslateX = view.getLeft();
            maxTranslateY = view.getTop();
            minTranslateX = container.getWidth() - view.getRight();
            minTranslateY = container.getHeight() - view.getBottom();
            baseWidth = view.getWidth();
            baseHeight = view.getHeight();
            prevScaledWidth = baseWidth;
            prevScaledHeight = baseHeight;
            scaledWidth = baseWidth;
            scaledHeight = baseHeight;
            containerWidth = container.getWidth();
            containerHeight = container.getHeight();
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
        // GestureDetector reports distance as previous minus current position; negating it gives
        // the finger's movement.
        dx = -dx;
        dy = -dy;

        // Once zoomed past 1 or locked, an axis pans only where the scaled view exceeds the
        // container.
        if (zoomLocked || scale > 1f) {
            if (scaledWidth > containerWidth) {
                translateHorizontally(dx);
            }

            if (scaledHeight > containerHeight) {
                translateVertically(dy);
            }
        } else {
            translateHorizontally(dx);
            translateVertically(dy);
        }

        return super.onScroll(e1, e2, dx, dy);
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent event) {
        // The scaled view's area is built from its layout position and overhang; an axis wider
        // than the container uses the full container span.
        float imageLeft, imageTop, imageRight, imageBottom;

        imageLeft = scaledWidth > containerWidth
                ? 0 : view.getLeft() - (scaledWidth - baseWidth) / 2.f;
        imageTop = scaledHeight > containerHeight
                ? 0 : view.getTop() - (scaledHeight - baseHeight) / 2.f;
        // The else branch reduces to getRight() plus the overhang, so right 900 with an overhang
        // of 50 gives 950.
        imageRight = scaledWidth > containerWidth
                ? containerWidth : container.getWidth() - (container.getWidth() - view.getRight() - (scaledWidth - baseWidth) / 2.f);
        imageBottom = scaledHeight > containerHeight
                ? containerHeight : container.getHeight() - (container.getHeight() - view.getBottom() - (scaledHeight - baseHeight) / 2.f);
        final RectF imageRect = new RectF(imageLeft, imageTop, imageRight, imageBottom);
        if (imageRect.contains(event.getX(), event.getY())) {
            tapListener.onTap(event.getX(), event.getY(), scale, view.getTranslationX(), view.getTranslationY(), container.getWidth() / 2, container.getHeight() / 2);
            view.performClick();
        }
        return super.onSingleTapUp(event);
    }

    void setZoomLocked(boolean locked) {
        zoomLocked = locked;
    }

    /**
     * Scales the drawable bounds by the matrix scale entries at indices 0 and 4, so bounds of
     * 400x300 at scale 2.5 give 1000x750; with no drawable the result is 0x0.
     */
    private static int[] getDisplayedImageSize(ImageView im) {
        if (im.getDrawable() == null) {
            return new int[]{0, 0};
        }

        Rect bounds = im.getDrawable().getBounds();

        int bheight = bounds.height();
        int bwidth = bounds.width();

        Matrix m = im.getImageMatrix();
        float[] values = new float[10];
        m.getValues(values);

        int width = (int) (bwidth * values[0]);
        int height = (int) (bheight * values[4]);

        return new int[]{width, height};
    }
}
