/*
 * Handles the answer to AboutActivity's update dialog. onConfirm is the decline path and closes
 * the activity only when the update is forced. onCancel is the proceed path: it downloads at once,
 * or first shows a mobile-data warning that WifiWarnCallback answers.
 */
package com.garrora.mine.ui.activity;

import com.garrora.lib_common.dialog.DialogHelper;
import com.garrora.mine.R;
import com.garrora.update.entity.UpdateEntity;
import com.garrora.utils.NetworkUtils;

class UpdateCallback implements DialogHelper.ConfirmListener {

    /**
     * Package-private so WifiWarnCallback can reach the activity and entity through this object.
     */
    final AboutActivity activity;
    final UpdateEntity entity;

    UpdateCallback(AboutActivity activity, UpdateEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    @Override
    public void onConfirm() {
        if (entity.isForceUpdate()) {
            activity.finish();
        }
    }

    @Override
    public void onCancel() {
        // On mobile data without Wi-Fi the warning is shown. On Wi-Fi, or when neither check is
        // true, the download starts directly.
        if (!NetworkUtils.isWifi() && NetworkUtils.isMobile()) {
            DialogHelper.createConfirmDialog(activity, "", activity.getString(R.string.not_wifi_tips),
                    "", activity.getString(R.string.continue_update), "暂不更新", false, new WifiWarnCallback(this)).show();;
        } else {
            activity.downloadApk(entity);
        }
    }
}
