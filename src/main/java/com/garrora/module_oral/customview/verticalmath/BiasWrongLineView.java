/*
 * Draws a red 4 dp diagonal stroke from upper left to lower right across the middle of its bounds,
 * as a mark across a cell.
 */
package com.garrora.module_oral.customview.verticalmath;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.garrora.lib_common.utils.DimenUtils;

public class BiasWrongLineView extends View {
    public BiasWrongLineView(Context context) {
        super(context);
        initPaint();
    }

    public BiasWrongLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public BiasWrongLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private Paint paint;

    public void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#FD4F4E"));
        paint.setStrokeWidth(DimenUtils.dp2px(4.0f));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        //生成路径
        path = new Path();
    }

    private Path path;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Endpoints sit a sixth in from each side and a third in from top and bottom, so a 60 by
        // 90 view draws from (10, 30) to (50, 60).
        int startPointX = getWidth() / 6;
        int startPointY = getHeight() / 3;
        int endPointX = getWidth() - getWidth() / 6;
        int endPointY = getHeight() - getHeight() / 3;

        path.moveTo(startPointX, startPointY);
        path.lineTo(endPointX, endPointY);

        // close adds a segment back to the start, which retraces the same line in stroke style.
        path.close();

        canvas.drawPath(path, paint);

    }
}
