/*
 * Receives the result of an image load started by CorrectionPresenter.loadImage. On success it
 * hands the bitmap to the attached view; on failure it shows a confirm dialog whose
 * ErrorDialogListener uses this callback's fields to finish the screen or retry the same path.
 */
package com.garrora.correction.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.garrora.correction.R;
import com.garrora.imageloader.BitmapTarget;
import com.garrora.lib_common.dialog.DialogHelper;

class BitmapLoadCallback extends BitmapTarget<Bitmap> {
    /**
     * These fields are package-visible because ErrorDialogListener reads them.
     */
    final CorrectionPresenter presenter;
    final Context context;
    final String imagePath;

    BitmapLoadCallback(CorrectionPresenter presenter, Context context, String imagePath) {
        this.presenter = presenter;
        this.context = context;
        this.imagePath = imagePath;
    }

    @Override
    public void onResourceReady(Bitmap bitmap) {
        super.onResourceReady(bitmap);
        // The view may have been detached before the load finished.
        if (presenter.getView() != null) {
            presenter.getView().showBitmap(bitmap);
        }
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        DialogHelper.createConfirmDialog(context, "exception", presenter.getStringRes(R.string.correction_worm_tips),
                presenter.getStringRes(R.string.correction_server_exception), presenter.getStringRes(R.string.retry),
                presenter.getStringRes(R.string.correction_cancel), false, new ErrorDialogListener(this)).show();
    }
}
