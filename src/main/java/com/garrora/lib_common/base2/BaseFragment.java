/*
 * Base fragment for a presenter pattern: onCreateView inflates getLayoutId() into rootView, then
 * onViewCreated stores the host activity as context, creates and attaches the presenter, and calls
 * initView. onDestroyView detaches the presenter. startWith, stopWith, reportError, start2 and
 * stop2 are passed to the host when it is a BaseActivity and are otherwise ignored, while
 * reportEvent shows a Toast. Clicks go to onDebouncedClick only after an 800 ms gap, and lifecycle
 * and visibility callbacks are reported to the analytics auto-track helper.
 */
package com.garrora.lib_common.base2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.lib_common.log.listener.BaseEventListener;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.utils.AppUtils;

import org.json.JSONObject;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseEventListener, View.OnClickListener {
    protected View rootView;
    protected Context context;
    protected T presenter;


    /**
     * 返回 BasePresenter 对应的子类
     *
     * @return T extends BasePresenter
     */
    public abstract T createPresenter();


    /**
     * 初始化方法 一般用于
     * fragment view的初始化 以及 接口触发 等
     * 此方法在 onViewCreated 中调用
     */
    public abstract void initView();


    /**
     * 返回 fragment 的布局 id
     *
     * @return layoutId
     */
    public abstract int getLayoutId();

    @Override
    public void startWith(String route) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).startWith(route);
        }
    }



    @Override
    public void stopWith(String route) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).stopWith(route);
        }
    }


    @Override
    public void reportError(String e) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).reportError(e);
        }
    }

    @Override
    public void reportEvent(String e) {
        // Uses AppUtils's context rather than the fragment's, so the toast doesn't depend on the
        // fragment being attached.
        Toast.makeText(AppUtils.getAppContext(), e, Toast.LENGTH_SHORT).show();
    }

    public void onPageReady() {
        // 子类去实现
    }

    public final <V extends View> V findView2(int resId) {
        // Valid only after onCreateView has set rootView; before that, rootView is null.
        return rootView.findViewById(resId);
    }



    protected void onDebouncedClick(View v) {

    }

    @Override
    public void start2() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).start2();
        }
    }

    @Override
    public void stop2() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).stop2();
        }
    }

    /**
     * Time in ms of the last accepted click; starting at 0 lets the first click pass the 800 ms
     * check.
     */
    private long lastClickTime = 0;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        long now = System.currentTimeMillis();

        // 时间回退时重置
        if ((now - lastClickTime) < 0) {
            lastClickTime = 0;
        }

        if ((now - lastClickTime) > 800) { // 800ms
            lastClickTime = now;
            onDebouncedClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers createPresenter returning null.
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }




    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // context is the host activity and is set only from onViewCreated on, so it is null in
        // earlier callbacks.
        context = getActivity();
        // A new presenter is made each time the view is created, so a rebuilt view gets a fresh
        // one after the old one was detached in onDestroyView.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
        // initView runs after the presenter is attached, so it can use presenter whenever
        // createPresenter returned one.
        initView();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }


    public void trackEvent(String eventId, JSONObject eventValue) {
        TrackUtils.trackEventWithParams(eventId, eventValue);
    }



    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume(){
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
