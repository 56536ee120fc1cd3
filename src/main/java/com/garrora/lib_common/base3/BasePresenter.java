package com.garrora.lib_common.base3;

import com.garrora.lib_common.log.listener.BaseEventListener;
import com.garrora.utils.AppUtils;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter 基类: 持有 view, 请求归属的 tag, 以及需随 view 一起释放的 disposable。
 * The loading / message helpers go through the view's BaseEventListener methods: stop2 shows
 * loading, start2 hides it, reportError and reportEvent show a message.
 */
public class BasePresenter<V> {
    protected V view;
    /**
     * 请求的归属标识, 在 detachView 时释放该 tag 下的所有请求
     */
    protected String tag;
    protected CompositeDisposable disposable;

    public void attachView(V view) {
        this.view = view;
        this.tag = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
        this.disposable = new CompositeDisposable();
    }

    public void detachView() {
        view = null;
        if (disposable != null) {
            disposable.clear();
        }
    }

    protected String getStringRes(int resId) {
        return AppUtils.getAppContext().getString(resId);
    }

    protected void showLoading() {
        if (view instanceof BaseEventListener) {
            ((BaseEventListener) view).stop2();
        }
    }

    protected void hideLoading() {
        if (view instanceof BaseEventListener) {
            ((BaseEventListener) view).start2();
        }
    }

    protected void showError(String message) {
        if (view instanceof BaseEventListener) {
            ((BaseEventListener) view).reportError(message);
        }
    }

    protected void showMessage(String message) {
        if (view instanceof BaseEventListener) {
            ((BaseEventListener) view).reportEvent(message);
        }
    }

    protected void showMessageRes(int resId) {
        showMessage(getStringRes(resId));
    }

    /**
     * 启动日志上报, 并请求上传配置(STS)
     */
    public void startServices() {
        loadTrackConfig();
    }

    /**
     * 请求上传配置(STS凭证与各类文件的路径), 存入 OssStore 并初始化上传
     */
    protected void loadTrackConfig() {
    }
}
