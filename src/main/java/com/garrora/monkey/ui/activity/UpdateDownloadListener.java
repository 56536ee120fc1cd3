/*
 * Handles the second, non-Wi-Fi update dialog, reading the activity and entity from the
 * UpdateChoiceListener that opened it. Confirm finishes the activity only for a forced update, and
 * cancel starts the download.
 */
package com.garrora.monkey.ui.activity;

import com.garrora.lib_common.dialog.DialogHelper;

class UpdateDownloadListener implements DialogHelper.ConfirmListener {

	final UpdateChoiceListener choiceListener;

	UpdateDownloadListener(UpdateChoiceListener choiceListener) {
		this.choiceListener = choiceListener;
	}

	@Override
	public void onConfirm() {
		// stop
		if (choiceListener.entity.isForceUpdate()) {
			choiceListener.activity.finish();
		}
	}

	@Override
	public void onCancel() {
		// continue
		choiceListener.activity.startDownload(choiceListener.entity);
	}
}
