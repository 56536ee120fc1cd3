/*
 * Custom view that paints a home background: decorative bitmaps at fixed dp offsets, then a dotted
 * pattern bitmap tiled from the top of the view down. Every constructor calls init. init decodes
 * and scales all bitmaps once and converts all offsets from dp to pixels, so onDraw only reads
 * fields. Some decorations are anchored to the top-left, and others to the bottom or right edge,
 * so they follow the view's size at draw time. The tiles are drawn after the decorations and so
 * paint over them.
 */
package com.garrora.lib_common.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garrora.lib_common.R;
import com.garrora.utils.DensityUtils;

public class HomeBgView extends View {
    /**
     * Gates all decorative bitmaps in onDraw; init sets it to true.
     */
    private boolean decorationsEnabled;
    private Paint drawPaint;
    private Bitmap circleBitmap;
    private Bitmap plusBitmap;
    private Bitmap spotGrayBitmap;
    private Bitmap xBitmap;
    private Bitmap circle2Bitmap;
    private Bitmap spotYellowBitmap;
    private int circleX;
    private int plusX;
    private int plusY;
    private int spotGrayX;
    private int spotGrayY;
    private int xX;
    private int xBottom;
    private int circle2X;
    private int circle2Bottom;
    private int spotYellowRight;
    private int spotYellowBottom;
    private Paint backgroundPaint;
    private Bitmap pointBgBitmap;

    public HomeBgView(Context context) {
        super(context);
        init();
    }


    private void init() {
        decorationsEnabled = true;
        int dpPerDiv = DensityUtils.dpToPx(getContext(), 10);
        int pointSize = DensityUtils.dpToPx(getContext(), 2);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.parseColor("#21d8d8d8"));
        Resources resources = getResources();
        circleBitmap = BitmapFactory.decodeResource(resources, R.mipmap.home_eles_circle);
        plusBitmap = BitmapFactory.decodeResource(resources, R.mipmap.home_eles_plus);
        spotGrayBitmap = BitmapFactory.decodeResource(resources, R.mipmap.home_eles_spot_gary);
        circle2Bitmap = BitmapFactory.decodeResource(resources, R.mipmap.home_eles_circle2);
        xBitmap = BitmapFactory.decodeResource(resources, R.mipmap.home_eles_x);
        spotYellowBitmap = BitmapFactory.decodeResource(resources, R.mipmap.home_eles_spot_yellow);
        pointBgBitmap = BitmapFactory.decodeResource(resources, R.mipmap.home_eles_point_bg);
        // Scale the dotted background to the screen width, keeping its aspect ratio
        int screenWidth = DensityUtils.getScreenWidth(getContext());
        // Example: a 1080 px screen and a 360 px wide bitmap give a ratio of 3.0, so a 200 px tall
        // bitmap is scaled to 600 px. Scaling runs without filtering.
        float radio = (screenWidth) / (float) pointBgBitmap.getWidth();
        int bgHeight = (int) (radio * pointBgBitmap.getHeight());
        pointBgBitmap = Bitmap.createScaledBitmap(pointBgBitmap, screenWidth, bgHeight, false);

        // Fields named X or Y are offsets from the top-left corner. Fields named Bottom are the
        // gap between an image's bottom edge and the view's bottom edge. spotYellowRight is
        // measured in from the right edge.
        circleX = DensityUtils.dpToPx(getContext(), 9);
        plusX = DensityUtils.dpToPx(getContext(), 283);
        plusY = DensityUtils.dpToPx(getContext(), 125);
        spotGrayX = DensityUtils.dpToPx(getContext(), 31);
        spotGrayY = DensityUtils.dpToPx(getContext(), 192);
        circle2X = DensityUtils.dpToPx(getContext(), 233);
        circle2Bottom = DensityUtils.dpToPx(getContext(), 145);
        xX = DensityUtils.dpToPx(getContext(), 26);
        xBottom = DensityUtils.dpToPx(getContext(), 57);
        spotYellowRight = DensityUtils.dpToPx(getContext(), 19);
        spotYellowBottom = DensityUtils.dpToPx(getContext(), 36);
        drawPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is read on every draw, so the bottom-anchored images move when the view is resized.
        int w = getWidth();
        int h = getHeight();
        if (decorationsEnabled) {
            canvas.drawBitmap(circleBitmap, circleX, 0, drawPaint);
            canvas.drawBitmap(plusBitmap, plusX, plusY, drawPaint);
            canvas.drawBitmap(spotGrayBitmap, spotGrayX, spotGrayY, drawPaint);
            // Subtracting the image height places its bottom edge circle2Bottom above the view
            // bottom. Example: h 1000, gap 145, image height 50 give y 805, so the image ends at
            // 855.
            canvas.drawBitmap(circle2Bitmap, circle2X, h - circle2Bottom - circle2Bitmap.getHeight(), drawPaint);
            canvas.drawBitmap(xBitmap, xX, h - xBottom - xBitmap.getHeight(), drawPaint);
            // The image's left edge is placed spotYellowRight in from the right edge, and the
            // image extends to the right from there.
            canvas.drawBitmap(spotYellowBitmap, w - spotYellowRight, h - spotYellowBottom - spotYellowBitmap.getHeight(), drawPaint);
        }

        // Tile the dotted background vertically over the whole view
        int el = 0;
        // Tiles start at y 0 and step by the tile height until they pass h, so the last tile may
        // run past the bottom. Example: h 1000 and tile height 600 draw tiles at 0 and 600.
        while (el < h) {
            canvas.drawBitmap(pointBgBitmap, 0, el, drawPaint);
            el += pointBgBitmap.getHeight();
        }
    }

    /**
     * The constructor used when the view is inflated from XML; like the others, it runs init.
     */
    public HomeBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public HomeBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

}
