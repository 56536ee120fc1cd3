/*
 * Callback contract for a pull-to-refresh frame starting a refresh.
 */
package com.garrora.module_refresh;

/**
 * 下拉刷新的回调：松手并超过刷新高度时调用。
 */
public interface PtrHandler {
    void onRefreshBegin(PtrFrameLayout frame);
}
