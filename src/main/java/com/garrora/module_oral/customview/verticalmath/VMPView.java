/*
 * Keeps its ink on an off-screen bitmap, while its public point lists are filled from outside.
 * buildSegment makes a Path from (lastX, lastY) to a new point and then moves that point forward.
 * drawSegment paints the path onto the bitmap, which is created at view size on first use and
 * dropped when the size changes. onDraw copies the bitmap to the screen, so redraw must follow
 * drawing. clear empties both lists and bitmap, and the getters export only strokes.
 */
package com.garrora.module_oral.customview.verticalmath;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;

import com.garrora.module_oral.customview.doodle.PenPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖式画布(草稿区和板演)。触摸由 VMManagerLayout 处理并写入这里的笔画，本类只负责画和取轨迹点。
 */
public class VMPView extends View {

    public List<PenPoint> cachedPoints = new ArrayList<>();
    public List<PenPoint> currentStroke = new ArrayList<>();
    public List<List<PenPoint>> strokes = new ArrayList<>();
    /**
     * The start of the next segment. It begins at (0, 0), so it must hold a stroke's first point
     * before the first buildSegment.
     */
    public float lastX;
    public float lastY;

    private float maxWidth = 4f;
    /**
     * Both widths are in pixels, with no dp conversion, and the paint uses their mean: setting max
     * to 6 gives 5.
     */
    private float minWidth = 4f;
    private final Paint paint = new Paint();
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    public VMPView(Context context) {
        this(context, null);
    }

    public VMPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.BLACK);
        // maxWidth here equals the mean while both widths are still 4.
        paint.setStrokeWidth(maxWidth);
    }

    public void setMaxWidth(float width) {
        maxWidth = width;
        paint.setStrokeWidth((maxWidth + minWidth) / 2);
    }

    public void setMinWidth(float width) {
        minWidth = width;
        paint.setStrokeWidth((maxWidth + minWidth) / 2);
    }

    public void setPenColor(int color) {
        paint.setColor(color);
    }

    /**
     * 记下一个移动点
     */
    public void moveTo(float x, float y) {
        cachedPoints.add(new PenPoint(x, y));
    }

    /**
     * 从上一个点到 (x, y) 的一段，并把 (x, y) 记为上一个点
     */
    public Path buildSegment(float x, float y) {
        Path path = new Path();
        path.moveTo(lastX, lastY);
        path.lineTo(x, y);
        lastX = x;
        lastY = y;
        return path;
    }

    public void drawSegment(Path segment) {
        if (bitmapCanvas == null) {
            // Before layout there is no size for the bitmap, so the segment is skipped and not
            // kept for later.
            if (getWidth() <= 0 || getHeight() <= 0) {
                return;
            }
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
        }
        // Ink builds up on the bitmap; the screen shows it only after redraw or another
        // invalidate.
        bitmapCanvas.drawPath(segment, paint);
    }

    public void redraw() {
        invalidate();
    }

    /**
     * 一个格子写完并识别后，擦掉板演笔迹，下一个格子重新记
     */
    public void finish() {
        clear();
    }

    public void clear() {
        cachedPoints.clear();
        currentStroke.clear();
        strokes.clear();
        if (bitmapCanvas != null) {
            // CLEAR mode sets every pixel to transparent, so the same bitmap is reused.
            bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }
        invalidate();
    }

    /**
     * 每笔一行: x0, y0, x1, y1 … (像素)
     */
    public int[][] getPointsArray() {
        // Only strokes is exported; points the caller has not yet moved into strokes are left out.
        int[][] array = new int[strokes.size()][];
        for (int i = 0; i < strokes.size(); i++) {
            List<PenPoint> stroke = strokes.get(i);
            array[i] = new int[stroke.size() * 2];
            for (int j = 0; j < stroke.size(); j++) {
                array[i][2 * j] = Math.round(stroke.get(j).x);
                array[i][2 * j + 1] = Math.round(stroke.get(j).y);
            }
        }
        return array;
    }

    /**
     * 每笔一行: x0, y0, x1, y1 …，按画布宽高折算到 0~1
     */
    public float[][] getAdaptivePointsArray() {
        // x is divided by the width and y by the height; at least 1 avoids division by zero before
        // layout. On a 300 by 150 canvas, (150, 75) becomes 0.5, 0.5.
        float width = Math.max(getWidth(), 1);
        float height = Math.max(getHeight(), 1);
        float[][] array = new float[strokes.size()][];
        for (int i = 0; i < strokes.size(); i++) {
            List<PenPoint> stroke = strokes.get(i);
            array[i] = new float[stroke.size() * 2];
            for (int j = 0; j < stroke.size(); j++) {
                array[i][2 * j] = stroke.get(j).x / width;
                array[i][2 * j + 1] = stroke.get(j).y / height;
            }
        }
        return array;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old bitmap and its ink are dropped, while the point lists are kept. The next
        // drawSegment makes a bitmap at the new size.
        bitmap = null;
        bitmapCanvas = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the first segment has made a bitmap.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }
}
