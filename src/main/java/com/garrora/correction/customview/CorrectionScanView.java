/*
 * Draws a horizontal scan-line drawable that sweeps up and down the view while running. Attributes
 * set padding, width, height and duration, and each measure pass calls setLinePadding to turn them
 * into drawable bounds. start() shows the view and runs an endlessly repeating ValueAnimator that
 * writes lineOffset, and onDraw uses that value as a vertical translation inside a clip rectangle.
 * On every repeat the sweep direction flips and the image swaps between the plain and rotated
 * line. stop() halts the sweep, and hide() also resets the image and removes the view from layout.
 */
package com.garrora.correction.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.garrora.correction.R;
import com.garrora.utils.DensityUtils;

public class CorrectionScanView extends View implements ValueAnimator.AnimatorUpdateListener, ValueAnimator.AnimatorListener {
    private Interpolator interpolator;
    Drawable lineDrawable;
    int linePaddingLeft;
    int linePaddingRight;
    int linePaddingTop;
    int linePaddingBottom;
    /**
     * Defaults to the screen width in pixels. setLinePadding centers a line of this width and
     * skips centering only when the value is -1.
     */
    int lineWidth = DensityUtils.getScreenWidth(getContext());
    float lineHeight = 0.3f;


    private ValueAnimator scanAnimator;

    /**
     * These are the sweep limits in pixels and are used as animator values: lineStart sits 60dp
     * above the top and lineEnd 60dp above the screen bottom, as set in initDefaults.
     */
    private int lineStart;
    private int lineEnd;
    /**
     * True while the current pass runs from lineStart down to lineEnd; onAnimationRepeat toggles
     * it.
     */
    private boolean reversed = false;
    /**
     * 执行一次动画的时间
     */
    private int duration = 1000;

    /**
     * Holds the latest animated value and starts at lineEnd, so the first pass begins at the
     * bottom limit.
     */
    private int lineOffset = 0;  //线的y轴位置
    /**
     * Constructor used when instantiating the view programmatically.
     *
     * @param context The context.
     */
    public CorrectionScanView(Context context) {
        this(context, null);
    }

    /**
     * Constructor
     *
     * @param context The context.
     * @param attrs   Attributes passed to the view.
     */
    public CorrectionScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Constructor
     *
     * @param context  The context.
     * @param attrs    Attributes passed to the view.
     * @param defStyle Definition style for the view.
     */
    public CorrectionScanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Must run first, because lineOffset is copied from lineEnd at the end of this method.
        initDefaults();
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CorrectionScanView);

        lineDrawable = a.getDrawable(R.styleable.CorrectionScanView_correction_scanLineDrawable);

        final int padding = a.getDimensionPixelSize(R.styleable.CorrectionScanView_correction_linePadding, 0);
        // The shared padding is the fallback for each side, so a side attribute overrides only its
        // own edge. For example, padding 8px with paddingTop 20px gives top 20 and the other three
        // sides 8.
        linePaddingLeft = linePaddingRight = linePaddingBottom = linePaddingTop = padding;
        linePaddingLeft = a.getDimensionPixelSize(R.styleable.CorrectionScanView_correction_linePaddingLeft, linePaddingLeft);
        linePaddingRight = a.getDimensionPixelSize(R.styleable.CorrectionScanView_correction_linePaddingRight, linePaddingRight);
        linePaddingBottom = a.getDimensionPixelSize(R.styleable.CorrectionScanView_correction_linePaddingBottom, linePaddingBottom);
        linePaddingTop = a.getDimensionPixelSize(R.styleable.CorrectionScanView_correction_linePaddingTop, linePaddingTop);
        lineWidth = a.getDimensionPixelSize(R.styleable.CorrectionScanView_correction_lineWidth, lineWidth);
        // Without the attribute the field's 0.3 default is kept, so the fraction rule applies.
        if (a.hasValue(R.styleable.CorrectionScanView_correction_lineHeight))
            lineHeight = a.getDimensionPixelSize(R.styleable.CorrectionScanView_correction_lineHeight, 0);


        duration = a.getInt(R.styleable.CorrectionScanView_correction_duration, duration);
        a.recycle();
        lineOffset = lineEnd;

        setVisibility(View.GONE);//需要手动开启
    }

    private void initDefaults() {
        interpolator = new LinearInterpolator();
        lineStart = -DensityUtils.dp2px(getContext(), 60);
        // If 60dp converts to 180px on a 2000px-tall screen, lineEnd is 1820 and lineStart is
        // -180.
        lineEnd = DensityUtils.getScreenHeight(getContext()) - DensityUtils.dp2px(getContext(), 60);
    }

    private void updateAnimator() {
        // The animator is built once and reused, so the duration is applied only on the first
        // build; later calls only reset its values.
        if (scanAnimator == null) {
            scanAnimator = new ValueAnimator();
            scanAnimator.setRepeatMode(ValueAnimator.RESTART);
            scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scanAnimator.setInterpolator(interpolator);
            scanAnimator.addUpdateListener(this);
            scanAnimator.addListener(this);
            scanAnimator.setDuration(duration);
        }
        // Each call resets the direction to an upward pass from lineEnd to lineStart, whatever
        // onAnimationRepeat set last.
        scanAnimator.setIntValues(lineEnd, lineStart);
    }

    private void stopAnimator() {
        if (scanAnimator != null) {
            // end() moves the animator to its final value before cancel(), so the line is left at
            // the target of the current pass.
            scanAnimator.end();
            scanAnimator.cancel();
        }
    }

    public void start() {
        // onAnimationRepeat may have left the rotated image in place, and setting the drawable
        // also recomputes its bounds.
        setDrawableLine(R.mipmap.correction_scan_line);//开始扫描,需要重置一下线样式
        setVisibility(View.VISIBLE);

        updateAnimator();

        // Calling start() while the sweep is running only refreshes the drawable, visibility and
        // values; it does not restart the animation.
        if (scanAnimator != null && !scanAnimator.isRunning()) {
            scanAnimator.start();
        }

    }

    public void stop() {
        stopAnimator();
    }

    public void hide() {
        stopAnimator();
        setDrawableLine(R.mipmap.correction_scan_line);//隐藏的时候，重置下线样式
        setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // Each repeat flips direction. After an upward pass (reversed false), the next pass runs
        // from lineStart to lineEnd with the rotated image, and the one after that goes back up
        // with the plain image.
        if (reversed) {
            setDrawableLine(R.mipmap.correction_scan_line);
            scanAnimator.setIntValues(lineEnd, lineStart);
            reversed = false;
            invalidate();
        } else {
            setDrawableLine(R.mipmap.correction_scan_line_rotate);
            scanAnimator.setIntValues(lineStart, lineEnd);
            reversed = true;
            invalidate();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator holds int values, so the cast yields the pixel offset that onDraw applies.
        lineOffset = (int) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lineDrawable == null) {
            return;
        }
        canvas.save();
        final Rect bounds = lineDrawable.getBounds();
        // The clip keeps the line between linePaddingTop and lineEnd minus the bottom padding. At
        // offsets near lineStart, for example -180, the drawable lies mostly above the clip and is
        // hidden.
        canvas.clipRect(bounds.left, linePaddingTop,
                bounds.right, (lineEnd - linePaddingBottom));
        // The drawable's bounds already start at linePaddingTop, so the drawn top is
        // linePaddingTop plus lineOffset.
        canvas.translate(0, lineOffset);
        lineDrawable.draw(canvas);
        canvas.restore();
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Bounds depend on the measured size, so they are rebuilt after every measure from the
        // current padding fields.
        setLinePadding(linePaddingLeft, linePaddingTop, linePaddingRight, linePaddingBottom);
    }

    public void setLinePadding(int left, int top, int right, int bottom) {
        linePaddingLeft = left;
        linePaddingRight = right;
        linePaddingBottom = bottom;
        linePaddingTop = top;
        if (lineDrawable != null) {
            // a height above 1 is in pixels, otherwise a fraction of the measured height
            int lineHeight1 = this.lineHeight > 1 ? (int) this.lineHeight : (int) (getMeasuredHeight() * this.lineHeight);
            // With a measured width of 1080 and lineWidth 900, each side gets 90px, which replaces
            // any left or right padding passed in. A lineWidth wider than the view gives negative
            // padding.
            if (lineWidth != -1) {
                linePaddingLeft = (getMeasuredWidth() - lineWidth) / 2;
                linePaddingRight = linePaddingLeft;
            }
            lineDrawable.setBounds(linePaddingLeft, linePaddingTop, getMeasuredWidth() - linePaddingRight,
                    linePaddingTop + lineHeight1);
            // Only an existing animator is refreshed, and refreshing also resets it to the upward
            // direction.
            if (scanAnimator != null)
                updateAnimator();
        }
    }

    public void setDrawableLine(Drawable drawable) {
        lineDrawable = drawable;
        // The new drawable gets its bounds from the current padding and the measured size.
        setLinePadding(linePaddingLeft, linePaddingTop, linePaddingRight, linePaddingBottom);
    }

    public void setDrawableLine(int drawableId) {
        setDrawableLine(getResources().getDrawable(drawableId));
    }
}
