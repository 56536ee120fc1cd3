/*
 * Runs photo correction. A bitmap is saved and compressed off the main thread, then uploaded to
 * OSS with credentials from OssStore, and the returned URL is posted for correction. The
 * correction result or error goes to the view. startUpload starts a 30-second timer that cancels
 * the upload and shows a slow-network error. A correction success, any error display, a manual
 * cancel or detachView stops it first. Code-1 upload errors clear the stored credentials and call
 * requestOssAuth, up to three times. Each step writes a tracking event.
 */
package com.garrora.correction.presenter;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.garrora.alioss.OssUploader;
import com.garrora.alioss.callback.StringResultCallback;
import com.garrora.correction.R;
import com.garrora.correction.api.CorrectionRepository;
import com.garrora.correction.contract.CorrectionBaseView;
import com.garrora.correction.entity.CorrectionEntity;
import com.garrora.lib_common.base3.OssPresenter;
import com.garrora.lib_common.entity.OssEntity;
import com.garrora.lib_common.entity.ResultEntity;
import com.garrora.lib_common.retrofit.callback.NetworkErrors;
import com.garrora.lib_common.retrofit.callback.ResultCallback;
import com.garrora.lib_common.utils.OssStore;
import com.garrora.track.log.TrackManager;
import com.garrora.utils.FileUtils;
import com.garrora.utils.ImageUtils;
import com.garrora.utils.MainThreadExecutor;
import com.garrora.utils.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 作业批改相关
 */
public class CorrectionUploadPresenter extends OssPresenter<CorrectionBaseView> {

    private CorrectionRepository repository;

    /**
     * Set by startUpload and nulled only after a successful correction, not after the OSS upload
     * alone.
     */
    private String imagePath;//上传图片的路径，如果已经上传，就为null

    /**
     * Only code-1 errors increase it, and this class never resets it, so the three retries are
     * shared by all uploads of this presenter.
     */
    private int uploadRetries = 0;//上传oss重试3次

    //上传oss超时处理
    private Runnable timeoutRunnable = () -> {
        // Removes itself from the executor first, then stops the upload and leaves the view on the
        // slow-network error.
        cancelTimeout();
        //取消上传
        OssUploader.getInstance().cancel();
        Map<String, String> failParams = new HashMap<>();
        failParams.put("action", "上传oss超时");
        TrackManager.getInstance().writeEvent(failParams, "ERROR",  "upload_oss_client_timeout");

        //显示网络不好界面
        if (view != null) {
            view.setLoading(true);
            view.showError(getStringRes(R.string.net_slow), getStringRes(R.string.net_unavailable_desc), -1);
        }
    };

    /**
     * 终止上传
     */
    public void cancelUpload() {
        // Stops the timer so a timeout error cannot appear after the user has cancelled.
        cancelTimeout();
        OssUploader.getInstance().cancel();

        //----------------数据埋点
        Map<String, String> params = new HashMap<>();
        params.put("action", "用户手动取消上传");
        // imagePath may already be null here if the correction had succeeded.
        params.put("image_path", imagePath);
        params.put("image_size", "" + FileUtils.getFileSize(imagePath));
        TrackManager.getInstance().writeEvent(params, "WARNING",  "suspend_OSS_client_request");
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * 取消超时判断
     */
    public void cancelTimeout() {
        // Called on every terminal path, so the timer cannot fire after the outcome is known.
        MainThreadExecutor.getInstance().cancel(timeoutRunnable);
    }

    private void uploadHomework(final String path) {
        if (view == null) {
            return;
        }
        final long startTime = System.currentTimeMillis();
        // Each attempt uploads under a fresh file name.
        String saveName = FileUtils.newJpgFileName();
        final OssEntity ossEntity = OssStore.getInstance().getEntity();

        // With no homework credentials, new ones are requested instead of uploading, and this call
        // ends without starting the upload.
        if (ossEntity == null || ossEntity.getFiles() == null || ossEntity.getFiles().getHomework() == null) {
            requestOssAuth();
            return;
        }
        OssUploader.getInstance().upload(ossEntity.getFiles().getHomework().getPath(), saveName, path, new StringResultCallback() {
            @Override
            public void onSuccess(String imgUrl) {
                Map<String, String> params = new HashMap<>();
                params.put("upload_file_size", "" + FileUtils.getFileSize(path));
                params.put("upload_path", path);
                params.put("image_url", imgUrl);
                params.put("upload_duration", "" + (System.currentTimeMillis() - startTime));
                // A success with an empty URL is still treated as an upload failure.
                if (!TextUtils.isEmpty(imgUrl)) {
                    requestCorrection(imgUrl, path);

                    TrackManager.getInstance().writeEvent(params, "INFO", "upload_homework_success");
                } else {
                    showError(getStringRes(R.string.upload_fail), getStringRes(R.string.upload_fail_retry), -1);
                    TrackManager.getInstance().writeEvent(params, "ERROR", "upload_homework_error");
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Credentials are cleared on every code-1 error, but a retry happens only while
                // fewer than 3 have been made; the fourth code-1 error falls through to the
                // generic message with code 1.
                if (code == 1) {//清空凭证，重试
                    OssStore.getInstance().setEntity(null);
                    if (uploadRetries < 3) {
                        uploadRetries++;
                        requestOssAuth();
                        return;
                    }
                }
                // Code 4 selects the net_unavailable texts, code 5 the net_slow ones, and any
                // other code upload_fail; the code itself is passed to the view.
                if (code == 4) {
                    showError(getStringRes(R.string.net_unavailable), getStringRes(R.string.net_unavailable_desc), code);
                } else if (code == 5) {
                    showError(getStringRes(R.string.net_slow), getStringRes(R.string.upload_net_unavailable_desc), code);
                } else {
                    showError(getStringRes(R.string.upload_fail), getStringRes(R.string.upload_fail_retry) + ".", code);
                }
                try {
                    Map<String, String> params = new HashMap<>();
                    params.put("image_size", "" + FileUtils.getFileSize(path));
                    params.put("error_code", "" + code);
                    params.put("error_msg", msg);
                    params.put("upload_path", path);
                    params.put("upload_duration", "" + (System.currentTimeMillis() - startTime));
                    TrackManager.getInstance().writeEvent(params, "ERROR", "upload_homework_error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开始上传和批改
     */
    public void startUpload(String imagePath) {
        this.imagePath = imagePath;
        // 30 * 1000 ms is 30 s, posted before the upload, so the window also covers the credential
        // fetch and the correction request.
        MainThreadExecutor.getInstance().postDelayed(timeoutRunnable, 30 * 1000);

        uploadHomework(imagePath);
    }

    /**
     * 生命周期方法
     */
    @Override
    public void attachView(CorrectionBaseView view) {
        super.attachView(view);
        repository = new CorrectionRepository(tag);
    }

    /**
     * 拍照批改
     */
    public void requestCorrection(String imgPath, final String localPath) {
        if (view == null) {
            return;
        }

        // The showError call also stops the timer, so a later timeout does not replace this
        // message.
        if (!NetworkUtils.isNetworkAvailable()) {
            showError(getStringRes(R.string.net_unavailable), "", -1);
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("image_path", localPath);
        TrackManager.getInstance().writeEvent(params, "INFO", "homework_correction_start");

        repository.requestCorrection(imgPath, new ResultCallback<CorrectionEntity>() {
            @Override
            public void onSuccess(ResultEntity<CorrectionEntity> entity) {
                // Success stops the timer here; failures stop it through showError.
                cancelTimeout();
                if (view != null) {
                    view.setLoading(false);
                    view.showCorrection(entity.getData());
                }
                imagePath = null;
            }

            @Override
            public void onFailure(String msg, int code, String traceId) {
                Map<String, String> params = new HashMap<>();
                params.put("error_code", code + "");
                params.put("error_message", msg);
                params.put("trace_id", traceId);
                TrackManager.getInstance().writeEvent(params, "ERROR", "homework_correction_error");

                // Network errors are tested first, so they win over the specific codes below; only
                // 103001 is forwarded to the view, and the others pass -1. For example, code 500
                // falls to the last branch and shows 服务器开小差(500).
                if (NetworkErrors.isNetworkError(code)) {
                    showError(getStringRes(R.string.net_unavailable), "", -1);
                } else if (code == 103001) {
                    showError(getStringRes(R.string.correction_worm_tips), msg, 103001);
                } else if (code == 101007) {
                    showError(msg, "", -1);
                } else if (code == 105 || code == 499) {
                    showError(getStringRes(R.string.net_slow), getStringRes(R.string.net_unavailable_desc), -1);
                } else if (code == -100) {
                    showError("服务器异常", getStringRes(R.string.recognition_retry), -1);
                } else if (code == 106) {
                    showError(msg, "", -1);
                } else {
                    showError(String.format("服务器开小差(%s)", code + ""), getStringRes(R.string.recognition_retry), -1);
                }
            }
        });

    }

    private void showError(String title, String desc, int code) {
        try {
            // Every error display stops the timer before the view is updated.
            cancelTimeout();
            if (view != null) {
                view.setLoading(true);
                view.showError(title, desc, code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void uploadBitmap(Bitmap bitmap) {
        // The bitmap is saved at quality 100 and compressed on an io thread; the path reaches
        // startUpload on the main thread. The subscription joins the disposable container.
        disposable.add(Observable.just(bitmap).map(new Function<Bitmap, String>() {
            @Override
            public String apply(Bitmap bitmap) throws Exception {
                return ImageUtils.compressImage(ImageUtils.saveBitmapToFile(bitmap, FileUtils.newJpgFileName(), 100).getPath());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String path) throws Exception {
                startUpload(path);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A failure in saving or compressing shows the upload-fail message before any
                // timer has been started.
                showError(getStringRes(R.string.upload_fail), getStringRes(R.string.upload_fail_retry), -1);
            }
        }));
    }

    @Override
    public void detachView() {
        super.detachView();
        // Stops a pending timer once the view detaches; the timeout runnable also null-checks the
        // view.
        cancelTimeout();
    }
}
