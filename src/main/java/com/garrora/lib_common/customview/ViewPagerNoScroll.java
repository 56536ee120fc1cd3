/*
 * Both touch methods return false, so the pager neither intercepts nor consumes touches. Swipes
 * never move pages, and events pass on to children or parents instead.
 */
package com.garrora.lib_common.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止左右滑动的ViewPager，只能通过setCurrentItem切换页面
 */
public class ViewPagerNoScroll extends CustomViewPager {

    public ViewPagerNoScroll(Context context) {
        super(context);
    }

    public ViewPagerNoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
