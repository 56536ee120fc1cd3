/*
 * Click handler base that wraps a BaseFragment and forwards context, resources, views, strings,
 * event tracking and toasts to it. onClick passes a click on to onDebouncedClick only when more
 * than 800 ms have passed since the last accepted click. Every click is tracked either way, and
 * subclasses override onDebouncedClick for their handling.
 */
package com.garrora.lib_common.base;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.lib_common.base2.BaseFragment;

import org.json.JSONObject;

public class FragmentClickHelper implements View.OnClickListener {
    protected BaseFragment fragment;

    public FragmentClickHelper(BaseFragment fragment) {
        this.fragment = fragment;
    }


    protected FragmentActivity getActivity() {
        return fragment != null ? fragment.getActivity() : null;
    }

    protected Context getContext() {
        return fragment != null ? fragment.getContext() : null;
    }


    protected Resources getResources() {
        return fragment != null ? fragment.getResources() : null;
    }

    /**
     * onCreateView 后调用
     *
     * @return rootView
     */
    protected View getView() {
        return fragment != null ? fragment.getView() : null;
    }


    /**
     * Time in ms of the last accepted click; starting at 0 lets the first click through.
     */
    private long lastClickTime = 0;

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        long now = System.currentTimeMillis();
        // If the clock went backwards, the reset lets the next click pass instead of blocking
        // until the clock catches up.
        if ((now - lastClickTime) < 0) {
            lastClickTime = 0;
        }
        // Example: a click at 1000 ms is accepted; one at 1500 ms is dropped and lastClickTime
        // stays 1000; one at 1900 ms is accepted.
        if ((now - lastClickTime) > 800) {
            lastClickTime = now;
            onDebouncedClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void onDebouncedClick(View v) {

    }

    protected <T extends View> T findView(int id) {
        // Searches the fragment's root view, so this is meant for use between onCreateView and
        // onDestroyView.
        return fragment != null ? (T) getView().findViewById(id) : null;
    }

    // getString
    protected String getString2(int id) {
        return fragment != null ? fragment.getString(id) : "";
    }


    public void trackEvent(String event, JSONObject params) {
        if (fragment != null) {
            fragment.trackEvent(event, params);
        }
    }


    protected void showToast(String message) {
        if (fragment != null) {
            // showToast goes through reportEvent, which BaseFragment implements as a short Toast
            // of the message.
            fragment.reportEvent(message);
        }
    }
}
