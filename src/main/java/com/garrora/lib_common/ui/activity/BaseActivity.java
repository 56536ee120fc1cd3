/*
 * Base for screens. onCreate wires things in a fixed order: router-injected fields, then the
 * layout, then the title-bar views, then the presenter, and only then initData. onDestroy reverses
 * the UI side: it hides the loading dialog, then detaches the presenter. The BaseEventListener
 * callbacks map onto one lazily created loading dialog and the toast helpers, so a presenter can
 * drive the UI through the listener alone. Clicks routed through onClick pass a debounce before
 * reaching onNoDoubleClick.
 */
package com.garrora.lib_common.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.garrora.lib_common.R;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.dialog.LoadingDialog;
import com.garrora.lib_common.log.listener.BaseEventListener;
import com.garrora.lib_common.utils.ToastUtils;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.utils.LogUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.json.JSONObject;

/**
 * Activity 基类: 加载 getLayoutId 的布局, 注入 ARouter 参数, 找到标题栏, 创建并绑定 presenter,
 * 然后调用 initData。点击做了防抖(800ms), 子类实现 onNoDoubleClick。
 * BaseEventListener: stop2 显示加载框, start2 隐藏; startWith/stopWith/reportError/reportEvent 提示消息。
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseEventListener, View.OnClickListener {
    /**
     * Null when createPresenter returns null; every use in this class checks for that.
     */
    protected T presenter;
    /**
     * Set in onCreate to the activity itself, not to the application context.
     */
    protected Context appContext;
    /**
     * 标题栏(布局里 rl_title_layout / ivTitleBack / tvTitleTitle / tvTitleRight, 没有时为 null)
     */
    protected View titleLayout;
    protected ImageView backButton;
    protected TextView titleView;
    protected TextView rightTitleView;

    /**
     * Created on first use by getRxPermissions and reused afterwards.
     */
    private RxPermissions rxPermissions;
    /**
     * Created by the first showLoading and kept for the activity's life, so show and hide always
     * act on the same dialog.
     */
    private LoadingDialog loadingDialog;
    /**
     * Time of the last accepted click in ms. The starting value 0 lets the first click through.
     */
    private long lastClickTime = 0;

    public abstract T createPresenter();

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        // Injection runs before setContentView and initData, so router extras are already in the
        // fields when initData reads them.
        ARouter.getInstance().inject(this);
        setContentView(getLayoutId());
        // Title views are looked up only after setContentView. A layout without them leaves the
        // fields null, which setTitleText allows for.
        titleLayout = findViewById(R.id.rl_title_layout);
        backButton = findViewById(R.id.ivTitleBack);
        titleView = findViewById(R.id.tvTitleTitle);
        rightTitleView = findViewById(R.id.tvTitleRight);
        // The presenter is attached before initData, so initData can already start requests
        // through it.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        initData(savedInstanceState);
    }

    /**
     * 只走系统的 onCreate(不加载布局), 用于马上 finish 的情况
     */
    protected void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before super.onDestroy, while the window still exists.
        hideLoading();
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }

    public RxPermissions getRxPermissions() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        return rxPermissions;
    }

    /**
     * Alias of getRxPermissions; both return the same cached instance.
     */
    public RxPermissions getPermissions() {
        return getRxPermissions();
    }

    public FragmentManager getPagerFragmentManager() {
        return getSupportFragmentManager();
    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Sets or clears only the light-status-bar bit and keeps every other system UI flag. For
     * example, flags 0 with light true becomes just that bit.
     */
    public void setLightStatusBar(boolean light) {
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public void showLoading() {
        // Once the activity is finishing, no dialog is created or shown.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            // Window setup runs once, when the dialog is first built, not on every show.
            loadingDialog.setupLoadingWindow();
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing when no dialog exists or it is already hidden, so onDestroy and start2 can
        // call it at any time.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public boolean isLoadingPopupShowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void showToast(String message) {
        ToastUtils.showToast(message);
    }

    public void showToast(int resId) {
        ToastUtils.showToastRes(resId);
    }

    /**
     * Same as showToast(int).
     */
    public void showToastResId(int resId) {
        ToastUtils.showToastRes(resId);
    }

    /**
     * 埋点
     */
    public void sendEvent(String eventId, JSONObject params) {
        TrackUtils.trackEventWithParams(eventId, params);
    }

    /**
     * 埋点, 同时打到本地日志(debug/beta)
     */
    public void sendEventDebug(String eventId, JSONObject params) {
        // The same event id and params go both to the local log and to tracking.
        LogUtils.logInfo(eventId + " " + params);
        TrackUtils.trackEventWithParams(eventId, params);
    }

    @Override
    public void start2() {
        hideLoading();
    }

    @Override
    public void stop2() {
        showLoading();
    }

    @Override
    public void startWith(String message) {
        ToastUtils.showWarningToast(message);
    }

    @Override
    public void stopWith(String message) {
        ToastUtils.showSuccessToast(message);
    }

    @Override
    public void reportError(String message) {
        ToastUtils.showFailureToast(message);
    }

    @Override
    public void reportEvent(String message) {
        ToastUtils.showToast(message);
    }

    @Override
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // 时间回退时重置
        if ((now - lastClickTime) < 0) {
            lastClickTime = 0;
        }
        // The gap must be strictly more than 800 ms: clicks at 0 and 800 count as one, clicks at 0
        // and 801 as two. Only accepted clicks move lastClickTime, so taps every 500 ms let every
        // other tap through (0 yes, 500 no, 1000 yes).
        if ((now - lastClickTime) > 800) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    /**
     * 防抖后的点击, 子类处理(包括返回键)
     */
    protected void onNoDoubleClick(View v) {
    }
}
