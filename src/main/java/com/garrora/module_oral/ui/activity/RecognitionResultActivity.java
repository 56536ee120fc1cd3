/*
 * Shows the correction result for a photographed page. The locally saved image is displayed at
 * once, and the presenter then loads it. onBitmapReady replaces the background, deletes the local
 * file and, after a 100 ms delay, hands the image's on-screen origin and question data to
 * OralResultView. initData reads correctionEntity without a null check, so it must already be set
 * when that runs. Touches on the share animation area are forwarded to OralResultView, and back
 * presses first try to close its ask popup.
 */
package com.garrora.module_oral.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.module_oral.R;
import com.garrora.module_oral.contract.BitmapListener;
import com.garrora.module_oral.customview.OralResultView;
import com.garrora.module_oral.customview.ResultTipDialog;
import com.garrora.module_oral.customview.anim.ShareAnimationHelper;
import com.garrora.module_oral.entity.CorrectionEntity;
import com.garrora.module_oral.presenter.OralRecognitionPresenter;
import com.garrora.utils.CommonUtils;

@Route(path = "/oral/recognitionResultActivity")
public class RecognitionResultActivity
        extends BaseActivity
        implements View.OnClickListener, BitmapListener {

    @Autowired(name = "correction_entity")
    CorrectionEntity correctionEntity;

    private ImageView backgroundImage;
    private FrameLayout shareImageContent;
    private RelativeLayout centerView;

    private OralResultView resultView;

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
        setupShareAnimation();
        // Shows the raw file before the presenter's bitmap arrives; decodeFile returns null for an
        // unreadable path, leaving the view empty.
        backgroundImage.setImageBitmap(BitmapFactory.decodeFile(correctionEntity.localPath));
        ((OralRecognitionPresenter) presenter).loadImage(context, correctionEntity.localPath);

    }

    /**
     * 初始化视图
     */
    private void initViews() {
        resultView = (OralResultView) findViewById(R.id.result_view);
        backgroundImage = findViewById(R.id.iv_bg_image);
        centerView = findViewById(R.id.center_view);
        shareImageContent = findViewById(R.id.share_image_content);
        findViewById(R.id.iv_one_more).setOnClickListener(this);
        findViewById(R.id.ivTitleBack).setOnClickListener(this);
        titleView.setOnClickListener(this);
    }



    /**
     * 处理分享动画
     */
    private void setupShareAnimation() {
        // The helper reports touches as (x, y, left, top, right, bottom, scale), and handleTouch
        // takes the same values with x and y moved to the end, so keep this mapping in step when
        // either signature changes.
        ShareAnimationHelper.create(this, centerView,
                shareImageContent, backgroundImage,
                (x, y, left, top, right, bottom, scale) ->
                        resultView.handleTouch(
                                left,
                                top,
                                right,
                                bottom,
                                scale,
                                x,
                                y))
                .setEnabled(true);
    }

    /**
     * 完美提示框
     */
    private void showPerfectScoreTip() {
        // This is an exact comparison: only a rate of precisely 1.0 opens the dialog, so 0.999
        // does not.
        if (Float.compare(correctionEntity.question_imgs_correct_rate, 1.F) == 0) {
            new ResultTipDialog(context).showDialog();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.oral_act_recognition_result;
    }

    @Override
    public BasePresenter createPresenter() {
        return createOralPresenter();
    }

    public OralRecognitionPresenter createOralPresenter() {
        return new OralRecognitionPresenter();
    }

    @Override
    public void onBackPressed() {
        // dismissAskPopup returning true means the back press was used to close the popup, so the
        // activity stays open.
        if (resultView != null && resultView.dismissAskPopup()) {
            return;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_one_more) {
            // The result screen closes before the camera screen opens, so going back from the new
            // photo does not return here.
            finish();
            // 再试一张
            TakePhotoActivity.start(context);

        } else if (id == R.id.ivTitleBack) {
            // 关闭
            finish();
        }
    }

    @Override
    public void onBitmapReady(final Bitmap bitmap) {
        backgroundImage.setImageBitmap(bitmap);
        // The temporary image is deleted once its bitmap is in memory; onDestroy deletes it again
        // for the case where this callback never ran.
        CommonUtils.deleteFile(correctionEntity.localPath);

        resultView.setViewPx(correctionEntity.img_width,
                correctionEntity.img_height);
        new Handler().postDelayed(() -> {
            // The point is read 100 ms after setImageBitmap; an empty array or a zero x or y
            // coordinate is treated as a broken picture, and the screen closes.
            int[] point = CommonUtils.getImageOriginalPoint(backgroundImage);
            if (point.length == 0 || point[0] == 0 || point[1] == 0) {
                showToast(R.string.oral_picture_broken);
                finish();
                return;
            }
            resultView.setViewOriginalPoint(point);
            // 设置数据
            resultView.setDataResult(correctionEntity.question_imgs, bitmap);
            showPerfectScoreTip();
        }, 100);

    }

    @Override
    protected void onDestroy() {
        if (correctionEntity != null) {
            CommonUtils.deleteFile(correctionEntity.localPath);

        }
        super.onDestroy();
    }
}
