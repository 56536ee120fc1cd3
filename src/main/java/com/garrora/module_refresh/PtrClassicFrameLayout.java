/*
 * Adds a centred TextView as the pull-to-refresh header and swaps its text on each state change.
 * The text is picked from STATE_TEXTS by the state number.
 */
package com.garrora.module_refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.garrora.monkey.R;

/**
 * 带文字头部的下拉刷新容器：下拉刷新、释放立即刷新、正在刷新、刷新完成。
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
    /**
     * The order must match STATE_PULL 0 to STATE_COMPLETE 3, since onUIChange uses the state as
     * the index.
     */
    private static final int[] STATE_TEXTS = {
            R.string.cube_ptr_pull_down_to_refresh,
            R.string.cube_ptr_release_to_refresh,
            R.string.cube_ptr_refreshing,
            R.string.cube_ptr_refresh_complete};

    private TextView headerText;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        // 20 dp in pixels, cut down to an int: 60 px at density 3.
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        headerText.setPadding(0, padding, 0, padding);
        headerText.setTextColor(getResources().getColor(R.color.refresh_text));
        headerText.setText(STATE_TEXTS[STATE_PULL]);
        // Added in the constructor, before any children from XML, so the parent's content search
        // can pass over it.
        setHeaderView(headerText);
    }

    @Override
    protected void onUIChange(int state) {
        headerText.setText(STATE_TEXTS[state]);
    }
}
