/*
 * Shrinks each ViewPager page and slides it toward the centre in proportion to how far the page's
 * centre sits from the pager's centre, using a fixed 180dp offset converted to pixels once at
 * construction.
 */
package com.garrora.module_oralbook.customview;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer
{
    private int offsetPx;

    private ViewPager pager;

    public DepthPageTransformer(Context context)
    {
        offsetPx = dpToPx(context, 180f);
    }

    @Override
    public void transformPage(View page, float position)
    {

        // The pager is taken from the first transformed page's parent and reused for every later
        // page.
        if (pager == null) {
            pager = (ViewPager) page.getParent();
        }

        //计算页面中心与VP中心的偏移
        float diff = ((page.getLeft() - pager.getScrollX() + page.getMeasuredWidth() / 2) - pager.getMeasuredWidth() / 2) * 0.12f /pager.getMeasuredWidth();
        // A page one full pager width right of centre gives diff 0.12, so scale 0.88 and a shift
        // of -0.12 × offsetPx back toward the centre.
        float scale = 1 - Math.abs(diff);
        if (scale > 0)
        {
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setTranslationX(-offsetPx * diff);
        }
    }


    private int dpToPx(Context context, float dp)
    {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        return (int) (dp * density + 0.5f);
    }
}
