/*
 * Records handwriting as lists of points and draws them. ACTION_DOWN opens a stroke and adds it to
 * strokes at once, ACTION_MOVE appends batched and current points, and ACTION_UP or ACTION_CANCEL
 * adds a last point and closes it. onDraw turns one-point strokes into dots and longer ones into
 * joined lines. The two getters export the points, raw or scaled. strokes is read and written
 * under the view's lock, and clear repaints with postInvalidate, which works from any thread.
 */
package com.garrora.module_oral.customview.doodle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.garrora.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handwriting pad: keeps each stroke as a list of PenPoint in view coordinates, draws them, and
 * tells the listener when a stroke starts, ends, or was only a tap.
 */
public class DoodleView extends View {

    /**
     * One inner list per stroke. The stroke being written is already in this list, so it shows
     * while the finger moves.
     */
    private final List<List<PenPoint>> strokes = new ArrayList<>();

    /**
     * Null between strokes. A move or up that arrives without a down is refused.
     */
    private List<PenPoint> currentStroke;

    private Paint paint;

    /**
     * minWidth and maxWidth are in dp, and only their mean is used: 2 and 4 give 3 dp.
     */
    private float minWidth = 2;

    private float maxWidth = 4;

    /**
     * The down point, used to tell a tap from a drag.
     */
    private float downX, downY;

    /**
     * Once a move passes the touch slop on either axis, this stays true until the next down.
     */
    private boolean moved;

    private OnSignedListener onSignedListener;

    public DoodleView(Context context) {
        this(context, null);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoodleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Called after paint exists, because it sets the width on paint.
        updateStrokeWidth();
    }

    public interface OnSignedListener {
        void onSignStart();

        void onSignEnd();

        void onSignTap();
    }

    public void setOnSignedListener(OnSignedListener listener) {
        this.onSignedListener = listener;
    }

    /**
     * 笔画最小宽度(dp)
     */
    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
        updateStrokeWidth();
    }

    /**
     * 笔画最大宽度(dp)
     */
    public void setMaxWidth(float maxWidth) {
        this.maxWidth = maxWidth;
        updateStrokeWidth();
    }

    private void updateStrokeWidth() {
        // The mean of the two widths, converted to pixels by DensityUtils.dp2px.
        paint.setStrokeWidth(DensityUtils.dp2px(getContext(), (minWidth + maxWidth) / 2));
    }

    public synchronized void clear() {
        strokes.clear();
        currentStroke = null;
        // postInvalidate, unlike invalidate, may be called off the UI thread.
        postInvalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled pad refuses the touch, so no stroke starts and the event can go
            // elsewhere.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture partway through a stroke.
                getParent().requestDisallowInterceptTouchEvent(true);
                synchronized (this) {
                    currentStroke = new ArrayList<>();
                    currentStroke.add(new PenPoint(x, y));
                    strokes.add(currentStroke);
                }
                downX = x;
                downY = y;
                moved = false;
                if (onSignedListener != null) {
                    onSignedListener.onSignStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke == null) {
                    return false;
                }
                synchronized (this) {
                    // MOVE events batch several samples; adding the historical ones keeps fast
                    // strokes from turning angular.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        currentStroke.add(new PenPoint(event.getHistoricalX(i), event.getHistoricalY(i)));
                    }
                    currentStroke.add(new PenPoint(x, y));
                }
                // E.g. with a slop of 16 px, a 10 px wobble still counts as a tap, and 20 px
                // sideways counts as a drag.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(x - downX) > slop || Math.abs(y - downY) > slop) {
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like an up, so the stroke is kept, not thrown away.
            case MotionEvent.ACTION_CANCEL:
                if (currentStroke == null) {
                    return false;
                }
                synchronized (this) {
                    currentStroke.add(new PenPoint(x, y));
                    currentStroke = null;
                }
                // 没有移动的一笔是点(比如小数点)，也作为笔画保留
                if (!moved && onSignedListener != null) {
                    onSignedListener.onSignTap();
                }
                // For a tap, onSignTap comes first and onSignEnd follows.
                if (onSignedListener != null) {
                    onSignedListener.onSignEnd();
                }
                break;
            default:
                return false;
        }
        // Only events the switch handled repaint; the others returned false above.
        invalidate();
        return true;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (List<PenPoint> stroke : strokes) {
            if (stroke.size() == 1) {
                // The round cap and stroke width make a lone point a round dot.
                canvas.drawPoint(stroke.get(0).x, stroke.get(0).y, paint);
            }
            // Each pair of neighbouring points becomes one straight segment.
            for (int i = 0; i + 1 < stroke.size(); i++) {
                canvas.drawLine(stroke.get(i).x, stroke.get(i).y, stroke.get(i + 1).x, stroke.get(i + 1).y, paint);
            }
        }
    }

    /**
     * 笔画坐标(像素)，每一笔一个数组，x、y交替
     */
    public synchronized int[][] getPointsArray() {
        // Points are rounded to whole pixels: (12.6, 40.2) becomes 12, 40 in the stroke's array.
        int[][] result = new int[strokes.size()][];
        for (int s = 0; s < strokes.size(); s++) {
            List<PenPoint> stroke = strokes.get(s);
            int[] points = new int[stroke.size() * 2];
            for (int i = 0; i < stroke.size(); i++) {
                points[i * 2] = Math.round(stroke.get(i).x);
                points[i * 2 + 1] = Math.round(stroke.get(i).y);
            }
            result[s] = points;
        }
        return result;
    }

    /**
     * 笔画坐标按画板高度归一化，每一笔一个数组，x、y交替(结果页按比例重画)
     */
    public synchronized float[][] getAdaptivePointsArray() {
        // x and y are both divided by the height, which keeps the shape; x can pass 1 on a wide
        // pad. With height 400, (600, 200) becomes 1.5, 0.5. Before layout the height is 0 and the
        // divisor is 1, so raw pixels come back.
        float unit = getHeight() > 0 ? getHeight() : 1;
        float[][] result = new float[strokes.size()][];
        for (int s = 0; s < strokes.size(); s++) {
            List<PenPoint> stroke = strokes.get(s);
            float[] points = new float[stroke.size() * 2];
            for (int i = 0; i < stroke.size(); i++) {
                points[i * 2] = stroke.get(i).x / unit;
                points[i * 2 + 1] = stroke.get(i).y / unit;
            }
            result[s] = points;
        }
        return result;
    }
}
