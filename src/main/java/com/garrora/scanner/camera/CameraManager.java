/*
 * Owns one camera instance guarded by the object's lock. openDriver opens it on a new thread and
 * announces success with an event, while closeDriver releases it and cancels any open still
 * waiting. Between startPreview and stopPreview, each requestPreviewFrame arms one frame callback
 * that sends the frame to a handler and, at most once a second, posts whether it is dark. Callers
 * must therefore request again for every frame they want.
 */
package com.garrora.scanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.garrora.eventbus.events.OpenScannerCameraEvent;
import com.garrora.eventbus.events.ScannerBrightnessEvent;
import com.garrora.utils.ImageUtils;
import com.garrora.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 相机管理类
 * <p>
 * 在子线程打开后置摄像头并绑定预览界面，打开后发送 OpenScannerCameraEvent；预览帧经单次回调交给解码线程，
 * 并且每秒最多检测一次亮度，发送 ScannerBrightnessEvent
 */
public final class CameraManager {

    private Camera camera;

    private boolean previewing;

    /**
     * Counter of open requests; openDriver and closeDriver each bump it, and an open thread goes
     * ahead only if its number is still current.
     */
    private int openRequest;

    /**
     * Elapsed-realtime milliseconds of the last brightness check.
     */
    private long lastBrightnessTime;

    public CameraManager(Context context) {
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * 打开相机驱动，竖屏显示预览
     */
    public void openDriver(SurfaceHolder holder) {
        final int request;
        synchronized (this) {
            request = ++openRequest;
        }
        new Thread() {
            @Override
            public void run() {
                synchronized (CameraManager.this) {
                    // A later open or a close in the meantime changed the counter, so this stale
                    // open quits without touching the camera.
                    if (request != openRequest) {
                        return;
                    }
                    try {
                        Camera theCamera = Camera.open();
                        if (theCamera == null) {
                            return;
                        }
                        theCamera.setPreviewDisplay(holder);
                        theCamera.setDisplayOrientation(90);
                        camera = theCamera;
                    } catch (Exception e) {
                        LogUtils.logError("open camera error", e);
                        return;
                    }
                }
                // Posted outside the lock and only after the camera is stored, so handlers see
                // isOpen as true.
                EventBus.getDefault().post(new OpenScannerCameraEvent());
            }
        }.start();
    }

    public synchronized void closeDriver() {
        openRequest++;
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clearing the pending one-shot callback means no frame is delivered after the preview
            // stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 请求一帧预览数据，以 message(arg1=宽, arg2=高, obj=数据) 发给 handler
     */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback((data, theCamera) -> {
                Camera.Size size = theCamera.getParameters().getPreviewSize();
                long time = SystemClock.elapsedRealtime();
                // Throttles the dark check: with the last check at 5000 ms, a frame at 5800 ms
                // skips it and one at 6001 ms runs it.
                if (time - lastBrightnessTime > 1000) {
                    lastBrightnessTime = time;
                    EventBus.getDefault().post(new ScannerBrightnessEvent(ImageUtils.isDarkImage(data, size.width, size.height)));
                }
                handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
            });
        }
    }

    /**
     * 闪光灯开关
     */
    public synchronized void switchFlashLight() {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Torch mode turns off; any other mode, including none, switches to torch.
        boolean on = Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode());
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
    }

    /**
     * 整帧的亮度数据(YUV 的 Y 平面)
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The crop rectangle spans the whole frame with no horizontal mirroring.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
