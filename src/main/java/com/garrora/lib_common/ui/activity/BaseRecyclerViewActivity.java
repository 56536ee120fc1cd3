/*
 * Maps the LifecycleListener callbacks onto the refresh layout. begin enables load-more and retry
 * ends a pull-to-refresh. release and cancel end a load-more, with and without more pages left.
 * end clears the loading dialog and the overlay. While refreshLayout is still null, every callback
 * except end leaves the list alone.
 */
package com.garrora.lib_common.ui.activity;

import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.log.listener.LifecycleListener;
import com.garrora.module_refresh.PtrClassicFrameLayout;

/**
 * 带下拉刷新/加载更多列表的 Activity, refreshLayout 由子类在 initData 中赋值。
 */
public abstract class BaseRecyclerViewActivity<T extends BasePresenter> extends BaseLoadingActivity<T> implements LifecycleListener {
    protected PtrClassicFrameLayout refreshLayout;

    @Override
    public void begin() {
        if (refreshLayout != null) {
            refreshLayout.setLoadMoreEnable(true);
        }
    }

    @Override
    public void end() {
        flush();
        resume();
    }

    @Override
    public void cancel() {
        if (refreshLayout != null) {
            // false: 没有更多数据
            refreshLayout.loadMoreComplete(false);
        }
    }

    @Override
    public void retry() {
        if (refreshLayout != null) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void release() {
        if (refreshLayout != null) {
            // true: more data can still be loaded.
            refreshLayout.loadMoreComplete(true);
        }
    }
}
