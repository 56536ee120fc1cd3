/*
 * Hosts the back camera's live preview in a SurfaceView: opening the camera and configuring sizes,
 * focus mode and picture format when the surface is created or changes, and releasing it when the
 * surface is destroyed. A tap moves the FocusView to the touch point, and on release it starts a
 * one-shot autofocus on an area around the tap. When continuous focus is not preferred, a
 * FocusScheduler callback drives centered autofocus through startAutoFocus. focusState (0 idle, 1
 * focusing, 2 focused, 3 failed) is shared by the focus calls, onAutoFocus and FocusHandler, which
 * times out focus after 6 s and returns a failure to idle after 1 s. takePicture stops the preview
 * and passes the picture bytes to the CameraListener, so resumePreview is needed to show the
 * preview again.
 */
package com.garrora.module_oral.utils.camear;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garrora.module_oral.R;
import com.garrora.utils.CameraUtils;
import com.garrora.utils.LogUtils;
import com.garrora.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CameraPreviewManager extends SurfaceView implements Camera.AutoFocusCallback, SurfaceHolder.Callback {
    /**
     * Message codes handled by FocusHandler; they are posted with delays and removed by
     * cancelFocusTasks.
     */
    private static final int HANDLER_MESSAGE_FOCUS_TIMEOUT = 1;
    private static final int HANDLER_MESSAGE_RESET_FOCUS_TIMEOUT = 2;
    private static final int HANDLER_MESSAGE_CHECK_FOCUS = 4;


    /**
     * Upper limit passed to the CameraHelper size finders for both preview and picture sizes.
     */
    private static final int MAX_PREVIEW_SIZE = 1200;
    private CameraListener cameraListener;
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private FocusView focusView;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * 0 idle, 1 autofocus pending, 2 focused, 3 failed; startAutoFocus only acts in state 0.
     */
    private int focusState = 0;
    private FocusHandler handler;
    /**
     * Status bar height, added to the touch Y when placing the FocusView.
     */
    private int topOffset;// 对焦区域偏移量

    /**
     * Picture callback
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            try {
                // The preview stays stopped after capture until resumePreview restarts it.
                camera.stopPreview();
            } catch (Exception e) {
                //ignore: tried to stop a non-existent preview
            }

            if (cameraListener != null) {
                cameraListener.onPictureTaken(data);
            }
        }
    };

    /**
     * Used whenever isContinuousFocusPreferred returns true, both in setupPreview and when
     * onAutoFocus restores the mode.
     */
    private final String continuousFocusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;

    public CameraPreviewManager(Context context) {
        this(context, null);
    }

    public CameraPreviewManager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Bound to the main looper, so the focus timeouts run on the UI thread alongside the touch
        // and surface callbacks.
        handler = new FocusHandler();
        topOffset = ScreenUtils.getStatusBarHeight(getContext());
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
        // deprecated setting
        try {
            // Failures here are only printed, so construction always continues.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        setOnTouchListener(touchListener);
    }

    /**
     * Needs setFocusView to have been called before the first touch. Returning true consumes
     * ACTION_DOWN, which Android requires for the matching ACTION_UP to reach this listener.
     * Example: a 100 px wide indicator and a touch at x=300 gives X=250, centering it on the
     * finger.
     */
    View.OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                int w = focusView.getWidth();
                int h = focusView.getHeight();
                focusView.setX(motionEvent.getX() - w / 2f);
                focusView.setY(motionEvent.getY() - h / 2f + topOffset);
                focusView.startFocusAnimation();
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                try {
                    // Wrapped because focusOnTouch casts the parent to RelativeLayout and talks to
                    // the camera, and either can throw.
                    focusOnTouch(motionEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    };


    /**
     * 获取相机实例, 使用后置摄像头
     *
     * @return 相机实例
     */
    private Camera getCameraInstance() {
        // Returns the first back-facing camera that opens; otherwise falls back to camera 0;
        // returns null when that also fails. Each failed open shows a toast, so several failures
        // can show several toasts.
        Camera c = null;
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // The loop stops at the first back camera that opens, so with several back cameras
            // only that one is held.
            for (int i = 0, cameraNum = Camera.getNumberOfCameras(); i < cameraNum; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    try {
                        c = Camera.open(i); // attempt to get a Camera instance
                        break;
                    } catch (RuntimeException e) {
                        Toast.makeText(getContext(), "摄像头打开失败！", Toast.LENGTH_SHORT).show();
                        // Camera is not available (in use or does not exist)
                    }
                }
            }
            if (c == null) {
                // Fallback used when no back camera opened, whichever way camera 0 faces.
                c = Camera.open(0);
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), "摄像头打开失败！", Toast.LENGTH_SHORT).show();
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * 是否支持自动对焦
     *
     * @return 是否支持自动对焦
     */
    private boolean isAutoFocusSupported() {
        // Reports true when there is no camera, so callers without a camera treat autofocus as
        // available.
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            return CameraHelper.getInstance().supportsValue(supportedFocusModes, Camera.Parameters.FOCUS_MODE_AUTO);
        } else {
            return true;
        }
    }

    /**
     * 是否采用连续自动对焦（不支持自动对焦且支持连续对焦）
     *
     * @return 是否采用连续自动对焦
     */
    private boolean isContinuousFocusPreferred() {
        // True only when plain autofocus is unsupported and continuous-picture is supported, but
        // also true when there is no camera or reading parameters throws. Callers use this result
        // to decide whether the FocusScheduler is used at all.
        if (camera != null) {
            Camera.Parameters parameters = null;
            boolean supportedValue = false;
            try {
                parameters = camera.getParameters();
                List<String> supportedFocusModes = parameters.getSupportedFocusModes();
                supportedValue = CameraHelper.getInstance().supportsValue(supportedFocusModes, continuousFocusMode);
                boolean supportedFocusValue = isAutoFocusSupported();
                return !supportedFocusValue && supportedValue;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else {
            return true;
        }
    }


    /**
     * 预览界面居中对焦
     */
    private void centerFocusView() {
        if (focusView != null) {
            try {
                // Centers horizontally on the screen; e.g. a 1080 px screen and a 100 px view give
                // X=490.
                focusView.setX((ScreenUtils.getScreenWidth(getContext()) - focusView.getWidth()) / 2f);
                // Example: screen 1920, view 100 and bottom bar 200 give (1920+100-200)/2 = 910.
                float fFocusH = (ScreenUtils.getScreenHeight(getContext()) + focusView.getHeight() - focusView.getContext().getResources().getDimensionPixelSize(R.dimen.oral_bottom_height)) / 2f;
                focusView.setY(fFocusH);
                focusView.startFocusAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Stop autofocus.
     */
    private void resetFocus() {
        // Cancels any running autofocus and returns to idle, so the next scheduler request can
        // start a new focus.
        try {
            if (camera != null) {
                LogUtils.debug("stop对焦================");
                camera.cancelAutoFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        focusState = 0;
    }

    /**
     * 设置摄像头对焦模式
     *
     * @param parameters 摄像头参数
     */
    private void setFocusMode(Camera.Parameters parameters) {
        // Continuous-picture wins over auto; if neither applies, the parameters' focus mode is
        // left as it was.
        String mode;

        if (isContinuousFocusPreferred()) {
            mode = continuousFocusMode;
        } else if (isAutoFocusSupported()) {
            mode = Camera.Parameters.FOCUS_MODE_AUTO;
        } else {
            return;
        }

        parameters.setFocusMode(mode);
    }

    /**
     * 设置预览界面相关属性
     */
    public void setupPreview() {
        // Target aspect ratio height/width, e.g. 1920/1080 ≈ 1.78. This is float division, so a
        // zero width before the first onMeasure gives Infinity or NaN rather than an exception.
        float supportedDiff = viewHeight * 1.0f / viewWidth * 1.0f;
        if (surfaceHolder == null) {
            return;
        }

        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size bestPreviewSize = CameraHelper.getInstance().findBestPreviewSize(parameters.getSupportedPreviewSizes(), MAX_PREVIEW_SIZE, supportedDiff);
                Camera.Size bestPictureSize = CameraHelper.getInstance().findBestPictureSize(parameters.getSupportedPictureSizes(), MAX_PREVIEW_SIZE, supportedDiff);

                // On this brand, the preview size comes from a dedicated helper and the picture
                // size is derived from that preview size, replacing the ratio-based picks.
                if (Build.BRAND.equals("Xiaomi")) {
                    bestPreviewSize = CameraHelper.getInstance().findXiaomiPreviewSize(parameters, getContext());
                    bestPictureSize = CameraHelper.getInstance().findPictureSizeFor(parameters, bestPreviewSize);
                }

                parameters.setPreviewSize(bestPreviewSize.width, bestPreviewSize.height);
                parameters.setPictureSize(bestPictureSize.width, bestPictureSize.height);
                setFocusMode(parameters);
                // JPEG at quality 100 is set only when the camera lists JPEG among its picture
                // formats.
                if (CameraHelper.getInstance().supportsFormat(parameters.getSupportedPictureFormats(), ImageFormat.JPEG)) {
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    parameters.setJpegQuality(100);
                }
                // Parameters are applied before the display is attached and the preview starts.
                // Any exception skips the remaining steps, leaving the preview unstarted.
                camera.setParameters(parameters);
                camera.setPreviewDisplay(surfaceHolder);
                // Rotates the preview by 90 degrees; the sizes above are chosen from the view's
                // height/width ratio.
                camera.setDisplayOrientation(90);
                camera.startPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The scheduler callback is registered only in the non-continuous case; it is cleared
            // again by cancelFocusTasks.
            if (!isContinuousFocusPreferred()) {
                FocusScheduler.getInstance().setCallback(new FocusScheduler.FocusCallback() {

                    @Override
                    public void onFocusNeeded() {
                        startAutoFocus();
                    }

                    @Override
                    public void onFocusReset() {
                        resetFocus();
                    }
                });
            }
        }
    }

    /**
     * 点击对焦
     *
     * @param event 对焦事件
     */
    public void focusOnTouch(MotionEvent event) {
        // Cancels any focus in progress, then focuses on an area around the tap. The area is
        // computed from raw screen coordinates, bounded by the parent layout's on-screen
        // rectangle.
        if (camera == null) return;

        try {
            camera.cancelAutoFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int[] location = new int[2];
        // The parent must be a RelativeLayout, or this cast throws.
        RelativeLayout surfaceViewLayout = (RelativeLayout) getParent();
        surfaceViewLayout.getLocationOnScreen(location);
        // Focus area at scale 1 of the indicator size; the metering area below uses scale 1.5, so
        // exposure is sampled over a wider region.
        Rect focusRect = CameraUtils.calculateTapArea(focusView.getWidth(), focusView.getHeight(), 1f, event.getRawX(), event.getRawY(),
                location[0], location[0] + surfaceViewLayout.getWidth(), location[1], location[1] + surfaceViewLayout.getHeight());
        Rect meteringRect = CameraUtils.calculateTapArea(focusView.getWidth(), focusView.getHeight(), 1.5f, event.getRawX(), event.getRawY(),
                location[0], location[0] + surfaceViewLayout.getWidth(), location[1], location[1] + surfaceViewLayout.getHeight());

        Camera.Parameters parameters = camera.getParameters();
        // Switches to auto mode for this one-shot focus; in the continuous case, onAutoFocus sets
        // the preferred mode back afterwards.
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        // Areas are set only when the camera accepts at least one; the weight 1000 is the highest
        // that Camera.Area allows.
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<>();
            Camera.Area focusArea = new Camera.Area(focusRect, 1000);
            focusAreas.add(focusArea);
            parameters.setFocusAreas(focusAreas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> meteringAreas = new ArrayList<>();
            Camera.Area meteringArea = new Camera.Area(meteringRect, 1000);
            meteringAreas.add(meteringArea);
            parameters.setMeteringAreas(meteringAreas);
        }
        // Drops any pending failed-to-idle reset before starting a new focus.
        handler.removeMessages(HANDLER_MESSAGE_RESET_FOCUS_TIMEOUT);// 移除还原对焦
        if (camera != null) {
            try {
                camera.setParameters(parameters);
                camera.autoFocus(this);
                focusState = 1;
                // If onAutoFocus has not fired within 6 s, FocusHandler reports a failure.
                handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FOCUS_TIMEOUT, 6000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置闪光灯
     *
     * @param isFlashOn 是否打开
     */
    public void setFlashOn(boolean isFlashOn) {
        // Switches between torch and off, changing the mode only when it differs and the camera
        // lists the target mode. Parameters are written back even when nothing changed.
        if (camera == null) return;
        Camera.Parameters param = camera.getParameters();
        if (param == null) return;

        List<String> supportedModes = param.getSupportedFlashModes();
        if (supportedModes == null) return;

        String flashMode = param.getFlashMode();
        if (isFlashOn) {
            if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode) && supportedModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                flashMode = Camera.Parameters.FLASH_MODE_TORCH;
                param.setFlashMode(flashMode);
            }
        } else {
            if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode) && supportedModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
                param.setFlashMode(flashMode);
            }
        }
        camera.setParameters(param);
    }

    /**
     * Stop camera preview and release resource.
     */
    public void release() {
        // Clearing the reference makes the camera-guarded methods no-ops until surfaceCreated
        // opens a camera again.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * 恢复预览界面
     */
    public void resumePreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    /**
     * 拍照
     */
    public void takePicture() {
        if (camera != null) {
            try {
                // Only the JPEG callback is given; no shutter or raw callbacks are registered.
                camera.takePicture(null, null, pictureCallback);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 预览设置完成后调用，默认无操作
     */
    public void onPreviewReady() {

    }

    /**
     * The focusState check ignores scheduler requests while a focus is pending, focused or failed,
     * until resetFocus or the 1 s reset returns the state to 0. Areas are cleared first so a
     * previous tap region no longer restricts focus, and the indicator is centered.
     */
    public void startAutoFocus() {
        try {
            if (focusState == 0) {
                LogUtils.debug("开始对焦================");
                focusState = 1;
                setFocusAreasAndMeteringAreasNull();   // 设置对焦区域为不限制区域
                if (camera != null) {
                    camera.cancelAutoFocus();
                    camera.autoFocus(this);
                }
                centerFocusView();
                handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_FOCUS_TIMEOUT, 6000);//6s后检查对焦超时
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 延时启动自动对焦调度
     */
    public void scheduleFocusCheck() {
        // After 500 ms, FocusHandler starts the FocusScheduler, but only when continuous focus is
        // not preferred.
        handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_CHECK_FOCUS, 500);
    }

    /**
     * 停止对焦追踪
     */
    public void stopFocusTracking() {
        // Stops the scheduler and returns to idle; with continuous focus preferred, nothing
        // changes.
        if (!isContinuousFocusPreferred()) {
            FocusScheduler.getInstance().stop();
            focusState = 0;
        }
    }

    /**
     * 取消handler任务
     */
    public void cancelFocusTasks() {
        // Removes all three pending message types, so no timeout, reset or scheduler start fires
        // afterwards.
        handler.removeMessages(HANDLER_MESSAGE_FOCUS_TIMEOUT);
        handler.removeMessages(HANDLER_MESSAGE_RESET_FOCUS_TIMEOUT);
        handler.removeMessages(HANDLER_MESSAGE_CHECK_FOCUS);
        if (!isContinuousFocusPreferred()) {
            FocusScheduler.getInstance().stop();
        }
        // The callback is cleared in both focus modes, unlike the scheduler stop above.
        FocusScheduler.getInstance().setCallback(null);
    }

    /**
     * surfaceChanged callback function
     *
     * @param holder surfaceholder
     * @param format format info
     * @param w      surface width
     * @param h      surface height
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        LogUtils.info("surfaceChanged=========");
        // Size changes are taken from onMeasure's viewWidth and viewHeight, not from w and h. The
        // preview is stopped so setupPreview can apply new parameters and restart it.
        if (camera != null && holder != null) {
            if (holder.getSurface() == null) {
                return;
            }
            // set preview size and make any resize, rotate or
            // reformatting changes here
            try {
                camera.stopPreview();
            } catch (Exception e) {
                //ignore: tried to stop a non-existent preview
            }

            // start preview with new settings
            setupPreview();
            onPreviewReady();
        }
    }

    /**
     * surfaceCreated callback function
     *
     * @param holder SurfaceHolder
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.info("==surfaceCreated==");
        // The Surface has been created, acquire the camera and tell it where
        // to draw.
        camera = getCameraInstance();
        setupPreview();
        onPreviewReady();
    }

    /**
     * surfaceDestroyed callback function, release camera resource here.
     *
     * @param holder surfaceholder
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("CameraPreview", "==surfaceDestroyed==");
        // Frees the camera so other apps can open it; surfaceCreated reopens it.
        release();
    }

    /**
     * 对焦回调
     *
     * @param success 是否成功聚焦
     * @param camera  相机实例
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // Also called by FocusHandler with success=false when the 6 s timeout expires while still
        // in state 1.
        try {
            // In the continuous case, the preferred focus mode is put back after any autofocus,
            // including one started by a tap that switched to auto mode.
            if (isContinuousFocusPreferred()) {
                if (camera != null) {
                    camera.cancelAutoFocus();
                    Camera.Parameters params = camera.getParameters();
                    setFocusMode(params);
                    camera.setParameters(params);
                }
                LogUtils.debug("CameraPreview", "onAutoFocus: ========" + success);
            } else {
                handler.removeMessages(HANDLER_MESSAGE_FOCUS_TIMEOUT);
                if (success) {
                    // State 2 persists until resetFocus or stopFocusTracking, so startAutoFocus
                    // will not run again meanwhile.
                    focusState = 2;
                } else {
                    focusState = 3;
                    // After 1 s, the failure returns to idle, letting startAutoFocus retry.
                    handler.sendEmptyMessageDelayed(HANDLER_MESSAGE_RESET_FOCUS_TIMEOUT, 1000);
                }
                LogUtils.debug("对焦++++++++++" + success);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更改preview view的尺寸。
     *
     * @param widthMeasureSpec  The width.
     * @param heightMeasureSpec The height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Stores the measured size for setupPreview's aspect ratio and forces an exact measure.
        // Under an UNSPECIFIED spec, the size can be 0.
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        viewWidth = width;
        viewHeight = height;
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));

    }

    public void setCameraListener(CameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    /**
     * Null areas let the camera choose the focus and metering regions. Without a camera, the
     * resulting exception is caught and printed.
     */
    public void setFocusAreasAndMeteringAreasNull() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                parameters.setFocusAreas(null);
            }
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(null);
            }
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFocusView(FocusView focusView) {
        this.focusView = focusView;
    }

    class FocusHandler extends Handler {
        public FocusHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_MESSAGE_FOCUS_TIMEOUT:
                    // Only a focus still pending after 6 s counts as failed; a completed one is
                    // left alone.
                    if (focusState == 1) {
                        onAutoFocus(false, camera);
                    }
                    break;
                case HANDLER_MESSAGE_RESET_FOCUS_TIMEOUT:
                    // Only a failed focus is reset to idle, so a success or a newer focus keeps
                    // its state.
                    if (focusState == 3) {
                        focusState = 0;
                    }
                    break;
                case HANDLER_MESSAGE_CHECK_FOCUS:
                    if (!isContinuousFocusPreferred()) {
                        FocusScheduler.getInstance().start();
                    }
                    break;
            }
        }
    }

}
