/*
 * Builds the settings screen: sound and background-music switches, an about row, and a logout
 * button that shows only while a user is logged in. It has no presenter. Switch changes go
 * straight into UserDataStore. Logout asks for confirmation in a dialog. logout2 then writes a
 * tracking event and, as a separate step, posts the logout events, clears stored user data, logs
 * out analytics and returns to the main activity.
 */
package com.garrora.mine.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.arouter.UriRouteHelper;
import com.garrora.eventbus.events.LogoutEvent;
import com.garrora.eventbus.events.UpdateUserInfoEvent;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.customview.QZOneLineView;
import com.garrora.lib_common.dialog.CustomDialog;
import com.garrora.lib_common.dialog.DialogHelper;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.mine.R;
import com.garrora.track.log.TrackManager;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.UserDataStore;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * @function:设置页面
 */

@Route(path = "/mine/setActivity")
public class SetActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout settingContainer;
    private View logoutButton;

    @Override
    public int getLayoutId() {
        return R.layout.mine_act_setting;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is created, so nothing here may use the presenter field.
        return null;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initTitleViews();
    }

    private void initTitleViews() {
        if (titleView != null) {
            titleView.setText("设置");
        }
        backButton.setOnClickListener(this);
        logoutButton = findViewById(R.id.tvLogout);
        logoutButton.setOnClickListener(this);
        settingContainer = (LinearLayout) findViewById(R.id.llSetting);

        // Visibility is decided once during setup, not updated later.
        if (UserDataStore.getInstance().isLoggedIn()) {
            logoutButton.setVisibility(View.VISIBLE);
        } else {
            logoutButton.setVisibility(View.GONE);
        }

        QZOneLineView aboutRowView = new QZOneLineView(appContext)
                .setTitle(getString(R.string.mine_about))
                .setIconVisible(false)
                .setDividerVisible(false)
                .setClickListenerWithId(this, 274);

        // Each switch starts from the stored value, and every toggle writes straight back to
        // UserDataStore.
        QZOneLineView soundSwitchView = new QZOneLineView(appContext)
                .setTitle("音效")
                .setDividerVisible(true)
                .setArrowVisible(false)
                .setSwitch(UserDataStore.getInstance().isMusicSwitchOn(),
                        (view, isChecked) -> UserDataStore.getInstance().setMusicSwitch(isChecked))
                .setIconVisible(false);

        QZOneLineView bgMusicSwitchView = new QZOneLineView(appContext)
                .setTitle("背景音乐").setIconVisible(false)
                .setSwitch(UserDataStore.getInstance().isBgMusicOn(),
                        (view, isChecked) -> UserDataStore.getInstance().setBgMusicSwitch(isChecked))
                .setArrowVisible(false)
                .setDividerVisible(false);

        // Adding at 0, 1, then 2 keeps each index within the current child count, so the rows
        // always come first, ahead of any children declared in the layout.
        settingContainer.addView(soundSwitchView, 0);
        settingContainer.addView(bgMusicSwitchView, 1);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The 10dp top margin sets the about row apart from the two switches.
        layoutParams2.topMargin = DensityUtils.dp2px(appContext, 10.0F);
        settingContainer.addView(aboutRowView, 2, layoutParams2);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (R.id.tvLogout == viewId) { //退出登录
            // Only confirm leads anywhere: it calls logout2. Cancel just closes the dialog.
            CustomDialog customDialog= DialogHelper.createConfirmDialog(appContext, "", getString(R.string.mine_confirm_quit), "",
                    "取消", "退出登录", false, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            logout2();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            customDialog.show();
            customDialog.setCancelable(true);
            customDialog.setCanceledOnTouchOutside(true);
            customDialog.setTitleMargin(32, 32);

            customDialog.setCancelTextColor(getResources().getColor(R.color.theme_color));
        } else if (R.id.ivTitleBack == viewId) {
            finish();
        } else if (274 == viewId) {
            ARouter.getInstance().build("/mine/aboutActivity").navigation();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void logout2() {
        // Tracking has its own try, so a failure here does not stop the actual logout.
        try {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userInfo", UserDataStore.getInstance().getUser());
            TrackManager.getInstance().writeEvent(hashMap, "INFO", "logout");
        } catch (Exception ex) {
            Log.e("Exception", ex.getMessage());
        }

        try {
            // LogoutEvent is posted while user data is still stored. UpdateUserInfoEvent is posted
            // after it is cleared, so listeners refresh to the logged-out state.
            EventBus.getDefault().post(new LogoutEvent());
            UserDataStore.getInstance().clearUserData();
            SensorsDataAPI.sharedInstance().logout();
            EventBus.getDefault().post(new UpdateUserInfoEvent());
            UriRouteHelper.navigateMainActivity(275);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }
}
