/*
 * Fetches one correction record by id, loads its image as a Bitmap, and passes both to the
 * CorrectionView. requestCorrection checks view and network, calls view.pause, and requests the
 * record; showCorrectionImage then loads the image from the record's URL. view.flush is called
 * when the record request fails or when the bitmap is ready. Each asynchronous callback returns
 * early when view is null, so results that arrive after the view is gone are dropped.
 */
package com.garrora.module_oral.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.garrora.correction.entity.CorrectionEntity;
import com.garrora.correction.presenter.CorrectionActionPresenter;
import com.garrora.imageloader.BitmapTarget;
import com.garrora.imageloader.ImageLoader;
import com.garrora.imageloader.ImageRequest;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.module_oral.R;
import com.garrora.module_oral.practice2.CorrectionView;
import com.garrora.module_oral.network.OralPresenter;
import com.garrora.utils.NetworkUtils;

public class OralCorrectionPresenter extends CorrectionActionPresenter<CorrectionView> {
    private OralPresenter api;

    @Override
    public void attachView(CorrectionView correctionView) {
        super.attachView(correctionView);

        // The api is created with this presenter's tag, so attachView must run before
        // requestCorrection.
        api = new OralPresenter(tag);
    }

    @Override
    public void detachView() {
        super.detachView();
    }

    public void requestCorrection(int correctionId, Context context) {
        if (view == null) return;
        if (!NetworkUtils.isNetworkAvailable()) {
            view.sendEvent(getStringRes(R.string.net_unavailable), null, false);
            return;
        }
        // The pause is ended with flush in the failure callback or once the bitmap has loaded.
        view.pause();

        api.loadCorrection(correctionId, new ResultCallback<CorrectionEntity>() {
            @Override
            public void onSuccess(ResultEntity<CorrectionEntity> response) {
                showCorrectionImage(context, response.getData());
            }

            @Override
            public void onFailure(String message, int errorCode, String requestID) {
                if (view == null) return;
                view.flush();
                view.sendEvent(message, "", false);
            }
        });
    }

    private void showCorrectionImage(Context context, final CorrectionEntity entity) {
        if (view == null) return;
        // A successful response without data gets the same generic retry message as a failed image
        // load.
        if (entity == null) {
            view.sendEvent("服务开小差，请稍后重试", "", false);
            return;
        }

        String originUrl = entity.getImgUrl();
        ImageRequest request = ImageLoader.load(context, originUrl);
        // The image is decoded into a Bitmap so that it can be passed to view.showCorrection
        // together with the entity.
        request.asBitmap();
        request.into(new BitmapTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap) {
                super.onResourceReady(bitmap);
                if (view == null) return;
                view.flush();
                view.showCorrection(bitmap, entity);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                if (view == null) return;
                view.sendEvent("服务开小差，请稍后重试", "", false);
            }
        });
    }
}
