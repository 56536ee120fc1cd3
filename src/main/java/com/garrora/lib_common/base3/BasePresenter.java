/*
 * Base presenter holding its view, a tag that names this instance's requests, and a
 * CompositeDisposable; attachView sets all three up and detachView releases them. The protected UI
 * helpers act only when the view implements BaseEventListener, and otherwise do nothing.
 * startServices and loadTrackConfig fetch upload credentials under the presenter's tag, store them
 * in OssStore and OssUploader, and then notify a StatusEventListener view.
 */
package com.garrora.lib_common.base3;

import com.garrora.alioss.OssUploader;
import com.garrora.lib_common.entity.OssEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.log.listener.BaseEventListener;
import com.garrora.lib_common.log.listener.StatusEventListener;
import com.garrora.lib_common.net.RetrofitClient;
import com.garrora.lib_common.net.request.ApiRepository;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.lib_common.utils.OssStore;
import com.garrora.track.log.TrackManager;
import com.garrora.utils.AppUtils;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.CryptoUtils;
import com.garrora.utils.LogUtils;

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
        // Class name plus identity hash, e.g. "com.example.FooPresenter@1a2b3c", distinct for each
        // live presenter, so disposeAll(tag) in detachView targets only this presenter's requests.
        this.tag = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
        // attachView must run before anything uses tag or disposable, since both are null until
        // then.
        this.disposable = new CompositeDisposable();
    }

    public void detachView() {
        // With view cleared, instanceof checks fail on null, so later helper calls and the
        // credential callback's view check all do nothing.
        view = null;
        if (disposable != null) {
            // clear disposes the current subscriptions but leaves the container usable for later
            // additions.
            disposable.clear();
        }
        RetrofitClient.disposeAll(tag);
    }

    public String getStringRes(int resId) {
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
        TrackManager.getInstance().start();
        loadTrackConfig();
    }

    /**
     * 请求上传配置(STS凭证与各类文件的路径), 存入 OssStore 并初始化上传
     */
    protected void loadTrackConfig() {
        // The request is filed under this presenter's tag, so detachView's disposeAll covers it.
        new ApiRepository(tag).fetchStringResult(new ResultCallback<String>() {
            @Override
            public void onSuccess(ResultEntity<String> result) {
                // 凭证是加密后的 OssEntity JSON
                OssEntity entity = CommonUtils.fromJson(CryptoUtils.decrypt(result.getData()), OssEntity.class);
                // When the result yields no entity, the stored credentials and the uploader keep
                // their earlier state and the view is not notified.
                if (entity != null) {
                    // OssStore is written before the uploader is initialised, so a view reacting
                    // to clear finds both ready.
                    OssStore.getInstance().setEntity(entity);
                    OssUploader.getInstance().init(entity);
                    // 凭证就绪: 交给 view 继续(启动页上传积压日志, 拍照页继续上传)
                    if (view instanceof StatusEventListener) {
                        ((StatusEventListener) view).clear();
                    }
                }
            }

            @Override
            public void onFailure(String msg, int code, String traceId) {
                // A failure is only logged: nothing retries and the view is not told.
                LogUtils.logError("sts-token: " + code + " " + msg);
            }
        });
    }
}
