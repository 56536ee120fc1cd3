/*
 * Two drawing helpers: one crops a bitmap to a square around its non-transparent content, and one
 * builds a rounded button background that dims when pressed or disabled. The crop scans inward
 * from each edge for the first pixel whose ARGB value is not zero, then merges the four bounds
 * into one square.
 */
package com.garrora.user.fusion.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 图片处理工具类
 */

public class ImageUtils {
    /**
     * Only a pixel value of exactly 0 counts as empty, so a transparent pixel with color bits set
     * still stops a scan. The initial right and bottom values of w and h remain only when a scan
     * finds no pixel at all.
     */
    public static Bitmap cropTransparent(Bitmap srcBitmap) {
        boolean flag;
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        int x, y;
        //左边
        flag = false;
        int left = 0;
        for (x = 0; x < w; x++) {
            for (y = 0; y < h; y++) {
                int pixel = srcBitmap.getPixel(x, y);
                if (pixel != 0) {
                    flag = true;
                    left = x;
                    break;
                }
            }
            if (flag) {
                break;
            }
        }
        //右边
        flag = false;
        int right = w;
        for (x = w - 1; x >= 0; x--) {
            for (y = 0; y < h; y++) {
                int pixel = srcBitmap.getPixel(x, y);
                if (pixel != 0) {
                    flag = true;
                    right = x;
                    break;
                }
            }
            if (flag) {
                break;
            }
        }
        //上边
        flag = false;
        int top = 0;
        for (y = 0; y < h; y++) {
            for (x = 0; x < w; x++) {
                int pixel = srcBitmap.getPixel(x, y);
                if (pixel != 0) {
                    flag = true;
                    top = y;
                    break;
                }
            }
            if (flag) {
                break;
            }
        }
        //下边
        flag = false;
        int bottom = h;
        for (y = h - 1; y >= 0; y--) {
            for (x = 0; x < w; x++) {
                int pixel = srcBitmap.getPixel(x, y);
                if (pixel != 0) {
                    flag = true;
                    bottom = y;
                    break;
                }
            }
            if (flag) {
                break;
            }
        }
        // Merges the bounds into a square: the smaller of left and top becomes the start on both
        // axes, and the larger of right and bottom becomes the end. For a 100×100 bitmap with
        // content in columns 10–89 and rows 20–59, the bounds left 10, right 89, top 20 and bottom
        // 59 give a crop at (10,10) that is 79 pixels square.
        if (top < left) {
            left = top;
        }
        if (bottom > right) {
            right = bottom;
        }
        int cropWidth = right - left;

        Bitmap cropBitmap = Bitmap.createBitmap(srcBitmap, left,
                left, cropWidth, cropWidth);
        return cropBitmap;
    }

    /**
     * 生成按钮背景
     *
     * @param normalColor 正常状态颜色
     * @param radius      圆角半径
     */
    public static Drawable createButtonDrawable(int normalColor, int radius) {
        GradientDrawable normDrable = new GradientDrawable();
        GradientDrawable pressDrable = new GradientDrawable();

        // A color of 0 is replaced by the default #f13232, so a zero argument cannot select fully
        // transparent black.
        normalColor = normalColor == 0 ? Color.parseColor("#f13232") : normalColor;
        normDrable.setColor(normalColor);
        normDrable.setCornerRadius(radius);
        pressDrable.setColor(normalColor);
        // Alpha 204 of 255 draws the pressed and disabled states at 80% opacity.
        pressDrable.setAlpha(204);
        pressDrable.setCornerRadius(radius);
        // StateListDrawable uses the first state set that matches, so the empty set for the normal
        // state must be added last as the fallback; added first, it would match every state.
        StateListDrawable stateListDrawable = new StateListDrawable();
        //按下状态
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressDrable);
        //不可点击状态
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, pressDrable);
        //正常状态
        stateListDrawable.addState(new int[]{}, normDrable);
        return stateListDrawable;
    }
}
