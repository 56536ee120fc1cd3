/*
 * Runs the capture screen of the correction flow. After camera permission it builds a
 * CameraPreviewManager, and a shutter tap or an album pick leads to an upload through
 * CorrectionUploadPresenter. A shutter capture arrives in onPhotoCaptured. An album pick arrives
 * as an EventViewImageConfirm and is uploaded from onRestart. The presenter answers through
 * showCorrection, which opens the result page with matching extras, or through updateStatus and
 * showError, which open retry dialogs. The flags recognizing, previewPaused, cancelled and
 * pendingImageSelect are shared across these callbacks and lifecycle methods and decide whether
 * the preview restarts and what a back press does. While the sample guide is up, a capture gets a
 * delayed bundled sample result instead of an upload.
 */
package com.garrora.correction.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garrora.arouter.WebRouter;
import com.garrora.correction.R;
import com.garrora.correction.contract.CorrectionBaseView;
import com.garrora.correction.customview.CorrectionCameraOverlay;
import com.garrora.correction.customview.CorrectionScanView;
import com.garrora.correction.customview.FocusView;
import com.garrora.correction.entity.CorrectionEntity;
import com.garrora.correction.entity.SampleEntity;
import com.garrora.correction.presenter.CorrectionUploadPresenter;
import com.garrora.correction.util.CameraListener;
import com.garrora.correction.util.CameraPreviewManager;
import com.garrora.correction.util.OrientationSensor;
import com.garrora.correction.util.TakePhotoAnimator;
import com.garrora.eventbus.events.EventRefreshHistoryList;
import com.garrora.eventbus.events.EventRefreshWrongShootList;
import com.garrora.eventbus.events.EventViewImageConfirm;
import com.garrora.lib_common.dialog.CustomDialog;
import com.garrora.lib_common.dialog.DialogHelper;
import com.garrora.lib_common.retrofit.callback.NetworkErrors;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.multiselectimage.MultiImageSelectorActivity;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.FileUtils;
import com.garrora.utils.MainThreadExecutor;
import com.garrora.utils.UserDataStore;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/correction/takePhotoActivity")
public class TakePhotoActivity extends BaseActivity<CorrectionUploadPresenter>
    implements CorrectionBaseView, CorrectionCameraOverlay.OverlayListener, CameraListener,
    View.OnClickListener, OrientationSensor.RotationCallback {
    /**
     * Set by onSelectImage for an image flagged as small and cleared in onRestart, which then
     * shows a tip instead of uploading.
     */
    private boolean smallImageSelected;
    /**
     * True from capture, album selection or startRecognition until setLoading, showError or
     * showCorrection clears it. While true, startPreview does nothing and a back press asks before
     * leaving.
     */
    private boolean recognizing;
    private String imagePath;
    /**
     * Starts false, so the startPreview call from the first onResume returns at once; the first
     * preview is built by requestCameraPermission, and onPause sets this flag so later resumes
     * restart the preview.
     */
    private boolean previewPaused = false;
    /**
     * Set when the user confirms leaving during recognition, so a late showCorrection updates
     * nothing and opens no result page.
     */
    private boolean cancelled = false;
    private CustomDialog exitDialog, errorDialog;
    /**
     * Held in a field so onBackPressed can cancel the same Runnable that onPhotoCaptured posted.
     */
    private Runnable sampleResultTask = () -> {
        setLoading(false);
        showCorrection(SampleEntity.getSampleCorrectEntity());
    };
    /**
     * Set by the selection event and consumed once in onRestart, after the picker activity closes.
     */
    private boolean pendingImageSelect = false;
    private FocusView focusView;
    private CameraPreviewManager cameraPreview;
    private CorrectionScanView scanView;
    private CorrectionCameraOverlay scanController;
    private TakePhotoAnimator exposureController;
    private ImageView galleryImage;
    private RelativeLayout previewContainer;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TakePhotoActivity.class));
    }

    /**
     * Throws away the old preview view and adds a new one at index 0, under every other child of
     * the container. It also registers this activity for rotation changes.
     */
    private void resetCameraPreview() {
        previewContainer.removeView(cameraPreview);
        cameraPreview = new CameraPreviewManager(this);
        cameraPreview.setFocusView(focusView);
        previewContainer.addView(cameraPreview, 0);
        OrientationSensor.getInstance().setRotationCallback(this);
    }

    private void startPreview() {
        if (cameraPreview == null || !previewPaused || recognizing) {
            return;
        }
        try {
            cameraPreview.setCameraListener(this);
            cameraPreview.scheduleFocusCallback();
            scanController.turnOffFlash(cameraPreview);
            cameraPreview.startPreview();
            previewPaused = false;
        } catch (Exception e) {
            // If restarting the existing preview throws, the camera view is rebuilt from scratch
            // instead.
            restartCamera();
        }
    }

    /**
     * Posted from initData so it runs after layout. When permission is granted the preview is
     * created here, and on denial a dialog lets the user open settings or leave.
     */
    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        getRxPermissions().request(Manifest.permission.CAMERA).subscribe(grants -> {
            if (grants) {
                resetCameraPreview();
                cameraPreview.setCameraListener(this);
                cameraPreview.scheduleFocusCallback();
            } else {
                showCameraPermissionDenied();
            }
        });
    }

    /**
     * Called before each new dialog is built so the exit and error dialogs never appear on top of
     * each other.
     */
    private void dismissDialogs() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }

    /**
     * Hides the captured or selected image that covered the preview, then builds a new camera
     * view.
     */
    private void restartCamera() {
        galleryImage.setVisibility(View.GONE);
        resetCameraPreview();
        cameraPreview.setCameraListener(this);
        cameraPreview.scheduleFocusCallback();
    }

    /**
     * Does nothing without external storage. The chosen image comes back as an
     * EventViewImageConfirm rather than an activity result.
     */
    @SuppressLint("CheckResult")
    private void pickFromAlbum() {
        if (!FileUtils.isExternalStorageAvailable()) {
            return;
        }
        getRxPermissions().request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(grants -> {
                if (grants) {
                    MultiImageSelectorActivity.start(appContext, 1);
                } else {
                    reportEvent(getString(R.string.oral_sd_permission_refuse));
                }
            });
    }

    @Override
    public int getLayoutId() {
        return R.layout.correction_act_take_photo;
    }

    @Override
    public void initData(Bundle bundle) {
        // Paired with the unregister in onDestroy, and needed for onSelectImage.
        EventBus.getDefault().register(this);
        exposureController = new TakePhotoAnimator(this, null);
        scanController = new CorrectionCameraOverlay(this, this);
        focusView = findViewById(R.id.view_focus);
        previewContainer = findViewById(R.id.take_photo_layout);
        backButton.setOnClickListener(this);
        galleryImage = findViewById(R.id.ivGalleryImage);
        findViewById(R.id.iv_shutter).setOnClickListener(this);
        findViewById(R.id.iv_album).setOnClickListener(this);
        scanView = findViewById(R.id.scan_view);
        previewContainer.post(this::requestCameraPermission);
        // The first-run guide is posted to run after layout, and the shown flag is saved at once,
        // so a crash before it appears still counts it as shown.
        if (!UserDataStore.getInstance().isSampleShown()) {
            previewContainer.post(() -> scanController.showSampleGuide());
            UserDataStore.getInstance().setSampleShown();
        }
        if (bundle != null) {
            try {
                dismissDialogs();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears recognizing and stops the loading and scan animation on the UI thread, so it can be
     * called from any thread; restoreControls also brings back the camera controls.
     */
    @Override
    public void setLoading(boolean restoreControls) {
        runOnUiThread(() -> {
            recognizing = false;
            if (restoreControls) {
                scanController.showControls();
            }
            scanController.stopLoading();
            scanView.hide();
        });
    }

    @Override
    public void onBrightnessChecked(boolean isBright) {
        scanController.updateLeanHint(isBright);
    }

    @Override
    public void onBackPressed() {
        // Sample guide open: a pending sample result is cancelled and the camera restored, then
        // the guide closes. Recognition running: a confirm dialog appears. Otherwise the activity
        // simply finishes.
        if (scanController.isSampleShowing()) {
            // A recognition running while the sample guide is shown is the delayed sample result
            if (recognizing) {
                recognizing = false;
                setLoading(true);
                restartCamera();
                // Cancelling the posted task keeps showCorrection from opening a sample result
                // after the user has backed out.
                MainThreadExecutor.getInstance().cancel(sampleResultTask);
            }
            scanController.hideSampleGuide();
            return;
        }
        if (recognizing) {
            dismissDialogs();
            // Confirming marks the activity cancelled before stopping the upload, so a result that
            // arrives anyway is ignored.
            exitDialog = DialogHelper
                .createConfirmDialog(appContext, "recognizing",
                    getString(R.string.correction_recognitioning_image),
                    getString(R.string.correction_whether_exit_recognition), getString(R.string.correction_cancel),
                    getString(R.string.correction_ok), false, new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            cancelled = true;
                            presenter.cancelUpload();
                            finish();
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
            exitDialog.show();
            return;
        }
        finish();
    }

    @Override
    public void clear() {
        // Restarts the upload of the presenter's stored image without turning the loading
        // animation back on.
        runOnUiThread(() -> startRecognition(false));
    }

    private void showSmallImageTip() {
        Dialog dialog = DialogHelper.createConfirmDialog(appContext, "scanner",
            getResources().getString(R.string.correction_img_small_content), "", "",
            getResources().getString(R.string.correction_know), true, new DialogHelper.ConfirmListener() {
                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {

                }
            });

        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The settings text is passed in the position whose action is onCancel, so that handler opens
     * app settings. The other button's handler only finishes.
     */
    private void showCameraPermissionDenied() {
        Dialog dialog = DialogHelper
            .createConfirmDialog(appContext, "", getString(R.string.correction_worm_tips),
                getString(R.string.camera_permission_refuse), "去设置", getString(R.string.cancel), false,
                new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }

                    @Override
                    public void onCancel() {
                        DensityUtils.openAppSettings(appContext);
                        finish();
                    }
                });

        dialog.show();
    }

    @SuppressLint("CheckResult")
    private void takePhoto() {
        // The flash is turned off and the sample dialog removed before any capture. Without a
        // preview, the tap requests camera permission and takes no photo.
        scanController.turnOffFlash(cameraPreview);
        scanController.removeSampleDialog();
        if (cameraPreview == null) {
            requestCameraPermission();
            return;
        }
        // Storage permission is requested before each capture; the image is delivered later to
        // onPhotoCaptured.
        getRxPermissions().request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribe(grants -> {
                if (grants) {
                    cameraPreview.requestCapture();
                } else {
                    reportEvent(getString(R.string.oral_sd_write_permission_refuse));
                }
            });
    }

    @Override
    public void onRotationChanged(int newOrientation, int oldOrientation, int angleSign) {
        exposureController.rotateViews(newOrientation, oldOrientation);
    }

    /**
     * Returns 0 until initData has created the animator.
     */
    @Override
    public int getDisplayRotation() {
        return exposureController != null ? exposureController.getLeanAngle() : 0;
    }

    /**
     * recognizing is cleared before the finishing check, so a dying activity still leaves the flag
     * reset.
     */
    @Override
    public void showError(String title, String message, int code) {
        recognizing = false;

        if (isFinishing() || isDestroyed()) {
            return;
        }
        runOnUiThread(() -> {
            // Code 103001 offers the support-label page and a retake button. Any other code offers
            // close and retry, and retry uploads the same image again.
            boolean isUnrecognized = code == 103001;
            int leftTextRes = isUnrecognized ? R.string.correction_view_support_label : R.string.correction_close;
            int rightTextRes = isUnrecognized ? R.string.correction_retake_photo : R.string.correction_retry;
            String dialogKey =
                isUnrecognized ? "unrecognize" : "exception";
            // An empty title yields an empty dialog key rather than "unrecognize" or "exception".
            showDialog(title, message, isUnrecognized, leftTextRes, rightTextRes,
                TextUtils.isEmpty(title) ? "" : dialogKey);
        });

    }

    /**
     * Button texts are passed right first, then left. onConfirm carries out the left-text action
     * and onCancel the right-text action.
     */
    private void showDialog(String title, String message, boolean isUnrecognized, int leftTextRes, int rightTextRes,
        String dialogKey) {
        dismissDialogs();
        errorDialog = DialogHelper
            .createConfirmDialog(appContext, dialogKey, title, message, getString(rightTextRes), getString(leftTextRes),
                false, new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (isUnrecognized) {
                            galleryImage.setVisibility(View.GONE);
                            WebRouter.openWebPage(AppUtils.buildUrl(WebRouter.correctingQuestionTypeUrl), "识别题型");
                        } else {
                            restartCamera();
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (isUnrecognized) {
                            restartCamera();

                        } else {
                            startRecognition(true);
                        }
                    }
                });

        errorDialog.show();
    }

    @Override
    public void showCorrection(CorrectionEntity correctionEntity) {
        recognizing = false;
        // The local path is set even when cancelled, so the presenter's stored path is always
        // copied onto the entity.
        correctionEntity.setLocalPath(presenter.getImagePath());
        if (cancelled) {
            return;
        }

        EventBus.getDefault().post(new EventRefreshHistoryList());
        EventBus.getDefault().post(new EventRefreshWrongShootList());

        // The extra names must match the autowired fields of RecognitionResultActivity. is_sample
        // comes from whether the sample guide is still showing at this moment.
        ARouter.getInstance().build("/correction/recognitionResultActivity")
            .withParcelable("correction_entity", correctionEntity)
            .withBoolean("is_sample", scanController.isSampleShowing())
            .withTransition(-1, R.anim.common_noalpha_exit).navigation(this);
        // This activity finishes behind the result page; the result page starts a new
        // TakePhotoActivity when the user returns.
        finish();
    }

    /**
     * Cancels the presenter's timeout and brings the controls back before picking the dialog text.
     * Network errors and code 105 get fixed resource strings, and every other code shows the
     * server message.
     */
    @Override
    public void updateStatus(int code, String message) {
        presenter.cancelTimeout();
        setLoading(true);
        if (NetworkErrors.isNetworkError(code)) {
            showError(getString(R.string.net_unavailable), getString(R.string.net_unavailable_desc), code);
        } else if ( code == 105 ) {
            showError(getString(R.string.net_slow), getString(R.string.net_unavailable_desc), code);
        } else {
            // The server message becomes the title with a period appended and an empty body. A
            // non-empty title therefore keeps the dialog key.
            showError(message + ".", "", code);
        }
    }

    @Override
    public void onSampleClick() {
        exposureController.rotateViews(-1, 0);
    }

    /**
     * Cleanup runs inside one try, so an exception skips the remaining steps; scanController is
     * used without a null check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
            if (cameraPreview != null) {
                cameraPreview.reset();
            }
            if (exposureController != null) {
                exposureController.cancelAnimations();
            }
            if (scanView != null) {
                scanView.stop();
            }
            scanController.stopLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onLightClick() {
        scanController.toggleFlash(cameraPreview);
    }

    @Override
    protected void onNoDoubleClick(View view) {
        super.onNoDoubleClick(view);
        int viewId = view.getId();
        if (viewId == R.id.ivTitleBack) {
            onBackPressed();
        } else if (viewId == R.id.iv_shutter) {
            takePhoto();
        } else if (viewId == R.id.iv_album) {
            pickFromAlbum();
        } else if (scanController != null) {
            // Any other view id goes to the overlay, which has its own buttons.
            scanController.onClick(view);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraPreview != null) {
            cameraPreview.setCameraListener(null);
            scanController.turnOffFlash(cameraPreview);
            // The listener is detached before the camera is released, so no capture or brightness
            // callback reaches a paused activity.
            cameraPreview.releaseCamera();
            previewPaused = true;
        }
    }

    /**
     * Album selections are handled here because the picker is another activity. Small images only
     * show the tip. Other images are shown over the preview, and 100 ms later the loading
     * animation starts and imagePath is uploaded.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (pendingImageSelect) {
            pendingImageSelect = false;
            if (smallImageSelected) {
                smallImageSelected = false;
                showSmallImageTip();
            } else {
                exposureController.rotateViews(-1, 0);
                galleryImage.setVisibility(View.VISIBLE);
                galleryImage.setImageURI(Uri.fromFile(new File(imagePath)));
                scanView.postDelayed(() -> {
                    scanController.showLoading();
                    scanView.start();
                    presenter.startUpload(imagePath);
                }, 100L);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        startPreview();
    }

    /**
     * Runs on the main thread before this activity restarts. Setting recognizing makes the
     * startPreview call in the onResume that follows skip restarting the camera while the upload
     * runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectImage(EventViewImageConfirm event) {
        pendingImageSelect = true;
        if (event.isSmall()) {
            smallImageSelected = true;
        } else {
            recognizing = true;
            imagePath = event.getPath();
        }
    }

    /**
     * In sample mode the bundled result arrives 1000 ms later through sampleResultTask, and the
     * captured bitmap is never uploaded.
     */
    @Override
    public void onPhotoCaptured(Bitmap bitmap) {
        recognizing = true;
        exposureController.rotateViews(-1, 0);
        galleryImage.setVisibility(View.VISIBLE);
        galleryImage.setImageBitmap(bitmap);
        scanController.showLoading();
        scanView.start();
        if (scanController.isSampleShowing()) {
            MainThreadExecutor.getInstance().postDelayed(sampleResultTask, 1000L);
        } else {
            presenter.uploadBitmap(bitmap);
        }
    }

    /**
     * Reuploads the image path the presenter kept from the last attempt; the retry button and
     * clear both end up here.
     */
    private void startRecognition(boolean showLoading) {
        if (showLoading) {
            scanController.showLoading();
            scanView.start();
        }
        recognizing = true;
        presenter.startUpload(presenter.getImagePath());
    }

    @Override
    public CorrectionUploadPresenter createPresenter() {
        return new CorrectionUploadPresenter();
    }
}
