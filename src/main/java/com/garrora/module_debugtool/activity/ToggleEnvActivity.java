/*
 * Debug screen for picking one of four build environments from a spinner. On save it stores the
 * choice, clears stored user data, requests an app restart and logs the analytics user out. The
 * pending choice lives in selectedEnv. It is seeded from the stored build type and replaced each
 * time the spinner reports a selection. The title-bar back button closes the screen.
 */
package com.garrora.module_debugtool.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.module_debugtool.R;
import com.garrora.module_debugtool.restart.Restarter;
import com.garrora.utils.UserDataStore;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/debugtool/toggleEnvActivity")
public class ToggleEnvActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Environment name that Save will persist. It stays null or empty if no build type was stored
     * and nothing was picked, and then Save only tracks the click.
     */
    String selectedEnv;

    @Override
    public int getLayoutId() {
        return R.layout.debugtool_act_toggle_env;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter: this screen works with UserDataStore directly.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setText("切换环境");
        backButton.setOnClickListener(this);

        // Starts from the stored build type; if it is not one of the four entries, the spinner
        // keeps its default selection.
        selectedEnv = UserDataStore.getInstance().getBuildType();
        List<String> data = new ArrayList<>();
        data.add("debug");
        data.add("beta");
        data.add("prepare");
        data.add("online");
        MaterialSpinner spinner = (MaterialSpinner) findViewById(R.id.spinner_env);
        spinner.setItems(data);
        int selectedIndex = data.indexOf(selectedEnv);
        if (selectedIndex >= 0) {
            spinner.setSelectedIndex(selectedIndex);
        }
        spinner.setOnItemSelectedListener((spinner1, position, id, item) -> selectedEnv = item.toString());

        findViewById(R.id.tv_save).setOnClickListener(v -> {
            if (TextUtils.isEmpty(selectedEnv)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The chosen environment is persisted before stored user data is wiped, so the new
            // setting outlives the clear. The restart is requested with a 1000L delay, and the
            // analytics logout is called after that request.
            UserDataStore.getInstance().setBuildType(selectedEnv);
            UserDataStore.getInstance().clearUserData();
            Restarter.restartApp(appContext, 1000L);
            SensorsDataAPI.sharedInstance().logout();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.ivTitleBack) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
