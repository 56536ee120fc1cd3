/*
 * ScrollView that fades a separate background view toward a target color as the content scrolls.
 * It does this only after configure has supplied the views and colors and setShouldChange(true)
 * has been called. Requests through scrollTo pass only when y is at or below 0.
 */
package com.garrora.module_oral.customview.verticalmath;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class AlphaScrollView extends ScrollView {

    public AlphaScrollView(Context context) {
        super(context);
    }

    public AlphaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View backgroundView;
    private View anchorView;
    private int targetColor;
    //0到255
    private int[] rgbColor;
    private boolean slowlyChange = true;

    public void configure(View backgroundView, View anchorView, int targetColor, int[] rgbColor){
        this.backgroundView = backgroundView;
        this.anchorView = anchorView;
        this.targetColor = targetColor;
        this.rgbColor = rgbColor;
    }

    private boolean shouldChange = false;


    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        if (!shouldChange){
            return;
        }

        anchorView.getTop();
        anchorView.getMeasuredHeight();
        // At 400 px or more the full targetColor is set; below that, alpha grows linearly. For
        // example, scrollY 200 gives 0.5 and alpha 127 over rgbColor, which needs at least three
        // entries. A negative scrollY leaves the background unchanged.
        if (scrollY >= LESS_HEIGHT){
            backgroundView.setBackgroundColor(targetColor);
        }else if (scrollY >= 0){
            if (!slowlyChange){
                // With slowlyChange off, any scroll under 400 clears the background to transparent
                // instead of fading it.
                backgroundView.setBackgroundColor(0);
                return;
            }
            float scrollPercent = scrollY*1.0f / LESS_HEIGHT;
            int alpha = (int)(scrollPercent * 255);
            int color = Color.argb(alpha, rgbColor[0], rgbColor[1], rgbColor[2]);
            backgroundView.setBackgroundColor(color);
        }
    }

    private static final int LESS_HEIGHT = 400;

    @Override
    public void scrollTo(int x, int y) {
        // Only calls with y at or below 0 reach ScrollView; requests with a positive y are
        // dropped.
        if ((x == 0 && y == 0) || y <= 0){
            super.scrollTo(x, y);
        }else{
            //禁止显示
        }
    }

    public void setShouldChange(boolean shouldChange){
        this.shouldChange = shouldChange;
    }

    public void setSlowlyChange(boolean slowlyChange) {
        this.slowlyChange = slowlyChange;
    }
}
