/*
 * Base handler that forwards onRefreshBegin unchanged to onRefresh, so subclasses implement only
 * that.
 */
package com.garrora.module_refresh;

/**
 * 只需实现 onRefresh 的下拉刷新回调。
 */
public abstract class SimplePtrHandler implements PtrHandler {
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        onRefresh(frame);
    }

    public abstract void onRefresh(PtrFrameLayout frame);
}
