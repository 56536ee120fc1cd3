/*
 * Draws a user's handwritten strokes, given as a JSON array of point coordinates, as joined line
 * segments inside a square box of rectSize pixels. setPointArray first picks a background and an
 * edge inset from the symbol type. It then parses the points, multiplies them by rectSize and
 * tracks their bounding box through updateBounds. Finally it pads that box by the inset and shifts
 * and stretches every point so the padded box fills rectSize on each axis. The strokes and the
 * min/max fields are shared state rebuilt on each call, and onDraw only reads the strokes.
 */
package com.garrora.module_oral.customview.practice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garrora.module_oral.R;
import com.garrora.module_oral.util.MathTextUtils;
import com.garrora.module_oral.customview.doodle.PenPoint;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DoodlePointView extends View {

    /**
     * Each inner list is one stroke. It is empty until setPointArray gets non-empty input, so
     * onDraw draws nothing before then.
     */
    private List<List<PenPoint>> strokes = new ArrayList<>();

    private Paint paint;

    /**
     * The minimums are seeded with the screen size, so any on-screen point lowers them. The
     * maximums start at 0.
     */
    private float minX, minY;

    private float maxX, maxY;

    /**
     * Side length in pixels that both the incoming coordinates and the final fitted box are scaled
     * to.
     */
    private int rectSize;

    // 边界向外扩展的距离，随背景形状而定
    private int strokeInset = 0;

    public DoodlePointView(Context context) {
        this(context, null);
    }

    public DoodlePointView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoodlePointView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    public void setViewBackgroundResource(int resId) {
        this.setBackgroundResource(resId);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Strokes are 1dp wide with round caps, so joined segments meet without visible gaps.
        paint.setStrokeWidth(DensityUtils.dp2px(getContext(), 1));
        rectSize = getResources().getDimensionPixelSize(R.dimen.oral_practice_result_rect_size);
        minY = DensityUtils.getScreenHeight(getContext());
        minX = DensityUtils.getScreenWidth(getContext());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each point is joined only to the next point in the same stroke. A stroke with a single
        // point therefore draws nothing, and separate strokes are never connected.
        for (List<PenPoint> ps : strokes) {
            for (int i = 0; i < ps.size(); i++) {
                if (i + 1 < ps.size()) {
                    canvas.drawLine(ps.get(i).x, ps.get(i).y, ps.get(i + 1).x, ps.get(i + 1).y, paint);
                }
            }
        }
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void setPointArray(String points, String symbolType) {
        // Symbol type "1" gets a circle background with a 2dp inset and "2" gets a rectangle with
        // a 1dp inset. Any other value gets the rectangle and keeps whatever strokeInset a
        // previous call left (0 at first).
        int rectBgId;
        switch (symbolType) {
            case "1":
                rectBgId = R.drawable.oral_practice_result_doodle_circle_bg;
                strokeInset = DensityUtils.dp2px(getContext(), 2);
                break;
            case "2":
                rectBgId = R.drawable.oral_practice_result_doodle_rect_bg;
                strokeInset = DensityUtils.dp2px(getContext(), 1);
                break;
            default:
                rectBgId = R.drawable.oral_practice_result_doodle_rect_bg;
                break;
        }
        // The background is applied before parsing, so it changes even when the points turn out
        // null or empty.
        setBackgroundResource(rectBgId);

        float[][] p = CommonUtils.fromJson(points, float[][].class);
        // On a null or empty parse the method returns without touching the previous strokes and
        // without calling invalidate.
        if (p == null || p.length == 0) {
            return;
        }
        strokes = MathTextUtils.toPointLists(p);
        // Bounds are reset here so that a second call is not fitted against the first call's
        // points.
        minY = DensityUtils.getScreenHeight(getContext());
        minX = DensityUtils.getScreenWidth(getContext());
        maxX = 0;
        maxY = 0;
        for (List<PenPoint> ps : strokes) {
            for (PenPoint point : ps) {
                // Raw coordinates are scaled by rectSize first: with rectSize 100, a point (0.25,
                // 0.5) becomes (25, 50) before bounds are measured.
                point.x *= rectSize;
                point.y *= rectSize;
                updateBounds(point);
            }
        }

        // 处理偏移量
        if (minX > strokeInset) {
            // The inset is subtracted from a minimum only when that minimum exceeds it, so minX
            // and minY stay positive. For example, minX 10 with inset 3 becomes 7, but minX 2
            // stays 2.
            minX -= strokeInset;
        }
        if (minY > strokeInset) {
            minY -= strokeInset;
        }
        maxX += strokeInset;
        maxY += strokeInset;

        // X and Y are scaled independently, so the aspect ratio is not kept. For example, minX 7
        // and maxX 57 give a span of 50, and with rectSize 100 scaleX is 2.
        float scaleX = rectSize / (maxX - minX);
        float scaleY = rectSize / (maxY - minY);
        for (List<PenPoint> ps : strokes) {
            for (PenPoint point : ps) {
                // Points are translated before they are scaled: x = 10 becomes (10 - 7) * 2 = 6
                // with the numbers above.
                point.x -= minX;
                point.y -= minY;

                point.x *= scaleX;
                point.y *= scaleY;
            }
        }

        // 替换宽高比例，重新绘制
        invalidate();
    }

    /**
     * Bounds are reset at the start of each setPointArray, so each call fits only its own
     * points.
     */
    private void updateBounds(PenPoint point) {
        if (minX > point.x) {
            minX = point.x;
        }
        if (minY > point.y) {
            minY = point.y;
        }
        if (maxX < point.x) {
            maxX = point.x;
        }
        if (maxY < point.y) {
            maxY = point.y;
        }
    }
}
