/*
 * Draws a faint grid of evenly spaced horizontal and vertical lines over a RelativeLayout's own
 * drawing, before its children. The grid spacing and stroke width come from dimension resources.
 * Every constructor calls initPaint, so the paint and spacing are ready before any onDraw.
 */
package com.garrora.lib_share.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.garrora.lib_share.R;

public class YellowLineLayout extends RelativeLayout {
    private Paint linePaint;
    private float lineHeight;

    public YellowLineLayout(Context context) {
        super(context);
        initPaint();
    }

    public YellowLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public YellowLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        linePaint = new Paint();
        // ARGB value: white at alpha 0x44, so the lines stay translucent.
        linePaint.setColor(Color.parseColor("#44ffffff"));
        linePaint.setStrokeWidth(getResources().getDimension(R.dimen.share_line_width));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);

        lineHeight = getResources().getDimension(R.dimen.share_line_height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int canvasHeight = canvas.getHeight();
        int canvasWidth = canvas.getWidth();

        // The compound add truncates back to int. With a spacing of 10.5 px, i runs 0, 10, 20,
        // because 0+10.5 becomes 10 and 10+10.5 becomes 20. The spacing must be at least 1 px, or
        // i never advances.
        for (int i = 0; i < canvasHeight; i += lineHeight) {
            canvas.drawLine(0, i, canvasWidth, i, linePaint);
        }

        for (int i = 0; i < canvasWidth; i += lineHeight) {
            canvas.drawLine(i, 0, i, canvasHeight, linePaint);
        }
    }
}
