/*
 * Draws a 3x3 grid over the view's area, with two vertical and two horizontal lines at thirds of
 * the measured width and height.
 */
package com.garrora.correction.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// 自定义View
public class ReferenceLine extends View {
    private Paint gridPaint;

    public ReferenceLine(Context context) {
        super(context);
        initPaint();
    }

    public ReferenceLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ReferenceLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setColor(Color.parseColor("#ffffffff"));
        // The lines are opaque white, 1px wide and anti-aliased.
        gridPaint.setStrokeWidth(1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制九宫格
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Integer division: a 1000px width gives lines at x 333 and 666, leaving the last column
        // 1px wider.
        int stepX = width / 3;
        int stepY = height / 3;

        // 绘制竖线
        for (int i = 0, x = stepX; i < 2 && x < width; i++, x += stepX) {
            canvas.drawLine(x, 0, x, height, gridPaint);
        }

        // 绘制横线
        for (int i = 0, y = stepY; i < 2 && y < height; i++, y += stepY) {
            canvas.drawLine(0, y, width, y, gridPaint);
        }
    }
}
