/*
 * Adds an error/empty overlay on top of BaseActivity. The EventListener callbacks decide which is
 * visible: the overlay, the loading dialog or the content. The overlay is built once, with the
 * offset that initTitleViews returns at that moment, so an override of initTitleViews must already
 * return the right value before the first error or empty call.
 */
package com.garrora.lib_common.ui.activity;

import com.garrora.lib_common.R;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.customview.overlay.ErrorOverlay;
import com.garrora.lib_common.log.listener.EventListener;

/**
 * 带错误/空数据浮层的 Activity。浮层盖在标题栏下方(initTitleViews 返回的偏移), 点击重试调用 reloadData。
 * EventListener: sendEvent 显示错误, sendEventOnce 显示空数据, resume 隐藏浮层, flush 结束加载, pause 隐藏浮层并显示加载。
 */
public abstract class BaseLoadingActivity<T extends BasePresenter> extends BaseActivity<T> implements EventListener {
    /**
     * Null until the first sendEvent or sendEventOnce; resume checks for that.
     */
    private ErrorOverlay errorOverlay;

    /**
     * 点击浮层上的重试按钮时调用
     */
    public abstract void reloadData();

    /**
     * 浮层距状态栏下沿的偏移, 默认是标题栏高度
     */
    public int initTitleViews() {
        return getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    }

    private ErrorOverlay getErrorOverlay() {
        if (errorOverlay == null) {
            errorOverlay = new ErrorOverlay(this, initTitleViews());
            // Retry is bound once, when the overlay is built, so every retry tap afterwards runs
            // reloadData.
            errorOverlay.setRetryListener(this::reloadData);
        }
        return errorOverlay;
    }

    @Override
    public void sendEvent(String message, String btnRetry, boolean keepStyle) {
        // flush hides the loading dialog first, so it does not stay on top of the error overlay.
        flush();
        ErrorOverlay overlay = getErrorOverlay();
        // The retry label and style are set again on each call, so a label from an earlier call is
        // replaced.
        overlay.setRetryText(btnRetry, keepStyle);
        overlay.showWebError(message);
    }

    @Override
    public void sendEventOnce(String message, String btnRetry, boolean keepStyle) {
        flush();
        ErrorOverlay overlay = getErrorOverlay();
        overlay.setRetryText(btnRetry, keepStyle);
        overlay.showEmpty(message);
    }

    @Override
    public void flush() {
        start2();
    }

    @Override
    public void pause() {
        // The overlay is hidden before the dialog is shown, so a reload swaps an error screen for
        // the loading dialog.
        resume();
        stop2();
    }

    @Override
    public void resume() {
        if (errorOverlay != null) {
            errorOverlay.hide();
        }
    }

    /**
     * 隐藏浮层和加载框, 显示内容
     */
    public void showContentView() {
        resume();
        start2();
    }
}
