/*
 * Handles the image-load failure dialog: onConfirm finishes the Activity held by the callback, and
 * onCancel repeats the load with the same presenter, context and path.
 */
package com.garrora.correction.presenter;

import android.app.Activity;

import com.garrora.lib_common.dialog.DialogHelper;

class ErrorDialogListener implements DialogHelper.ConfirmListener {
    final BitmapLoadCallback callback;

    ErrorDialogListener(BitmapLoadCallback callback) {
        this.callback=callback;
    }

    /**
     * Casts the callback's context to Activity, so the callback must have been built with an
     * Activity context.
     */
    @Override
    public void onConfirm() {
        ((Activity)callback.context).finish();
    }

    @Override
    public void onCancel() {
        callback.presenter.loadImage(callback.context, callback.imagePath);
    }
}
