/*
 * Runs a full-screen camera scanner. Once camera permission is granted, it adds a SurfaceView and
 * opens the camera through CameraManager when a surface exists, then leaves decoding to the
 * CaptureDecodeHandler singleton. Control then moves through EventBus events received on the main
 * thread. A camera-open event starts decoding and the scan animation. A result event plays a
 * sound, releases the camera and checks the scanned link. Brightness and network events toggle the
 * light switch, the offline notice and the decoding pause, while the hasSurface, pause and
 * permission flags tie surface callbacks and the onPause/onResume pair to camera release and
 * reopen.
 */
package com.garrora.scanner.android;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.arouter.WebRouter;
import com.garrora.eventbus.events.NetworkChangeEvent;
import com.garrora.eventbus.events.OpenScannerCameraEvent;
import com.garrora.eventbus.events.ScannerBrightnessEvent;
import com.garrora.eventbus.events.ScannerResultEvent;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.dialog.DialogHelper;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.lib_common.utils.SoundPlayer;
import com.garrora.scanner.R;
import com.garrora.scanner.camera.CameraManager;
import com.garrora.scanner.view.ScanFrameView;
import com.garrora.utils.AppUtils;
import com.garrora.utils.CryptoUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.LogUtils;
import com.garrora.utils.NetworkUtils;
import com.garrora.utils.network.NetWorkManager;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/scanner/CaptureActivity")
public class    CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

    /**
     * True between surfaceCreated and surfaceDestroyed; openCamera uses it to choose between
     * opening the driver at once and waiting for the surface callback.
     */
    private boolean hasSurface;

    private CameraManager cameraManager;

    /**
     * Mirrors the light state: flipped on each tap of the light switch and reset to false on every
     * release; while true, brightness events leave the switch alone.
     */
    private boolean flashlightOpen;

    /**
     * Set in onPause so onResume reopens the camera only after a real pause, not on the first
     * resume.
     */
    private boolean pause;

    /**
     * Plays the sound on a successful scan and is closed on each camera release.
     */
    private SoundPlayer activityHelper;

    private TextView lightText;
    private LinearLayout lightSwitchLayout;
    private ImageView lightIcon;
    private ScanFrameView scanFrameView;
    private RelativeLayout previewRoot;

    private TextView netErrorText;

    /**
     * True only after camera permission was granted; it gates release in onPause and reopen in
     * onResume.
     */
    private boolean permission;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    /**
     * Binds views and restyles the shared title bar for the dark camera screen. The permission
     * request is posted to the preview root, so it runs later on the main thread, after initData
     * has returned.
     */
    private void initViews() {
        previewRoot = findViewById(R.id.surfaceViewRoot);
        lightText = findViewById(R.id.tv_scan_light);
        lightIcon = findViewById(R.id.iv_scan_light);
        lightSwitchLayout = findViewById(R.id.ll_light_switch);
        lightSwitchLayout.setOnClickListener(this);
        netErrorText = findViewById(R.id.tv_net_error);
        scanFrameView = findViewById(R.id.viewfinder_view);
        backButton.setOnClickListener(this);
        titleView.setText("扫描二维码");
        View viewLine = findViewById(R.id.viewLine);
        if(viewLine != null) {
            viewLine.setVisibility(View.GONE);
        }
        backButton.setImageResource(R.mipmap.btn_white_back);
        titleView.setTextColor(getResources().getColor(R.color.white));
        titleLayout.setBackground(getResources().getDrawable(R.color.transparent));
        previewRoot.post(this::requestCameraPermission);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set regardless of permission, but onResume needs both this and permission, so a denied
        // permission never triggers a reopen.
        pause = true;
        if (permission) {
            releaseCamera();
        }
    }

    /**
     * Tears down network monitoring, decoding, the camera driver and the sound player on a new
     * thread, so stopDecoding's wait of up to 500 ms for the decode thread does not hold up the
     * caller. Called from onPause and after each scan result.
     */
    private void releaseCamera() {
        new Thread() {
            @Override
            public void run() {
                NetWorkManager.getInstance().unregister();
                flashlightOpen = false;
                CaptureDecodeHandler.getInstance().stopDecoding();
                if (cameraManager != null) {
                    cameraManager.closeDriver();
                }
                activityHelper.close();
                // When the surface never arrived, the pending callback is removed; openCamera adds
                // it again on the next open.
                if (!hasSurface && surfaceHolder != null) {
                    surfaceHolder.removeCallback(CaptureActivity.this);
                }
            }
        }.start();

    }

    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        // On grant, the scan line and the decoding pause start from the current network state:
        // offline means no scan line and decoding paused.
        getRxPermissions().request(new String[]{Manifest.permission.CAMERA}).subscribe((granted) -> {
            if (granted) {
                scanFrameView.setShowScanLine(!NetworkUtils.isNetworkAvailable());
                NetWorkManager.getInstance().init(appContext);
                CaptureDecodeHandler.getInstance().setDarkMode(!NetworkUtils.isNetworkAvailable());
                permission = true;
                openCamera();
            } else {
                permission = false;
                showPermissionDeniedDialog();
            }
        });
    }

    /**
     * The SurfaceView is created once and inserted at index 0 so it sits beneath the frame overlay
     * and controls. A new CameraManager is built on every call, so each reopen after a release
     * starts from a fresh manager.
     */
    private void openCamera() {
        if (surfaceView == null) {
            surfaceView = new SurfaceView(appContext);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            previewRoot.addView(surfaceView, 0, lp);
        }
        cameraManager = new CameraManager(getApplication());
        surfaceHolder = surfaceView.getHolder();
        // With a live surface the driver opens now; otherwise surfaceCreated opens it once the
        // surface exists.
        if (hasSurface) {
            startPreview(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
        NetWorkManager.getInstance().register();
    }

    /**
     * Confirming only closes the screen; cancelling opens the app's system settings and then
     * closes it.
     */
    private void showPermissionDeniedDialog() {
        DialogHelper.createConfirmDialog(appContext, "", "", getString(R.string.camera_permission_refuse)
                , "去设置", getString(R.string.cancel), false, new DialogHelper.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        CaptureActivity.this.finish();
                    }

                    @Override
                    public void onCancel() {
                        DensityUtils.openAppSettings(appContext);
                        CaptureActivity.this.finish();
                    }
                }).show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter: the screen drives the camera and decoder directly.
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first open comes from the permission callback, so this path only covers a pause that
        // happened after permission was granted.
        if (pause && permission) {
            pause = false;
            openCamera();
        }
    }

    @Override
    protected void onDestroy() {
        scanFrameView.stopScanAnimation();
        // Pairs with the register call in initData so no further events reach a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBrightnessValueChange(ScannerBrightnessEvent event) {
        // While the light is on, the switch stays as it is whatever the brightness, so the user
        // can still turn it off.
        if (flashlightOpen) return;
        if (event.isDark) {
            if (!lightSwitchLayout.isShown()) lightSwitchLayout.setVisibility(View.VISIBLE);
        } else {
            if (lightSwitchLayout.isShown()) lightSwitchLayout.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraOpenSuccess(OpenScannerCameraEvent event) {
        // Decoding starts only once the camera reports it is open, using the manager created by
        // the latest openCamera.
        CaptureDecodeHandler.getInstance().startDecoding(cameraManager);
        scanFrameView.startScanAnimation();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivTitleBack) {
            finish();
        } else if (id == R.id.ll_light_switch) {
            // The flag is flipped before switching the light, and the icon and label follow the
            // new value; going from off to on shows the on icon and text.
            flashlightOpen = !flashlightOpen;
            cameraManager.switchFlashLight();
            lightIcon.setImageResource(flashlightOpen ? R.mipmap.scanner_light_on : R.mipmap.scanner_light_off);
            lightText.setText(getResources().getString(flashlightOpen ? R.string.scanner_light_on : R.string.scanner_light_off));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 处理扫描结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScannerSuccess(ScannerResultEvent event) {
        // The camera is released before the result is checked, so an unsupported code has to
        // reopen it through the dialog's dismiss listener.
        activityHelper.play();
        scanFrameView.setShowScanLine(false);
        releaseCamera();
        String url = event.result;
        handleScanResult(url);
    }

    /**
     * Accepts a code only when its parsed host starts with the app's host and its parameter string
     * contains type=recommend. A link on the app host with param a=1&type=recommend opens through
     * the web router, while any other host, or an empty param, shows the not-supported dialog.
     */
    private void handleScanResult(String url) {
        Map<String, String> parseUrl = CryptoUtils.parseUrl(url);
        String host = parseUrl.get("host");
        String param = parseUrl.get("param");
        if(TextUtils.isEmpty(host) || !host.startsWith(AppUtils.getAppHost()) || TextUtils.isEmpty(param) || !param.contains("type=recommend")){
            Dialog confirmDialog = DialogHelper
                    .createConfirmDialog(appContext, "scanner",
                            getResources().getString(R.string.qrcode_not_support),
                            "", "", getResources().getString(R.string.konw_that),
                            true, new DialogHelper.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
            confirmDialog.show();
            // Any dismissal of the dialog reopens the camera, so scanning resumes after the user
            // acknowledges it.
            confirmDialog.setOnDismissListener(dialog -> {
                openCamera();
            });
        }else {
            WebRouter.openWebPage(url, 272);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (cameraManager != null) {
            cameraManager.stopPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a second creation callback opening the driver twice.
        if (!hasSurface) {
            hasSurface = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag makes the next openCamera wait for surfaceCreated again.
        hasSurface = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkAvailable(NetworkChangeEvent event) {
        if (scanFrameView != null) {
            // Online hides the error text and shows the scan line; offline shows the error and
            // pauses decoding through dark mode.
            netErrorText.setVisibility(event.isAvailable ? View.GONE : View.VISIBLE);
            scanFrameView.setShowScanLine(event.isAvailable);
            CaptureDecodeHandler.getInstance().setDarkMode(!event.isAvailable);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        setLightStatusBar(false);
        // 保持Activity处于唤醒状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activityHelper = new SoundPlayer(this);
        activityHelper.setEnabled(true);
        initViews();
    }

    /**
     * 打开相机驱动，已打开时不做处理
     */
    private void startPreview(SurfaceHolder holder) {
        // Does nothing without a holder or manager, or when the driver is already open; open
        // failures are logged and swallowed, leaving the camera closed.
        if (holder == null || cameraManager == null) {
            return;
        }
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
        } catch (Exception e) {
            LogUtils.logError("Unexpected error initializing camera", e);
            return;
        }
    }
}
