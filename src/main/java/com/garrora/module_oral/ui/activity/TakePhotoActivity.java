/*
 * Runs the camera capture screen for oral recognition. A CameraPreviewManager is added behind the
 * other views, and either the shutter or the album button leads to /oral/recognitionActivity with
 * an image path. Shutter photos arrive in onPhotoTaken, where they are rotated, cropped, written
 * to a file and sent with should_delete_image true. Album picks return through onActivityResult
 * and are sent with false, so the picked file is kept. The capturing flag blocks album and flash
 * actions while a shot is pending and is cleared in onResume, and the flash is switched off on
 * every pause and resume.
 */
package com.garrora.module_oral.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.module_oral.R;
import com.garrora.module_oral.contract.PhotoCallback;
import com.garrora.module_oral.utils.camear.CameraListener;
import com.garrora.module_oral.utils.camear.CameraPreviewManager;
import com.garrora.module_oral.utils.camear.FocusView;
import com.garrora.multiselectimage.MultiImageSelectorActivity;
import com.garrora.multiselectimage.bean.Image;
import com.garrora.track.log.TrackManager;
import com.garrora.utils.BitmapUtils;
import com.garrora.utils.CommonUtils;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/oral/takePhotoActivity")
public class TakePhotoActivity
        extends BaseActivity implements View.OnClickListener,
        PhotoCallback, CameraListener {
    private CameraPreviewManager cameraPreview;

    private boolean lightOn = false;
    /**
     * True from the shutter's granted callback until the next onResume; it blocks the album and
     * flash buttons meanwhile.
     */
    private boolean capturing = false;
    private RelativeLayout takePhotoLayout;
    /**
     * Set by initCamera, so onResume adds the preview only if initData has not already done so.
     */
    private boolean cameraInitialized;

    ImageView lightButton;
    FocusView focusView;

    @Override
    public void initData(Bundle savedInstanceState) {
        lightButton = findViewById(R.id.iv_light);
        focusView = findViewById(R.id.view_focus);
        takePhotoLayout = findViewById(R.id.take_photo_layout);
        initCamera();
        lightButton.setOnClickListener(this);
        findViewById(R.id.iv_album).setOnClickListener(this);
        titleView.setOnClickListener(this);
        findViewById(R.id.iv_shutter).setOnClickListener(this);
    }

    /**
     * 添加摄像头的View
     */
    private void initCamera() {
        cameraInitialized = true;
        RelativeLayout.LayoutParams cameraLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        cameraPreview = new CameraPreviewManager(this);
        cameraPreview.setFocusView(focusView);
        // Index 0 puts the preview under the existing children, so the focus view and buttons stay
        // drawn on top of it.
        takePhotoLayout.addView(cameraPreview, 0, cameraLayout);

        cameraPreview.setCameraListener(this);

    }


    /**
     * 启动拍照识别功能
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, TakePhotoActivity.class));
    }

    @Override
    public void onPhotoTaken(byte[] data) {

        Bitmap srcBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        int bottomHeight = context.getResources().getDimensionPixelSize(R.dimen.oral_bottom_height);
        // The decoded frame is rotated 90 degrees first, then cut using the bottom bar height in
        // pixels from R.dimen.oral_bottom_height.
        Bitmap cutBitmap = BitmapUtils.cutBitmap(BitmapUtils.rotateBitmap(srcBitmap, 90), context, bottomHeight);
        File imageFile = BitmapUtils.getImageFile(cutBitmap,
                CommonUtils.getImageDir());
        // A null file gives the broken-picture toast instead of navigation.
        if (null != imageFile) {
            // Passes true because this file was written here from camera data and can be removed
            // after recognition; the album branch passes false for the user's own picture.
            ARouter.getInstance()
                    .build("/oral/recognitionActivity")
                    .withString("image_path",
                            imageFile.getPath())
                    // 是否删除文件
                    .withBoolean("should_delete_image", true)
                    .navigation();

        } else {
            showToast(R.string.oral_picture_broken);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.oral_act_take_photo;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 272 is the request code given to MultiImageSelectorActivity.start in the album branch;
        // other codes and a cancelled pick are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 272) {
            if (data == null) return;
            // Only the first entry's path is used.
            List<Image> photoUris = data.getParcelableArrayListExtra("select_result");
            if (photoUris == null || photoUris.isEmpty()) return;
            // Resets startTime for this album pick; otherwise it holds the time the activity
            // object was constructed.
            startTime = System.currentTimeMillis();
            Map<String, String> params = new HashMap<>();
            // Logging reads photoUris.get(0); an empty selection has already returned above.
            params.put("image_original_size", "" + CommonUtils.getFileSize(photoUris.get(0).path));
            params.put("action", "从相册拿到原图");
            TrackManager.getInstance().writeEvent(params, "INFO", "test_compress");

            if (photoUris != null && photoUris.size() > 0) {
                // 跳转
                String imagePath = photoUris.get(0).path;
                ARouter.getInstance()
                        .build("/oral/recognitionActivity")
                        .withString("image_path",
                                imagePath)
                        // 是否删除文件
                        .withBoolean("should_delete_image", false)
                        .navigation();
            }
        }
    }

    long startTime = System.currentTimeMillis();

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivTitleBack) {
            // 关闭
            finish();
        } else if (id == R.id.iv_shutter) {
            if (cameraPreview == null) {
                return;
            }
            // The shutter asks for both storage permissions; a true result sets capturing before
            // takePicture, so album and flash taps are ignored from then on.
            getRxPermissions().b(Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) throws Exception {
                    if (granted) {
                        capturing = true;
                        cameraPreview.takePicture();
                    } else {
                        showToast(getString(R.string.oral_sd_write_permission_refuse));
                    }
                }
            });


        } else if (id == R.id.iv_album) {
            // Ignored while a shot is pending, so a picture and an album pick cannot both start
            // navigation.
            if (capturing) {
                return;
            }
            getRxPermissions().b(Manifest.permission.READ_EXTERNAL_STORAGE
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
                if (granted) {
                    MultiImageSelectorActivity.start(TakePhotoActivity.this,
                            1,
                            272);
                } else {
                    showToast(getString(R.string.oral_sd_permission_refuse));
                }
            });

        } else if (id == R.id.iv_light) {
            if (cameraPreview == null || capturing) {
                return;
            }
            // Flips the stored state first, then updates the icon and the camera flash to match
            // it.
            lightOn = !lightOn;
            lightButton.setImageResource(lightOn ? R.mipmap.oral_light_on : R.mipmap.oral_light_off);
            cameraPreview.setFlashOn(lightOn);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cameraPreview != null) {
            // Stops pending focus work after the base class teardown; this is done only if a
            // preview was created.
            cameraPreview.cancelFocusTasks();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraPreview != null) {
            // Turning the flash off on pause keeps lightOn, the icon and the camera in the off
            // state together, so a resumed screen starts dark.
            if (lightOn) {
                lightOn = false;
                cameraPreview.setFlashOn(false);
                lightButton.setImageResource(R.mipmap.oral_light_off);
            }
            cameraPreview.stopFocusTracking();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the recognition screen or the album re-enables the buttons here.
        capturing = false;
        // initCamera runs here only if cameraInitialized is still false.
        if (!cameraInitialized) {
            initCamera();
        }
        if (cameraPreview != null) {
            // If resuming the preview or scheduling focus throws, the preview is hidden and shown
            // again 500 ms later instead of failing the resume.
            try {
                cameraPreview.resumePreview();
                cameraPreview.scheduleFocusCheck();
            } catch (Exception e) {
                e.printStackTrace();
                cameraPreview.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cameraPreview.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }
        }

        // Forces the flash off again on every resume, matching the state left by onPause.
        if (lightOn) {
            lightOn = false;
            cameraPreview.setFlashOn(false);
            lightButton.setImageResource(R.mipmap.oral_light_off);
        }
    }
}
