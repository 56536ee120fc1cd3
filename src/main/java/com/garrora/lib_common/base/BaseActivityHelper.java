/*
 * Helper base that holds a BaseActivity and forwards view lookup, strings, resources and UI-thread
 * posting to it, falling back to null, an empty string or no action when the activity is null.
 */
package com.garrora.lib_common.base;

import android.content.res.Resources;
import android.view.View;

import com.garrora.lib_common.ui.activity.BaseActivity;

public class BaseActivityHelper {
    private BaseActivity activity;

    public BaseActivityHelper(BaseActivity activity) {
        this.activity = activity;
    }


    protected  <T extends View> T findView(int id) {
        return activity != null ? activity.findViewById(id) : null;
    }

    protected String getString(int id) {
        return activity != null ? activity.getString(id) : "";
    }
    protected BaseActivity getActivity(){
        return activity;
    }

    protected Resources getResources() {
        return activity != null ? activity.getResources() : null;
    }


    /**
     * With a null activity the callback is dropped, not run.
     */
    protected void runOnUiThread(Runnable callback) {
        if (activity != null) {
            activity.runOnUiThread(callback);
        }
    }

}
