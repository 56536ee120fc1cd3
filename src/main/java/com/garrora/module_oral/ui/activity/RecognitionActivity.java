/*
 * Shows the waiting screen while a captured photo is uploaded and recognized. init decodes the
 * image at imagePath, shows it and asks the presenter to upload it. The presenter calls back
 * onImageUploaded with a key, which triggers recognize, then onRecognitionSuccess or
 * onRecognitionFailed, along with stopScanAnimation and showOneMore. The recognizing flag tracks
 * whether a request is in flight so that back presses ask for confirmation, and cancelled stops a
 * late success from opening the result screen. On success it posts EventRefreshHistoryList so the
 * history list reloads when it next resumes.
 */
package com.garrora.module_oral.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.arouter.WebRouter;
import com.garrora.eventbus.events.EventRefreshHistoryList;
import com.garrora.lib_common.dialog.DialogUtils;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.module_oral.R;
import com.garrora.module_oral.contract.RecognitionView;
import com.garrora.module_oral.customview.CorrectionScanView;
import com.garrora.module_oral.entity.CorrectionEntity;
import com.garrora.module_oral.presenter.RecognitionPresenter;
import com.garrora.utils.BitmapUtils;
import com.garrora.utils.FileUtils;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 等待批改页面
 */

@Route(path = "/oral/recognitionActivity")
public class RecognitionActivity extends BaseActivity implements View.OnClickListener, RecognitionView {

    // 加载时开始扫描线
    CorrectionScanView scanView;

    // 加载动画
    GifImageView gifView;

    /**
     * Kept as a field so later calls can restart, stop and release the same drawable; it stays
     * null if loading the GIF resource threw.
     */
    GifDrawable gifDrawable;

    // 扫描中显示的图片
    ImageView scanImage;

    // 再来一张
    TextView oneMoreView;

    // 拍照时的图片
    @Autowired(name = "image_path")
    String imagePath;

    // 是否删除图片
    @Autowired(name = "should_delete_image")
    boolean shouldDeleteImage;

    // 图片key
    private String imageKey;

    // 用于标记是否正在识别图片
    private boolean recognizing = false;

    // 是否取消拍照识别
    private boolean cancelled = false;

    @Override
    public void init(Bundle savedInstanceState) {
        initViews();

        // recognizing is set to true before the upload request, so a back press during the upload
        // shows the exit dialog.
        Bitmap bitmap = BitmapUtils.decodeFile(imagePath);
        scanImage.setImageBitmap(bitmap);
        recognizing = true;
        ((RecognitionPresenter) presenter).uploadImage(bitmap, context, shouldDeleteImage);
    }

    private void initViews() {
        oneMoreView = (TextView) findViewById(R.id.iv_one_more);
        scanImage = (ImageView) findViewById(R.id.iv_scan);
        gifView = (GifImageView) findViewById(R.id.iv_gif_view);
        scanView = (CorrectionScanView) findViewById(R.id.scan_view);
        findViewById(R.id.iv_one_more).setOnClickListener(this);
        titleBack.setOnClickListener(this);

        // If the GIF resource cannot be loaded, the IOException is only printed and gifDrawable
        // stays null.
        try {
            //设置批改页点 gif 动画
            gifDrawable = new GifDrawable(getResources(), R.drawable.oral_upload_gif);
            gifDrawable.a(1.5f);
            gifView.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.oral_act_scan;
    }

    @Override
    public BasePresenter createPresenter() {
        return createRecognitionPresenter();
    }

    public RecognitionPresenter createRecognitionPresenter() {

        return new RecognitionPresenter();
    }

    //头部点击事件
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The title back button goes through confirmExit, the same path as the system back key,
        // while the "one more" button simply finishes this screen.
        int id = v.getId();
        if (id == R.id.ivTitleBack) {
            confirmExit();
        } else if (id == R.id.iv_one_more) {
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void onRecognitionFailed(String errorMessage, String errorDetail, int errorCode) {
        // Cleared before posting to the UI thread, so a back press right after a failure finishes
        // directly without the exit dialog.
        recognizing = false;
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }

            // Only code 103001 takes the unrecognize branch, which swaps both button labels and
            // the dialog type. The -1 sent by onImageUploaded with a message gives type
            // "exception" and the retry and close labels. An empty message gives type "" whatever
            // the code.
            boolean unrecognize = errorCode == 103001;
            int negativeRes = unrecognize ? R.string.oral_view_support_label : R.string.oral_close;
            int positiveRes = unrecognize ? R.string.oral_retake_photo : R.string.oral_retry;
            final String type = TextUtils.isEmpty(errorMessage) ? "" : (unrecognize ? "unrecognize" : "exception");

            DialogUtils.createDialog(context,
                    type,
                    errorMessage,
                    errorDetail,
                    getString(positiveRes),
                    getString(negativeRes),
                    false,
                    new DialogUtils.OnDialogClickListener() {
                        @Override
                        public void onConfirm() {
                            // In the unrecognize case the confirm action first opens the supported
                            // question types page; in both cases it then releases the image and
                            // finishes.
                            if (unrecognize) {
                                // 去看支持题型
                                WebRouter.openWebPage(
                                        "https://front.example/monkey/index.html",
                                        "识别题型");
                            }
                            releaseImage();
                            finish();

                        }

                        @Override
                        public void onCancel() {
                            // Starts the camera screen and releases the image, but does not finish
                            // this screen.
                            if (unrecognize) {
                                TakePhotoActivity.start(context);
                                releaseImage();
                            } else {
                                // Retry reuses imageKey from the last upload, or uploads again
                                // when no key is stored.
                                startRecognition();
                            }

                        }
                    }).show();
        });
    }

    /**
     * Restarts both animations, then requests recognition with the stored key, or uploads the
     * image again when no key is stored.
     */
    private void startRecognition() {
        scanView.startScan();
        gifView.setVisibility(View.VISIBLE);
        gifDrawable.b();
        gifDrawable.start();
        // Set again so that back presses during the retry show the exit dialog.
        recognizing = true;
        if (TextUtils.isEmpty(imageKey)) {
            ((RecognitionPresenter) presenter).uploadImage(BitmapUtils.decodeFile(imagePath), context, shouldDeleteImage);
        } else {
            ((RecognitionPresenter) presenter).recognize(imageKey);
        }
    }

    /**
     * Passes imageKey, the key returned by the upload, to FileUtils.deleteFile; the failure dialog
     * and the exit confirmation call it before leaving.
     */
    private void releaseImage() {
        FileUtils.deleteFile(imageKey);
    }

    @Override
    public void onBackPressed() {
        // confirmExit returns true when it showed the dialog, which consumes the back press. When
        // nothing is in flight it has already called finish and returns false, and then
        // super.onBackPressed also runs.
        if (confirmExit()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * 确认是否退出识别
     */
    private boolean confirmExit() {
        // With no request in flight there is nothing to cancel, so the screen closes directly.
        if (!recognizing) {
            finish();
            return false;
        }

        // 显示退出确认
        DialogUtils.createDialog(context,
                "recognizing",
                getString(R.string.oral_recognitioning_image),
                getString(R.string.oral_whether_exit_recognition),
                getString(R.string.oral_cancel),
                getString(R.string.oral_ok),
                false,
                new DialogUtils.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // Set before cancelRecognition so that a success callback that still
                        // arrives skips navigation to the result screen.
                        cancelled = true;
                        //取消扫描
                        ((RecognitionPresenter) presenter).cancelRecognition(imageKey);
                        releaseImage();
                        finish();
                    }

                    @Override
                    public void onCancel() {

                    }
                }).show();
        return true;
    }

    @Override
    public void stopScanAnimation() {
        // Posted with runOnUiThread, and recognizing is cleared inside the posted block. The null
        // check returns early when the views or the GIF drawable were never set.
        runOnUiThread(() -> {
            recognizing = false;
            if (scanView == null || gifDrawable == null) {
                return;
            }

            scanView.stopScan();
            gifDrawable.a(gifDrawable.c());
            gifDrawable.stop();
        });
    }
    //显示再来一张
    @Override
    public void showOneMore() {
        // Hides the GIF and shows the "one more" button, whose click finishes the screen.
        gifView.setVisibility(View.GONE);
        oneMoreView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Stops the scan view and the GIF if they exist. The photo at imagePath is deleted only
        // when the caller asked for it through should_delete_image.
        if (scanView != null) {
            scanView.stopScan();
        }
        if (gifDrawable != null) {
            gifDrawable.stop();
            gifDrawable.a();
        }
        if (shouldDeleteImage) {
            FileUtils.deleteFile(imagePath);
        }
        super.onDestroy();
    }

    @Override
    public void onImageUploaded(String picKey) {
        // A null or empty key counts as a failure: the flag is cleared, the animation stopped, and
        // the failure dialog shown with code -1, which takes the retry and close branch. Because
        // imageKey stays empty, a retry then uploads the image again.
        if (TextUtils.isEmpty(picKey)) {
            recognizing = false;
            stopScanAnimation();
            onRecognitionFailed(getString(R.string.oral_worm_tips),
                    getString(R.string.oral_picture_broken),
                    -1);
            return;
        }

        // Storing the key lets a retry call recognize directly, without a new upload.
        imageKey = picKey;
        ((RecognitionPresenter) presenter).recognize(picKey);
    }

    @Override
    public void onRecognitionSuccess(CorrectionEntity correctionEntity, String origBitmapPath) {
        recognizing = false;
        // localPath is set before the entity is parceled into the route, and writeToParcel
        // includes it, so the result screen receives the path.
        correctionEntity.localPath = origBitmapPath;//设置本地图片的地址
        //历史记录的更新
        EventBus.getDefault().post(new EventRefreshHistoryList());
        // The history refresh event is posted before this check, so the history list is marked
        // stale even when the user cancelled.
        if (cancelled) {
            return;
        }

        // The entity travels as a Parcelable extra and is rebuilt on the other side through
        // CorrectionEntity.CREATOR; finish then removes this waiting screen.
        ARouter.getInstance().build("/oral/recognitionResultActivity")
                .withParcelable("correction_entity", correctionEntity)
                .navigation();
        finish();
    }

}
