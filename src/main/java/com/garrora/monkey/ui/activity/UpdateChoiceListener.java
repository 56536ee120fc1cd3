/*
 * Handles the two buttons of MainActivity's update dialog. Confirm finishes the activity only for
 * a forced update. Cancel starts the download at once on Wi-Fi or with no connection; on a
 * non-Wi-Fi connection it first asks again through a second dialog handled by
 * UpdateDownloadListener.
 */
package com.garrora.monkey.ui.activity;

import com.garrora.lib_common.dialog.DialogHelper;
import com.garrora.update.entity.UpdateEntity;
import com.garrora.utils.NetworkUtils;

class UpdateChoiceListener implements DialogHelper.ConfirmListener {

	final MainActivity activity;
	final UpdateEntity entity;

	UpdateChoiceListener(MainActivity activity, UpdateEntity entity) {
		this.activity = activity;
		this.entity = entity;
	}

	@Override
	public void onConfirm() {
		// stop
		if (entity.isForceUpdate()) {
			activity.finish();
		}
	}

	@Override
	public void onCancel() {
		// continue
		if (!NetworkUtils.isWifiConnected() && NetworkUtils.isNetworkConnected()) {
			DialogHelper.createConfirmDialog(activity,
							"", activity.getString(2131624118),
							"", "继续更新", "暂不更新",
							false, new UpdateDownloadListener(this))
					.show();
		} else {
			activity.startDownload(entity);
		}
	}
}
