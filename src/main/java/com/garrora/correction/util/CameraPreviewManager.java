/*
 * Hosts the camera preview on a SurfaceView and turns preview frames into brightness reports and
 * captured bitmaps. When the surface is created, a background thread opens a back camera;
 * FocusHandler message 5 then configures sizes, focus mode and the preview callback on the main
 * thread. Each frame may trigger a brightness check (at most once per second) and, after
 * requestCapture, the next frame is decoded off the main thread into a bitmap for the listener.
 * Focus runs through focusState (0 idle, 1 focusing, 2 focused, 3 failed), driven by taps, by
 * shake callbacks from OrientationSensor when auto mode is in use, and by delayed handler
 * messages. surfaceGeneration, guarded by the instance lock, keeps a camera opened after the
 * surface is gone from being kept.
 */
package com.garrora.correction.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.garrora.correction.R;
import com.garrora.correction.customview.FocusView;
import com.garrora.track.log.TrackManager;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.ImageUtils;
import com.garrora.utils.LogUtils;
import com.garrora.utils.executor.TaskExecutor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CameraPreviewManager extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback, CameraHost, Camera.PreviewCallback {
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    private FocusView focusView;
    /**
     * Set by requestCapture and consumed by the next preview frame, so one request yields one
     * photo.
     */
    private boolean captureRequested = false;
    /**
     * Assigned under the instance lock by the opening thread and cleared by releaseCamera; null
     * while no camera is open.
     */
    private Camera camera;
    /**
     * Incremented on each surface destruction; an opening thread that sees a different value
     * discards its camera.
     */
    private int surfaceGeneration = 0;
    private SurfaceHolder surfaceHolder;
    /**
     * Chosen preview dimensions, needed to interpret the raw NV21 frames for brightness and
     * decoding.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    /**
     * 0 allows a new auto focus, 1 is in progress, 2 succeeded, 3 failed and returns to 0 after
     * one second.
     */
    private int focusState = 0;
    private CameraListener cameraListener;
    /**
     * Start of the one-second brightness throttle.
     */
    private long lastFrameTime = System.currentTimeMillis();
    /**
     * Returning true consumes ACTION_DOWN, which is what makes the matching ACTION_UP arrive here.
     * Down places the focus frame centred horizontally on the touch and raised by its height,
     * offset by the status bar; up starts the tap focus.
     */
    OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 显示聚焦框
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                int focusViewWidth = focusView.getWidth();
                int focusViewHeight = focusView.getHeight();
                focusView.setX(event.getX() - focusViewWidth / 2F);
                focusView.setY(event.getY() - focusViewHeight + statusBarHeight);
                focusView.startAnimation();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // 开始聚焦
                try {
                    focusAtPoint(event);
                } catch (Exception e) {
                    LogUtils.logError("Exception:" + e.getMessage());
                }
            }
            return true;
        }
    };
    /**
     * Runs on the main looper, so delayed focus messages are handled on the UI thread.
     */
    private FocusHandler focusHandler = new FocusHandler();
    /**
     * Field initialisers run after the superclass constructor, so getContext() is already
     * available here.
     */
    private int statusBarHeight = DensityUtils.getStatusBarHeight(getContext());

    public CameraPreviewManager(Context context) {
        this(context, null);
    }

    public CameraPreviewManager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Surface lifecycle callbacks drive opening and releasing the camera.
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);

        // Failure of the legacy surface type call is only logged.
        try {
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }

        setOnTouchListener(touchListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces exactly the size the parent offers, whatever the spec mode.
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

        super.onMeasure(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    public void onCameraReady() {
    }

    /**
     * Pending messages are removed and the sensor stopped on an executor thread, while the
     * animation is cancelled on the caller's thread. Message 5 is not removed, so a pending
     * configuration still runs.
     */
    public void reset() {
        TaskExecutor.getInstance().execute2(() -> {
            focusHandler.removeMessages(1);
            focusHandler.removeMessages(2);
            focusHandler.removeMessages(4);
            OrientationSensor.getInstance().stopListening();
            OrientationSensor.getInstance().setShakeCallback(null);
            OrientationSensor.getInstance().setRotationCallback(null);
        });
        if (focusView != null) {
            focusView.cancelAnimations();
        }
    }

    public void scheduleFocusCallback() {
        // After 500 ms message 4 starts the orientation sensor, which is what delivers shake
        // callbacks.
        focusHandler.sendEmptyMessageDelayed(4, 500);
    }

    /**
     * Stops shake-driven focus and returns to idle so a later startAutoFocus can run.
     */
    public void resetFocusState() {
        OrientationSensor.getInstance().stopListening();
        focusState = 0;
        focusHandler.removeMessages(4);
    }

    public void releaseCamera() {
        if (camera != null) {
            try {
                // Unregistering the frame callback first stops frames from arriving for a released
                // camera.
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Switches between torch and off only when the mode differs and is supported; a null
     * flash-mode list means nothing is changed.
     */
    public void setFlashEnabled(boolean lightOn) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters params = camera.getParameters();
            if (params == null) {
                return;
            }
            List<String> FLASH_MODES = params.getSupportedFlashModes();
            if (FLASH_MODES == null) {
                return;
            }
            String flashMode = params.getFlashMode();
            if (lightOn) {
                if (!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)) {
                    if (FLASH_MODES.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    }
                }
            } else {
                if (!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                    if (FLASH_MODES.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                        params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    }
                }
            }
            // Parameters are written back even when no mode changed.
            camera.setParameters(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    /**
     * Parameters are applied before the display is attached and the preview started, and the frame
     * callback is registered last. The surface holder must exist and the context must be an
     * Activity for size selection.
     */
    public void configureCamera() {
        if (surfaceHolder == null) {
            return;
        }

        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();

                // The preview size decides the frame dimensions; the picture size is then matched
                // to its aspect ratio.
                Camera.Size previewSize = CameraParamsHelper.getInstance().getBestPreviewSize(parameters, getContext());
                previewWidth = previewSize.width;
                previewHeight = previewSize.height;

                Camera.Size pictureSize = CameraParamsHelper.getInstance().getBestPictureSize(parameters, previewSize);

                parameters.setPreviewSize(previewSize.width, previewSize.height);
                parameters.setPictureSize(pictureSize.width, pictureSize.height);

                setFocusMode(parameters);

                if (CameraParamsHelper.getInstance().isFormatSupported(parameters.getSupportedPictureFormats(), ImageFormat.JPEG)) {
                    parameters.setPictureFormat(ImageFormat.JPEG);
                    parameters.setJpegQuality(100);
                }

                camera.setParameters(parameters);
                camera.setPreviewDisplay(surfaceHolder);
                // A fixed 90 degrees, which decodeFrameToBitmap compensates for when rotating
                // frames.
                camera.setDisplayOrientation(90);
                camera.startPreview();
                camera.setPreviewCallback(this);
            } catch (Exception e) {
                LogUtils.logError("Exception:" + e.getMessage());
            }
            // Shake focus is wired whenever auto mode is the one in use, even if the configuration
            // above threw.
            if (!isContinuousFocusSupported()) {
                OrientationSensor.getInstance().setShakeCallback(new OrientationSensor.ShakeCallback() {
                    @Override
                    public void onShake() {
                        startAutoFocus();
                    }

                    @Override
                    public void onCancel() {
                        cancelFocus();
                    }
                });
            }
        }
    }

    private Camera getCameraInstance() {
        Camera c = null;
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int i = 0;
            int cameraNum = Camera.getNumberOfCameras();
            // Back-facing cameras are tried in turn and the first one that opens is kept.
            for (; i < cameraNum && c == null; i++) {
                c = tryOpenCamera(c, info, i);
            }
            // No back-facing camera opened, so camera 0 is tried; a failure there is reported and
            // null returned.
            if (c == null) {
                c = Camera.open(0);
            }
        } catch (Exception e) {
            reportCameraError(e);
        }
        return c;
    }

    /**
     * Returns the incoming value unchanged when camera i is not back-facing or cannot be opened.
     */
    private Camera tryOpenCamera(Camera camera, Camera.CameraInfo info, int i) {
        Camera cc = camera;
        Camera.getCameraInfo(i, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
            try {
                cc = Camera.open(i);
            } catch (RuntimeException e) {
                reportCameraError(e);
            }
        }
        return cc;
    }

    private boolean isAutoFocusSupported() {
        if (camera != null) {
            return CameraParamsHelper.getInstance().isFocusModeSupported(camera.getParameters().getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_AUTO);
        }
        // Without a camera, support is assumed.
        return true;
    }

    private boolean isContinuousFocusSupported() {
        if (camera != null) {
            try {
                boolean continuousSupported = CameraParamsHelper.getInstance().isFocusModeSupported(camera.getParameters().getSupportedFocusModes(), Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                // Continuous mode counts as supported only when auto mode is not. Example: a
                // device offering both gets auto focus plus shake triggering.
                return (!isAutoFocusSupported() && continuousSupported);
            } catch (Exception e) {
                LogUtils.logError("Exception:" + e.getMessage());
                return true;
            }
        }
        return true;
    }

    private void centerFocusView() {
        if (focusView != null) {
            try {
                float focusViewWidth = focusView.getWidth();
                float focusViewHeight = focusView.getHeight();
                // Centres horizontally on the screen and vertically within the screen height minus
                // the bottom panel.
                float focusViewX = (DensityUtils.getScreenWidth(getContext()) - focusViewWidth) / 2;
                focusView.setX(focusViewX);
                int acviewHeight = DensityUtils.getScreenHeight(getContext());
                int bottomHeight = focusView.getContext().getResources().getDimensionPixelSize(R.dimen.correction_bottom_height);
                float focusViewY = (acviewHeight - focusViewHeight - bottomHeight) / 2;
                focusView.setY(focusViewY);
                focusView.startAnimation();
            } catch (Exception e) {
                LogUtils.logError("Exception:" + e.getMessage());
            }
        }
    }

    private void cancelFocus() {
        try {
            if (camera != null) {
                camera.cancelAutoFocus();
            }
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
        // Reset happens even if cancelling threw, so focus can start again.
        focusState = 0;
    }

    /**
     * Leaves the mode untouched when neither continuous nor auto is usable.
     */
    private void setFocusMode(Camera.Parameters parameters) {
        if (isContinuousFocusSupported()) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        } else if (isAutoFocusSupported()) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
    }

    public void startAutoFocus() {
        try {
            // The idle check keeps overlapping focus requests out until the previous one is
            // settled.
            if (focusState == 0) {
                focusState = 1;
                // Clears any tap areas so this focus uses the driver's default region.
                setFocusAreasAndMeteringAreasNull();

                if (camera != null) {
                    camera.cancelAutoFocus();
                    camera.autoFocus(this);
                }

                centerFocusView();

                // Six-second timeout: if still focusing, message 1 reports a failed focus.
                focusHandler.sendEmptyMessageDelayed(1, 6000);
            }
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    public void setFocusView(FocusView fv) {
        focusView = fv;
    }

    public void requestCapture() {
        if (camera != null) {
            // Ignored without a camera; the capture happens in onPreviewFrame.
            captureRequested = true;
        }
    }

    public void onAutoFocus(boolean focused, Camera camera) {
        try {
            // In continuous mode the callback only restores the continuous mode after a tap
            // switched to auto.
            if (isContinuousFocusSupported()) {
                if (camera != null) {
                    camera.cancelAutoFocus();
                    Camera.Parameters params = camera.getParameters();
                    setFocusMode(params);
                    camera.setParameters(params);
                }
                LogUtils.logInfo("CameraPreview", "onAutoFocus: ========" + focused);
            } else {
                // The result arrived, so the timeout is dropped.
                this.focusHandler.removeMessages(1);

                if (focused) {
                    // State 2 stays until cancelFocus or resetFocusState, so further
                    // startAutoFocus calls are ignored meanwhile.
                    focusState = 2;
                } else {
                    focusState = 3;
                    // A failed focus returns to idle after one second, allowing another attempt.
                    focusHandler.sendEmptyMessageDelayed(2, 1000);
                }
                LogUtils.logInfo("对焦++++++++++" + focused);
            }
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        // Without a listener neither brightness checks nor captures happen.
        if (cameraListener == null) {
            return;
        }
        long time = System.currentTimeMillis();
        // Example: frames at 0, 600 and 1200 ms after the last check give one check at 1200 ms.
        if (time - lastFrameTime > 1000) {
            lastFrameTime = System.currentTimeMillis();

            boolean isDarkImage = ImageUtils.isDarkImage(data, previewWidth, previewHeight);
            cameraListener.onBrightnessChecked(isDarkImage);
        }
        // The flag is cleared before decoding so only one frame is captured; stopping the preview
        // freezes the image.
        if (captureRequested) {
            captureRequested = false;
            camera.stopPreview();
            decodeFrameToBitmap(data);
            resetFocusState();
        }
    }

    @SuppressLint("CheckResult")
    private void decodeFrameToBitmap(byte[] data) {
        Observable.just(data)
                .map(bytes -> {
                    // The frame is assumed to be NV21 at the chosen preview size and is encoded to
                    // JPEG at quality 100 before decoding.
                    YuvImage yuvImage = new YuvImage(data, ImageFormat.NV21, previewWidth, previewHeight, null);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), 100, baos);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // RGB_565 uses two bytes per pixel instead of four.
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, options);
                    int rotate = cameraListener.getDisplayRotation();
                    // 90 - rotate compensates for the fixed display orientation. Example: rotation
                    // 90 rotates by 0 and the scaled size below swaps to height by width.
                    bitmap = ImageUtils.rotateBitmap(bitmap, 90 - rotate);
                    int width = getWidth();
                    int height = getHeight();

                    if (rotate != 0) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, height, width, true);
                    } else {
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    }
                    try {
                        baos.close();
                    } catch (IOException ignored) {
                    }
                    return bitmap;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // The listener is checked again on the main thread because it can be replaced
                    // while decoding runs.
                    if (cameraListener != null) {
                        cameraListener.onPhotoCaptured(bitmap);
                    }
                });
    }

    /**
     * Clearing areas only where the camera supports them avoids setting unsupported parameters;
     * failures are logged.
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
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtils.logError("==surfaceCreated==");
        lastFrameTime = System.currentTimeMillis();
        // Snapshot compared after opening, to detect a destroy that happened while the camera was
        // opening.
        final int generation = surfaceGeneration;
        // Opening runs off the main thread.
        new Thread() {
            @Override
            public void run() {
                Camera c = getCameraInstance();
                synchronized (CameraPreviewManager.this) {
                    // Under the same lock as surfaceDestroyed: either the camera is stored before
                    // destruction releases it, or it is released here.
                    if (generation != surfaceGeneration) {
                        if (c != null) {
                            c.release();
                        }
                        return;
                    }
                    camera = c;
                }
                // Configuration is posted to the main thread once the camera is stored.
                focusHandler.sendEmptyMessage(5);
            }
        }.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Before the camera has opened there is nothing to do; message 5 configures it later.
        if (camera == null || holder == null || holder.getSurface() == null) {
            return;
        }
        LogUtils.logError("surfaceChanged---------------");
        try {
            // The preview is stopped before reconfiguration and configureCamera restarts it.
            camera.stopPreview();
        } catch (Exception ignored) {
        }
        configureCamera();
        onCameraReady();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Bumping the generation and releasing under one lock closes the race with the opening
        // thread.
        synchronized (this) {
            surfaceGeneration++;
            releaseCamera();
        }
    }

    class FocusHandler extends Handler {
        public FocusHandler() {
            super(Looper.getMainLooper());
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Focus timeout: a focus still in progress is treated as failed.
                case 1:
                    if (focusState == 1) {
                        onAutoFocus(false, camera);
                    }
                    break;
                // End of the post-failure pause.
                case 2:
                    if (focusState == 3) {
                        focusState = 0;
                    }
                    break;
                // Starts shake detection scheduled by scheduleFocusCallback.
                case 4:
                    OrientationSensor.getInstance().startListening();
                    break;
                // Camera was just opened by surfaceCreated.
                case 5:
                    configureCamera();
                    onCameraReady();
                    break;
            }
        }
    }

    public void setCameraListener(CameraListener listener) {
        cameraListener = listener;
    }

    /**
     * Tap聚焦
     *
     * @param event event
     */
    public void focusAtPoint(MotionEvent event) {
        if (camera == null) {
            return;
        }

        try {
            camera.cancelAutoFocus();
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
        int[] location = new int[2];
        // The parent must be a RelativeLayout; its screen bounds limit the tap rectangles.
        RelativeLayout parent = (RelativeLayout) getParent();
        parent.getLocationOnScreen(location);

        int focusViewWidth = focusView.getWidth();
        int focusViewHeight = focusView.getHeight();
        // The focus area uses scale 1 and the metering area 1.5, both around the raw tap point.
        Rect focusRect = ImageUtils.calculateTapFocusRect(focusViewWidth, focusViewHeight, 1f, event.getRawX(), event.getRawY(),
                location[0], location[0] + parent.getWidth(),
                location[1], location[1] + parent.getHeight());

        Rect meteringRect = ImageUtils.calculateTapFocusRect(focusViewWidth, focusViewHeight, 1.5f, event.getRawX(), event.getRawY(),
                location[0], location[0] + parent.getWidth(),
                location[1], location[1] + parent.getHeight());

        Camera.Parameters parameters = camera.getParameters();
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> areas = new ArrayList();
            // Weight 1000 is the highest Camera.Area allows; each list holds one area.
            areas.add(new Camera.Area(focusRect, 1000));
            parameters.setFocusAreas(areas);
        }
        if (parameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> areas = new ArrayList();
            areas.add(new Camera.Area(meteringRect, 1000));
            parameters.setMeteringAreas(areas);
        }
        // A pending reset from an earlier failure would otherwise overwrite the new focusing
        // state.
        focusHandler.removeMessages(2);
        try {
            camera.setParameters(parameters);
            camera.autoFocus(this);
            // State and timeout are set only after autoFocus was accepted.
            focusState = 1;
            focusHandler.sendEmptyMessageDelayed(1, 6000);
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    private void reportCameraError(Exception e) {
        // Records the failure reason as a tracking event.
        Map<String, String> map = new HashMap<>();
        map.put("action", "open_camera_error");
        map.put("reason", "摄像头打开失败:" + e.getMessage());
        TrackManager.getInstance().writeEvent(map, "ERROR", "open_camera_error");
    }
}
