/*
 * Wraps an adapter exactly as HeaderAdapter does and adds no members of its own.
 */
package com.garrora.module_refresh.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 带加载更多底部视图的列表适配器，底部视图由 PtrFrameLayout 加入。
 */
public class LoadMoreAdapter extends HeaderAdapter {
    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
