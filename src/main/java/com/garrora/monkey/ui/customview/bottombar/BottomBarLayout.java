/*
 * Horizontal tab bar whose children after inflation are tabs chosen by index. A click either moves
 * the attached pager, whose page-change callback then selects the tab, or, with no pager or on the
 * current page, selects the tab directly. selectItem is the one place that changes selection state
 * and reports it to the listener.
 */
package com.garrora.monkey.ui.customview.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.garrora.lib_common.customview.ViewPagerNoScroll;
import com.garrora.monkey.R;

/**
 * 首页底部的三个页签（首页、练习、我的），和ViewPager联动
 */
public class BottomBarLayout extends LinearLayout {

    private ViewPagerNoScroll viewPager;
    private OnItemSelectedListener onItemSelectedListener;
    private int currentPosition = 0;   //当前选中的页签

    public BottomBarLayout(Context context) {
        this(context, null);
    }

    public BottomBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_bottom_bar, this, true);
        // Each direct child's click is bound to its index at inflation time, so tab order follows
        // child order.
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(position);
                }
            });
        }
        getChildAt(currentPosition).setSelected(true);
    }

    /**
     * 页面由ViewPager切换：点击页签时切换ViewPager，ViewPager换页时更新页签
     */
    public void setViewPager(ViewPagerNoScroll viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectItem(position);
            }
        });
        // Syncs the tabs to the pager's current page right away, which also reports it to any
        // listener already set.
        selectItem(viewPager.getCurrentItem());
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    private void onItemClick(int position) {
        if (viewPager != null && position != viewPager.getCurrentItem()) {
            // 换页后由onPageSelected更新页签
            viewPager.setCurrentItem(position, false);
        } else {
            // Tapping the tab already shown still runs selectItem, so the listener gets equal
            // previous and current positions, such as (1, 1).
            selectItem(position);
        }
    }

    private void selectItem(int position) {
        // Indexes with no matching child, such as a page beyond the last tab, are ignored.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        int previousPosition = currentPosition;
        currentPosition = position;
        // Clearing before setting keeps the tab selected when previous and current are equal.
        getChildAt(previousPosition).setSelected(false);
        getChildAt(position).setSelected(true);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(getChildAt(position), previousPosition, position);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(View bottomBarItem, int previousPosition, int currentPosition);
    }
}
