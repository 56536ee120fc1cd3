/*
 * Draws expanding, fading rings centred in the view. start() runs a runnable that adds a Wave and
 * reposts itself every speed ms. Each Wave stores its start time and derives its radius and alpha
 * from elapsed time over duration, through the shared interpolator. onDraw draws every live wave,
 * removes those older than duration, and schedules another draw every 10 ms while any remain.
 * stop() ends the reposting and clears all waves at once.
 */
package com.garrora.lib_common.customview;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.garrora.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 水波纹
 */

public class WaveView extends View {

    private Paint paint;
    /**
     * Lifetime of each wave in ms; over this time a wave grows from initialRadius to maxRadius.
     */
    private long duration = 6 * 1000;
    /**
     * Gap in ms between waves. It is used both as the repost delay and as the minimum interval
     * that addWave enforces.
     */
    private int speed = 4 * 1000;
    private float initialRadius = 145;
    /**
     * Share of the smaller view side used as the ring's maximum diameter when no explicit
     * maxRadius is set.
     */
    private float maxRadiusRate = 0.85f;
    private float maxRadius;
    /**
     * Once setMaxRadius has been called, onSizeChanged no longer overwrites maxRadius.
     */
    private boolean maxRadiusSet;
    private long lastWaveTime;
    private List<Wave> waves = new ArrayList<>();
    private boolean running;
    private Interpolator interpolator;
    private Runnable expandRunnable = new Runnable() {
        @Override
        public void run() {
            // The running check is what ends the loop after stop(); a post already queued still
            // fires once but adds nothing and does not repost.
            if (running) {
                addWave();
                postDelayed(expandRunnable, speed);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
        interpolator = new LinearInterpolator();
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
        interpolator = new LinearInterpolator();
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        initPaint();
        interpolator = new LinearInterpolator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Iterator<Wave> it = waves.iterator();
        while (it.hasNext()) {
            Wave wave = it.next();
            float radius = wave.getRadius();
            // A wave older than duration is removed through the iterator, which avoids a
            // ConcurrentModificationException while iterating.
            if (System.currentTimeMillis() - wave.startTime < duration) {
                paint.setAlpha(wave.getAlpha());
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            } else {
                it.remove();
            }
        }
        // Redraws only while waves exist, so the animation stops by itself once the list empties.
        if (waves.size() > 0) {
            postInvalidateDelayed(10);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!maxRadiusSet) {
            // Example: a 400x300 px view with rate 0.85 gives 300 * 0.85 / 2 = 127.5 px.
            maxRadius = Math.min(w, h) * maxRadiusRate / 2;
        }
    }

    public void setColor(int color) {
        this.paint.setColor(color);
    }


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInitialRadius(float initialRadius) {
        this.initialRadius = initialRadius;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        // A null argument falls back to LinearOutSlowInInterpolator, not to the linear
        // interpolator the constructors install.
        if (this.interpolator == null) {
            this.interpolator = new LinearOutSlowInInterpolator();
        }
    }

    public void setMaxRadius(float maxRadius) {
        this.maxRadius = maxRadius;
        this.maxRadiusSet = true;

    }

    /**
     * Takes effect only at the next onSizeChanged, and only if no explicit maxRadius was set.
     */
    public void setMaxRadiusRate(float maxRadiusRate) {
        this.maxRadiusRate = maxRadiusRate;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setStyle(Paint.Style style) {
        this.paint.setStyle(style);
    }

    private void initPaint() {
        this.paint.setStrokeWidth(DensityUtils.dip2px(getContext(), 1.0F));
        this.paint.setStyle(Paint.Style.STROKE);
    }

    private class Wave {
        /**
         * Starting alpha on the 0 to 255 paint scale; it fades toward 0 as the wave grows.
         */
        private int alpha = 93;
        private long startTime = System.currentTimeMillis();

        float getRadius() {
            // Example: duration 6000 ms and 3000 ms elapsed give percent 0.5. With the linear
            // interpolator, initialRadius 145 and maxRadius 245, the radius is 145 + 0.5 * 100 =
            // 195.
            float percent = (System.currentTimeMillis() - startTime) * 1.0f / duration;
            return initialRadius + interpolator.getInterpolation(percent) * (maxRadius - initialRadius);
        }

        int getAlpha() {
            // Maps the current radius back to a 0 to 1 progress and fades alpha by it. In the
            // linear case, halfway gives 93 - 46.5, which truncates to 46.
            float percent = (getRadius() - initialRadius) / (maxRadius - initialRadius);
            return (int) (alpha - interpolator.getInterpolation(percent) * alpha);
        }
    }

    private void addWave() {
        try {
            long currentTime = System.currentTimeMillis();
            // Ignores calls within speed ms of the previous wave. stop() resets lastWaveTime to 0,
            // so the next start() adds a wave at once.
            if (currentTime - lastWaveTime < speed) {
                return;
            }
            Wave wave = new Wave();
            waves.add(wave);
            invalidate();
            lastWaveTime = currentTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void start() {
        if (!running) {
            running = true;
            // Runs the runnable directly, so the first wave appears immediately and the repost
            // cycle begins.
            expandRunnable.run();
        }
    }

    public void stop() {
        running = false;
        lastWaveTime = 0;
        waves.clear();
        invalidate();
    }

}
