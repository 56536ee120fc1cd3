/*
 * Asks a backend to check the image at a URL and reports the outcome through a two-method
 * callback; anything short of a definite flag counts as a pass. checkImage calls onSuccess at once
 * for an empty URL or a null path. Otherwise it shows the loading indicator, sends the path to
 * fetchImageCheck, and hides loading in both outcomes before calling back. A request failure also
 * ends in onSuccess, so callers see onViolation only when the response label is 1 or 2.
 */
package com.garrora.lib_share.ui;

import android.net.Uri;
import android.text.TextUtils;

import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.net.request.ApiRepository;
import com.garrora.lib_common.entity.ImageCheckEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.utils.LogUtils;

/**
 * 图像检查
 */
public class ImageCheckHelper extends BasePresenter<Object> {
    private final ApiRepository imageChecker = new ApiRepository(tag);

    public void checkImage(String url, final ImageCheckCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onSuccess();
            return;
        }

        String objectKey = null;
        try {
            objectKey = Uri.parse(url).getPath();
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }

        if (objectKey == null) {
            callback.onSuccess();
            return;
        }

        showLoading();
        imageChecker.fetchImageCheck(objectKey, new ResultCallback<ImageCheckEntity>() {
            @Override
            public void onSuccess(ResultEntity<ImageCheckEntity> data) {
                hideLoading();
                // Null response, null payload or any label other than 1 and 2 falls through to
                // onSuccess.
                if (data != null
                        && data.getData() != null
                        && (data.getData().getLabel() == 1 || data.getData().getLabel() == 2)) {
                    callback.onViolation();
                } else {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailure(String errMsg, int errCode, String body) {
                hideLoading();
                callback.onSuccess();
            }
        });
    }

    /**
     * Each checkImage call ends in exactly one of these two methods.
     */
    public interface ImageCheckCallback {
        void onSuccess();

        void onViolation();
    }
}
