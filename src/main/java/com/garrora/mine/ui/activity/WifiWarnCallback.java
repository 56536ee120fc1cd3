/*
 * Answers the mobile-data warning. onCancel, the continue-update button, starts the download, and
 * onConfirm declines, closing AboutActivity only for a forced update.
 */
package com.garrora.mine.ui.activity;

import com.garrora.lib_common.dialog.DialogHelper;

class WifiWarnCallback implements DialogHelper.ConfirmListener {

    final UpdateCallback updateCallback;

    WifiWarnCallback(UpdateCallback updateCallback) {
        this.updateCallback = updateCallback;
    }

    @Override
    public void onConfirm() {
        if (updateCallback.entity.isForceUpdate()) {
            updateCallback.activity.finish();
        }
    }

    @Override
    public void onCancel() {
        updateCallback.activity.downloadApk(updateCallback.entity);
    }
}
