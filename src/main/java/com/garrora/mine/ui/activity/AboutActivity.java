/*
 * Shows the about screen, which holds the app icon, a version row, and user-agreement and privacy
 * rows, and drives the manual update flow. initData starts a silent check, and a found update only
 * relabels the version row. Tapping that row starts a visible check. If the server version is
 * newer, external storage is present and UpdateChecker agrees, the update dialog opens. Its
 * UpdateCallback may call downloadApk, which starts DownloadActivity. onActivityResult handles
 * request code 272 by installing the file named in the result extras.
 */
package com.garrora.mine.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.arouter.UriRouteHelper;
import com.garrora.arouter.WebRouter;
import com.garrora.imageloader.glide.GlideLoader;
import com.garrora.lib_common.customview.QZOneLineView;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.mine.R;
import com.garrora.mine.presenter.UpdateCheckPresenter;
import com.garrora.mine.view.UpdateView;
import com.garrora.update.check.UpdateChecker;
import com.garrora.update.dialog.UpdateDialogFactory;
import com.garrora.update.entity.DownloadApkInfo;
import com.garrora.update.entity.UpdateEntity;
import com.garrora.update.ui.activity.DownloadActivity;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.FileUtils;

/**
 * @function: 关于页面
 */

@Route(path = "/mine/aboutActivity")
public class AboutActivity extends BaseActivity<UpdateCheckPresenter> implements View.OnClickListener, UpdateView {
    /**
     * Kept so showUpdate can relabel the version row later. It is set in initTitleViews, so that
     * must run before any update result arrives.
     */
    private QZOneLineView updateItem;

    @Override
    public int getLayoutId() {
        return R.layout.mine_act_about;
    }

    @Override
    public UpdateCheckPresenter createPresenter() {
        return new UpdateCheckPresenter();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        if (titleView != null) {
            titleView.setText("关于");
        }

        initTitleViews();

        // Runs after initTitleViews so that updateItem exists when showUpdate is called back.
        presenter.checkUpdate(true);
    }

    private void initTitleViews() {
        LinearLayout viewItemParent = (LinearLayout) findViewById(R.id.ll_item_parent);
        ImageView ivMineIcon = (ImageView) findViewById(R.id.ivMineIcon);

        // The integer given to setClickListenerWithId becomes the row's id, and onClick matches
        // 272, 273 and 274 against it.
        updateItem = new QZOneLineView(appContext).setTitle(getResources().getString(R.string.mine_version_code_label))
                .setArrowVisible(false)
                .setIconVisible(false)
                .setDividerVisible(false)
                .setRightLabel(AppUtils.getVersionName())
                .setClickListenerWithId(this, 272);

        QZOneLineView userAgreementItem = new QZOneLineView(appContext).setTitle(getResources().getString(R.string.mine_user_agreement)).setIconVisible(false)
                .setDividerVisible(false).setClickListenerWithId(this, 274);

        QZOneLineView privacyItem = new QZOneLineView(appContext).setTitle(getResources().getString(R.string.mine_protocol)).setIconVisible(false)
                .setDividerVisible(false).setClickListenerWithId(this, 273);

        viewItemParent.addView(updateItem);
        viewItemParent.addView(userAgreementItem);
        viewItemParent.addView(privacyItem);

        backButton.setOnClickListener(this);

        GlideLoader.loadResource(this, ivMineIcon, R.mipmap.app_icon, DensityUtils.dp2px(this, 10.0F));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Installs only on RESULT_OK with an intent and a non-empty targetFile, and fileMD5 is
        // passed along with it. For a forced install the screen then closes.
        if (requestCode == 272 && Activity.RESULT_OK == resultCode && data != null) {
            String targetFile = data.getStringExtra("targetFile");
            String fileMD5 = data.getStringExtra("fileMD5");
            boolean isForceApkInstall = data.getBooleanExtra("isForceApkInstall", false);

            if (!TextUtils.isEmpty(targetFile)) {
                FileUtils.installApk(appContext, targetFile, fileMD5);
            }

            if (isForceApkInstall) {
                finish();
            }
        } else {
            // A cancelled result that carries the force flag sends the user to the main activity
            // with 276.
            if (Activity.RESULT_CANCELED == resultCode && data != null
                    && data.getBooleanExtra("isForceApkInstall", false)) {
                UriRouteHelper.navigateMainActivity(276);
            }
        }
    }

    @Override
    public void showUpdate(final UpdateEntity updateEntity, boolean quietUpdate) {
        // Relabelling happens before the quiet return, so even a silent check shows the "click to
        // update" label with the new version name.
        updateItem.setTitle(getResources().getString(R.string.mine_update_label));
        updateItem.setRightLabel(String.format(getString(R.string.mine_click_update_to), updateEntity.getVersionName()));

        if (quietUpdate) {
            return;
        }

        int appVersionCode = AppUtils.getVersionCode();
        // With installed code 105 and server code 105, this reports "already new" and opens no
        // dialog.
        if (appVersionCode >= updateEntity.getVersionCode()) {
            reportEvent(getResources().getString(R.string.mine_already_new));
            return;
        }

        if (!FileUtils.isExternalStorageAvailable()) {
            reportEvent(getString(R.string.SDCard_not_found));
            return;
        }

        // UpdateChecker makes a final decision after the version and storage checks, and a refusal
        // looks the same to the user as no update.
        if (!UpdateChecker.shouldUpdate(updateEntity)) {
            reportEvent(getResources().getString(R.string.mine_already_new));
            return;
        }

        UpdateDialogFactory.createDialog(this, updateEntity, new UpdateCallback(this, updateEntity)).show();
    }

    /**
     * packageSign sets both the APK's file path and the MD5 that the install step checks against.
     */
    void downloadApk(UpdateEntity updateEntity) {
        DownloadApkInfo apkInfo = new DownloadApkInfo();
        apkInfo.setDownloadUrl(updateEntity.getPackageUrl());
        apkInfo.setForceApkInstall(updateEntity.isForceUpdate());
        apkInfo.setTargetFile(FileUtils.getApkFilePath(updateEntity.getPackageSign()));
        apkInfo.setFileMD5(updateEntity.getPackageSign());
        DownloadActivity.start(appContext, apkInfo);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (272 == viewId) {
            // A row tap always runs a visible check, so the user gets a message whatever the
            // outcome.
            presenter.checkUpdate(false);
        } else if (273 == viewId) { // 隐私政策
            WebRouter.openWebPage("https://static.example/pages/privacy.html");
        } else if (R.id.ivTitleBack == viewId) {
            finish();
        } else if(274 == viewId) { // 用户协议
            WebRouter.openWebPage("https://static.example/pages/agreement.html");
        }
        // Click tracking runs for every click, including ids that match no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
