/*
 * RecyclerView that takes the full height of its content, for use inside another scrolling
 * container.
 */
package com.garrora.lib_common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 嵌套在可滚动容器里的 RecyclerView: 按全部内容的高度测量, 自身不滚动
 */
public class NestRecyclerView extends RecyclerView {

    public NestRecyclerView(Context context) {
        super(context);
    }

    public NestRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Height is measured AT_MOST a very large size, so every item is laid out and the view
        // reports its full content height. MAX_VALUE >> 2 still fits in the 30 bits that
        // MeasureSpec keeps for size.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
