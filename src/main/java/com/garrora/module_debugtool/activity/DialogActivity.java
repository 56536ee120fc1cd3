/*
 * Routed debug menu screen with two entries: each tap opens the matching debug screen through
 * ARouter and then closes this one. It uses no presenter, and a touch outside its window also
 * closes it.
 */
package com.garrora.module_debugtool.activity;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.module_debugtool.R;

@Route(path = "/debugtool/DialogActivity")
public class DialogActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public void initData(Bundle bundle) {
        findViewById(R.id.tv_toggle_env).setOnClickListener(this);
        findViewById(R.id.tv_watch_log).setOnClickListener(this);
        // Closes the activity when a touch lands outside its window, which has an effect when the
        // window is shown as a dialog.
        setFinishOnTouchOutside(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.debugtool_act_dialog;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.tv_toggle_env) {
            ARouter.getInstance().build("/debugtool/toggleEnvActivity").navigation();
            finish();
        } else if (viewId == R.id.tv_watch_log) {
            ARouter.getInstance().build("/debugtool/watchLogActivity").navigation();
            finish();
        }
        // Runs after the branch for every click, including ids that match neither entry, so each
        // tap is reported to the analytics SDK.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
