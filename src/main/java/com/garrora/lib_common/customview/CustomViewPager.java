/*
 * A ViewPager subclass that adds only the two standard constructors, giving the project one pager
 * type to extend and to name in layouts.
 */
package com.garrora.lib_common.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 项目内统一使用的 ViewPager
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
