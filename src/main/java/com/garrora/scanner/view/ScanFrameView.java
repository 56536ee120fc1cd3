/*
 * Draws a scanner overlay: a dimmed mask around a square frame, theme-coloured L-shaped corners
 * and, when enabled, a scan-line bitmap that sweeps down the frame. The constructor reads the
 * styled attributes, fixes the frame's position once, builds the paints and loads the bitmap.
 * startScanAnimation drives lineY and calls invalidate on each tick, and onDraw repaints the mask,
 * the corners and the line from the shared fields. The line only moves while the animator runs,
 * and it is only painted while showScanLine is true.
 */
package com.garrora.scanner.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.garrora.scanner.R;
import com.garrora.utils.DensityUtils;

/**
 * 用来显示动画的view。包括一个扫描框，特别的风格处理。
 */
public final class ScanFrameView extends View {
    private Paint maskPaint;
    private Paint scanLinePaint;
    private Bitmap scanLineBitmap;
    /**
     * Set once in the constructor and never moved, so the frame ignores the view's own size and
     * layout position.
     */
    private Rect frameRect;

    private int themeColor;

    /**
     * 扫描框四个角的宽度。
     */
    int cornerWidth;
    /**
     * 扫描框四个角的长度。
     */
    int cornerLength;
    private int maskColor;
    private int lineHeight;
    /**
     * Horizontal position of the scan line, fixed so that the bitmap is centred in the frame.
     */
    private int lineX;

    /**
     * Non-null only between startScanAnimation and stopScanAnimation, and used as the "already
     * running" flag.
     */
    private ValueAnimator animator;
    private int frameSize = 0;
    /**
     * Starts at -100, so the bitmap is drawn at y = -100 until the first animator update replaces
     * it.
     */
    private int lineY = -100;
    private boolean showScanLine = false;

    /**
     * 绘制四个角的画笔。
     */
    private Paint fillPaint;
    /**
     * 主题色不是白色时，绘制扫描框边框的画笔。
     */
    private Paint strokePaint;

    public ScanFrameView(Context context) {
        this(context, null);
    }

    public ScanFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attribute defaults: a line height of 80 px, and 0 for both the corner width and the frame
     * size, which gives an empty frame unless the layout sets a size.
     */
    public ScanFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScanFrameView);
        themeColor = typedArray.getColor(R.styleable.ScanFrameView_theme_color, getResources().getColor(R.color.theme_color));
        maskColor = typedArray.getColor(R.styleable.ScanFrameView_mask_color, getResources().getColor(R.color.viewfinder_mask));
        lineHeight = typedArray.getDimensionPixelSize(R.styleable.ScanFrameView_line_height, 80);
        cornerWidth = typedArray.getDimensionPixelSize(R.styleable.ScanFrameView_rect_width, 0);
        // The corner arm is four times the corner width, for example a width of 10 gives 40. This
        // uses the width before onDraw clamps it to 15.
        cornerLength = cornerWidth * 4;
        frameSize = typedArray.getDimensionPixelSize(R.styleable.ScanFrameView_size, 0);
        typedArray.recycle();

        // Centres the frame on the screen width rather than the view width. For example, a screen
        // width of 1080 and a size of 600 give left = 240, right = 840, with the top 160 dp down.
        int left = (DensityUtils.getScreenWidth(getContext()) - frameSize) / 2;
        int top = DensityUtils.dpToPx(context, 160.0F);
        frameRect = new Rect(left, top, left + frameSize, top + frameSize);

        initPaints();

        scanLineBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.scanner_scan_line);
        // For example, left = 240, frameSize = 600 and a bitmap width of 500 give lineX = 240 + 50
        // = 290.
        lineX = frameRect.left + (frameSize - scanLineBitmap.getWidth()) / 2;
    }

    /**
     * Redraws only when the flag actually changes, so repeated calls with the same value cost
     * nothing.
     */
    public void setShowScanLine(boolean showScanLine) {
        if (this.showScanLine == showScanLine) {
            return;
        }
        this.showScanLine = showScanLine;
        invalidate();
    }

    /**
     * strokePaint is only created when the theme colour is not white. drawFrameCorners checks the
     * same condition before using it, so the two checks must stay in step.
     */
    private void initPaints() {
        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(themeColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(dpToPx(1));
        if (themeColor != Color.WHITE) {
            strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            strokePaint.setColor(themeColor);
            strokePaint.setStrokeWidth(dpToPx(1));
            strokePaint.setStyle(Paint.Style.STROKE);
        }
        scanLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scanLinePaint.setStrokeWidth(dpToPx(2));
        scanLinePaint.setStyle(Paint.Style.FILL);
        scanLinePaint.setDither(true);
        scanLinePaint.setColor(themeColor);
    }

    /**
     * Calling this again while the animator exists does nothing, so it does not stack up
     * animators.
     */
    public void startScanAnimation() {
        if (animator == null) {
            // Runs from 0 to frameSize - lineHeight over 2 s, repeating from the start. For
            // example, 600 - 80 gives offsets 0 to 520, so an 80 px line ends its sweep at the
            // frame bottom.
            animator = ValueAnimator.ofInt(0, frameSize - lineHeight);
            animator.setDuration(2000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(
                    animation -> {
                        int value = (int) animation.getAnimatedValue();
                        // Turns the offset into a canvas y by adding the frame top, then requests
                        // a redraw so onDraw paints the line there.
                        lineY = frameRect.top + value;
                        invalidate();
                    }
            );
            animator.start();
        }
    }

    /**
     * Clears the field so that a later startScanAnimation builds a new animator. lineY keeps its
     * last value.
     */
    public void stopScanAnimation() {
        if (animator != null) {
            animator.end();
            animator.cancel();
            animator = null;
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // frameRect is always set in the constructor, so this return only matters if that changes.
        if (frameRect == null) {
            // 未定义扫描框时，不绘制。
            return;
        }

        // 结合frame重新绘制整个视图。
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // The order matters: the mask goes down first, then the corners, then the line is painted
        // on top of both.
        drawMask(canvas, frameRect, width, height);
        drawFrameCorners(canvas, frameRect);
        if (showScanLine) {
            // scanLinePaint is only used for flags like dithering here, since drawing a bitmap
            // takes its colours from the bitmap.
            canvas.drawBitmap(scanLineBitmap, lineX, lineY, scanLinePaint);
        }
    }

    /**
     * Four bands: full width above the frame, the left strip, the right strip and full width
     * below. Together they leave columns left to right and rows top to bottom (both inclusive)
     * undimmed.
     */
    private void drawMask(Canvas canvas, Rect frame, int width, int height) {
        maskPaint.setColor(maskColor);
        canvas.drawRect(0, 0, width, frame.top, maskPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, maskPaint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, maskPaint);
        canvas.drawRect(0, frame.bottom + 1, width, height, maskPaint);
    }

    /**
     * Each corner is two bars of thickness cornerWidth, one vertical and one horizontal, with arms
     * of cornerWidth + cornerLength that form an L flush with the frame edges.
     */
    private void drawFrameCorners(Canvas canvas, Rect frame) {
        if (themeColor != Color.WHITE) {
            // 主题色不是白色时绘制边框。
            canvas.drawRect(frame, strokePaint);
        }
        // 左上角。
        cornerWidth = cornerWidth > 15 ? 15 : cornerWidth;
        // Before this line, cornerWidth is capped at 15 and the cap is written back to the field,
        // so it lasts for later draws. cornerLength is not recomputed.
        canvas.drawRect(frame.left, frame.top + cornerWidth, frame.left + cornerWidth, frame.top + cornerWidth + cornerLength, fillPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + cornerWidth + cornerLength, frame.top + cornerWidth, fillPaint);

        // 右上角。
        canvas.drawRect(frame.right - cornerWidth, frame.top + cornerWidth, frame.right, frame.top + cornerLength + cornerWidth, fillPaint);
        canvas.drawRect(frame.right - cornerLength - cornerWidth, frame.top, frame.right, frame.top + cornerWidth, fillPaint);

        // 左下角。
        canvas.drawRect(frame.left, frame.bottom - cornerLength - cornerWidth, frame.left + cornerWidth, frame.bottom, fillPaint);
        canvas.drawRect(frame.left, frame.bottom - cornerWidth, frame.left + cornerWidth + cornerLength, frame.bottom, fillPaint);

        // 右下角。
        canvas.drawRect(frame.right - cornerWidth, frame.bottom - cornerLength - cornerWidth, frame.right - cornerWidth + cornerWidth, frame.bottom, fillPaint);
        canvas.drawRect(frame.right - cornerLength - cornerWidth, frame.bottom - cornerWidth, frame.right, frame.bottom, fillPaint);
    }

    /**
     * The cast truncates the result. For example, 1 dp at density 2.75 gives 2 px.
     */
    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
