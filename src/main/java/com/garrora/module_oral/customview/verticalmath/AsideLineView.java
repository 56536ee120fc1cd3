/*
 * Draws a single curved stroke down the right side of its bounds, used as a side line in vertical
 * arithmetic cells. Stroke width and color come from the oral_AsideLineView attributes, defaulting
 * to 3 dp and black, and initPaint copies them into the paint.
 */
package com.garrora.module_oral.customview.verticalmath;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.garrora.lib_common.utils.DimenUtils;
import com.garrora.module_oral.R;

public class AsideLineView extends View {
    public AsideLineView(Context context) {
        this(context, null);
        initPaint();
    }

    public AsideLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initPaint();
    }

    public AsideLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaint();
    }

    /**
     * 边线宽度
     */
    private int lineWidth;

    private int lineColor = Color.BLACK;

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedValue = context.getTheme().obtainStyledAttributes(attrs, R.styleable.oral_AsideLineView, 0, 0);
        try {
            lineWidth = typedValue.getDimensionPixelSize(R.styleable.oral_AsideLineView_oral_lineWidth,
                    DimenUtils.dp2px(3.0f));
            lineColor = typedValue.getColor(R.styleable.oral_AsideLineView_oral_lineColor, Color.BLACK);
        } finally {
            // Calling recycle in finally returns the TypedArray even if reading an attribute
            // fails.
            typedValue.recycle();
        }
    }

    private Paint paint;
    public void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        //生成路径
        path = new Path();
    }

    private Path path;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //补齐线宽
        int offsetLineWidth = lineWidth /2;
        // The start is inset by half the stroke width so the round cap is not clipped at the right
        // edge. Example: width 40, height 100 and lineWidth 6 give start (37, 0), control (40, 50)
        // and end (30, 100), a curve that bows right and ends a quarter of the width in.
        int startPointX = getWidth() - offsetLineWidth;
        int startPointY = 0;
        int endPointX = getWidth() - getWidth()/4;
        int endPointY = getHeight();

        int ctrlX = getWidth();
        int cltrY = getHeight()/2;

        path.moveTo(startPointX, startPointY);
        path.quadTo(ctrlX,cltrY,endPointX,endPointY);
        path.moveTo(endPointX, endPointY);
        canvas.drawPath(path, paint);
    }

    /**
     * Changes only the paint; the new color appears the next time the view is drawn.
     */
    public void setLineColor(int color) {
        if (null != paint) {
            paint.setColor(color);
        }
    }
}
