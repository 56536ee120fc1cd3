/*
 * Draws concentric circles at the view's centre that grow from initialRadius to maxRadius and fade
 * out over duration. start() runs waveRunnable, which adds a Ripple and reposts itself every speed
 * ms while running is set; stop() clears the flag and the list. onDraw paints each live Ripple,
 * drops expired ones and keeps redrawing every 10 ms while any remain. Radius and alpha are
 * computed per frame from the wall clock through the shared interpolator.
 */
package com.garrora.monkey.ui.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.d.a.a.c;

import com.garrora.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波纹
 */
public class WaveView extends View {


    private float initialRadius = 145;  //起始半径
    private float maxRadius;            //最大半径
    private long duration = 6000;       //动画时长
    private boolean running;            //是否正在执行
    private int speed = 4000;           //创建水波纹的间隔
    private long lastRippleTime;        //上一个水波纹的创建时间
    /**
     * Used only when setMaxRadius was not called, and takes effect at the next onSizeChanged.
     */
    private float maxRadiusRate = 0.85f;//最大半径所占View宽高较小值的比例
    private List<Ripple> ripples = new ArrayList<Ripple>(); //已经存在的水波纹集合
    private Runnable waveRunnable = new Runnable() {
        @Override
        public void run() {
            if (running) {
                addRipple();
                // Reposts only while running is set, so after stop() the pending post runs once
                // and ends the chain.
                postDelayed(waveRunnable, speed);
            }
        }
    };

    private boolean hasMaxRadius;
    private Interpolator interpolator = new LinearInterpolator();
    private Paint paint;

    public WaveView(Context context) {
        super(context);
        initPaint();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(DisplayUtils.dp2px(getContext(), 1.0F));
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 设置画笔风格
     *
     * @param style 空心/实心
     */
    public void setStyle(Paint.Style style) {
        paint.setStyle(style);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // For example, a 600x400 view gives 400 * 0.85 / 2 = 170.
        if (!hasMaxRadius) {
            maxRadius = Math.min(w, h) * maxRadiusRate / 2;
        }
    }

    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * 开始
     */
    public void start() {
        // The guard keeps a second call from starting another repost chain.
        if (!running) {
            running = true;
            waveRunnable.run();
        }
    }

    /**
     * 停止
     */
    public void stop() {
        running = false;
        // Resetting to 0 lets the first ripple after the next start() pass the spacing check in
        // addRipple.
        lastRippleTime = 0;
        ripples.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Ripple> iterator = ripples.iterator();
        while (iterator.hasNext()) {
            Ripple ripple = iterator.next();
            float radius = ripple.getRadius();
            // A ripple lives for duration ms from its creation; older ones are removed through the
            // iterator, which avoids a ConcurrentModificationException during the loop.
            if ((System.currentTimeMillis() - ripple.startTime) < duration) {
                paint.setAlpha(ripple.getAlpha());
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            } else {
                iterator.remove();
            }
        }

        // The redraw loop stops once the list is empty; the invalidate() in addRipple restarts it.
        if (ripples.size() > 0) {
            postInvalidateDelayed(10);
        }
    }

    /**
     * 设置初始半径
     *
     * @param initialRadius 初始半径
     */
    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        this.hasMaxRadius = true;
    }

    /**
     * @param speed 多长时间创建一个水波纹
     */
    public void setSpeed(int speed) {
        this.speed = speed;
    }

    /**
     * 添加一个新的水波纹
     */
    private void addRipple() {
        try {
            long now = System.currentTimeMillis();
            // Skips adding a ripple if the previous one is younger than speed ms.
            if (now - lastRippleTime < speed) {
                return;
            }

            Ripple ripple = new Ripple();
            ripples.add(ripple);
            invalidate();
            lastRippleTime = now;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        if (this.interpolator == null) {
            // A null interpolator falls back to a new c instance.
            this.interpolator = new c();
        }
    }

    private class Ripple {
        private long startTime;
        /**
         * Alpha at initialRadius, fading to 0 at maxRadius.
         */
        private int maxAlpha = 93;

        Ripple() {
            startTime = System.currentTimeMillis();
        }

        int getAlpha() {
            // Fraction of the radius travelled. For example, radius 157.5 between 145 and 170
            // gives 0.5, so with the linear default the alpha is (int)(93 - 0.5 * 93) = 46.
            float percent = (getRadius() - initialRadius) / (maxRadius - initialRadius);
            return (int) (maxAlpha - interpolator.getInterpolation(percent) * maxAlpha);
        }

        float getRadius() {
            float currentTime = (System.currentTimeMillis() - startTime) * 1.0f;  //当前时间
            // Elapsed fraction of duration. For example, 3000 ms of 6000 gives 0.5, so with the
            // linear default the radius is 145 + 0.5 * (170 - 145) = 157.5.
            float percent = currentTime / duration;
            return initialRadius + interpolator.getInterpolation(percent) * (maxRadius - initialRadius);
        }
    }
}
