/*
 * Shows a correction result: a background image with a CorrectionResultView overlay that follows
 * pan and zoom gestures, plus share, one-more and wrong-book actions. initData calls initViews,
 * which binds views and asks OralCorrectionPresenter for the correction identified by the routed
 * id. showCorrection then stores the entity and wires gesture zoom to the overlay. After a 100 ms
 * post it measures the drawn image, feeds the question results to the overlay and requests
 * analysis, which showAnalyze passes to the overlay. Back presses first close the overlay's popup,
 * and onDestroy stops its animation.
 */
package com.garrora.module_oral.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.garrora.arouter.OralPracticeRouter;
import com.garrora.correction.customview.CorrectionResultView;
import com.garrora.correction.customview.gesture.GestureZoomHandler;
import com.garrora.correction.entity.AnalyzeEntity;
import com.garrora.correction.entity.CorrectionEntity;
import com.garrora.correction.share.CorrectionShareProvider;
import com.garrora.correction.ui.activity.TakePhotoActivity;
import com.garrora.lib_common.ui.activity.BaseLoadingActivity;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.lib_share.ShareCheckUtils;
import com.garrora.lib_share.launcher.ShareManager;
import com.garrora.module_oral.R;
import com.garrora.module_oral.presenter.OralCorrectionPresenter;
import com.garrora.module_oral.practice2.CorrectionView;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.FileUtils;
import com.garrora.utils.MainThreadExecutor;

import java.util.HashMap;

/*
 * 批改结果页。
 */
@Route(path = "/oral/correctionDetailActivity")
public class CorrectionDetailActivity extends BaseLoadingActivity<OralCorrectionPresenter> implements View.OnClickListener, CorrectionView {

    private CorrectionResultView resultView;
    private ImageView bgImage;
    private RelativeLayout centerView;
    private FrameLayout shareImageContent; //用于截屏的区域
    private LinearLayout rootLayout;
    private View oneMoreView;
    private CorrectionEntity correctionEntity;
    /**
     * ARouter fills this from the "id" route parameter; if that parameter is absent it keeps the
     * int default 0, and that is the id sent to the presenter.
     */
    @Autowired(name = "id")
    int correctionId;
    private View wrongBookView;

    /**
     * The request is issued last so that every view field that showCorrection touches is bound
     * first.
     */
    private void initViews() {
        resultView = findViewById(R.id.result_view);
        bgImage = findViewById(R.id.iv_bg_image);
        centerView = findViewById(R.id.center_view);
        shareImageContent = findViewById(R.id.share_image_content);
        rootLayout = findViewById(R.id.llRoot);
        oneMoreView = findViewById(R.id.iv_one_more);
        wrongBookView = findViewById(R.id.btnWrongBook);
        // Stays hidden until showCorrection makes it visible.
        oneMoreView.setVisibility(View.GONE);
        oneMoreView.setOnClickListener(this);
        findViewById(R.id.ivTitleBack).setOnClickListener(this);
        backButton.setOnClickListener(this);
        presenter.requestCorrection(correctionId, appContext);
    }

    /*
     * 分享
     */
    private void shareCorrectionImage() {
        // Sharing before showCorrection has stored an entity does nothing.
        if (correctionEntity == null) {
            return;
        }
        // Captures the share_image_content area together with bgImage into one Bitmap, which is
        // passed to the share provider with the correct-count value.
        Bitmap bitmap = ShareCheckUtils.captureViewWithImage(findViewById(R.id.share_image_content), bgImage);
        CorrectionShareProvider provider = new CorrectionShareProvider(correctionEntity.getQuestionImgsCorrectNum(), false, bitmap);
        ShareManager.getInstance().launchWithImage(this, provider, correctionEntity.getImgUrl());
    }

    @Override
    public int getLayoutId() {
        return R.layout.oral_correction_detail;
    }

    @Override
    public int initTitleViews() {
        // Returns the title area height as 80 dp in pixels, for example 240 px at density 3.0.
        return DensityUtils.dpToPx(appContext, 80.0F);
    }

    @Override
    public void reloadData() {
        // Repeats the first request with the same stored correctionId.
        presenter.requestCorrection(correctionId, appContext);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
    }

    @Override
    public void onBackPressed() {
        // When the overlay reports that it closed its popup, the back press is consumed and the
        // activity stays open.
        if (resultView != null && resultView.dismissAskPopup()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (resultView != null) {
            resultView.stopAnimation();
        }
    }


    @Override
    protected void onNoDoubleClick(View v) {
        // Dispatches on view id; a click on any other id is ignored.
        int i = v.getId();
        if (i == R.id.iv_one_more) {
            TakePhotoActivity.start(appContext);
        } else if (i == R.id.ivTitleBack) {
            finish();
        } else if (i == R.id.btnShare) {
            shareCorrectionImage();
        } else if (i == R.id.btnWrongBook) {
            OralPracticeRouter.openWrongQuestionBookDefault(this);
            TrackUtils.trackButtonClick("wrong_book", "check_history_page", "wrong_book");
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rebinds the bottom buttons whenever the user returns to this screen.
        presenter.bindBottomButtons(this, false);
    }

    @Override
    public OralCorrectionPresenter createPresenter() {
        return new OralCorrectionPresenter();
    }

    @Override
    public void showCorrection(Bitmap bitmap, CorrectionEntity entity) {
        correctionEntity = entity;
        // Each gesture callback is forwarded to handleTouch with its arguments reordered, so the
        // two parameter orders must be kept in step if either signature changes.
        GestureZoomHandler.create(this, centerView, shareImageContent,
                bgImage, (isRefresh, isScale, isDoubleClick, originalWidth, originalHeight, autoMove, refreshAll) -> {
            resultView.handleTouch(isDoubleClick, originalWidth, originalHeight, autoMove, refreshAll, isRefresh, isScale);
        }).setInteractive(true);
        rootLayout.setVisibility(View.VISIBLE);
        bgImage.setImageBitmap(bitmap);

        // Passes the image width and height as reported by the entity, before the drawn size is
        // known.
        resultView.setViewPx(correctionEntity.getImgWidth(), correctionEntity.getImgHeight());

        // The drawable size is read inside this task, 100 ms after setImageBitmap, not straight
        // after it.
        MainThreadExecutor.getInstance().postDelayed(() -> {
            int[] originSize = FileUtils.getDrawableSize(bgImage);
            // An empty size array, or a width or height of 0, closes the screen without drawing
            // results or requesting analysis.
            if (originSize.length == 0 || originSize[0] == 0 || originSize[1] == 0) {
                finish();
                return;
            }
            resultView.setViewOriginalPoint(originSize);
            resultView.setDataResult(correctionEntity.getQuestionImgs(), bitmap);
            // Analysis is requested only after the overlay has its question data; its map later
            // arrives through showAnalyze.
            presenter.requestAnalysis(correctionEntity);
        }, 100L);
        oneMoreView.setVisibility(View.VISIBLE);
        // Visibility of the wrong-book button, the bottom buttons and the error tabs are all
        // derived from this entity.
        presenter.updateErrorTabVisibility(entity, wrongBookView);
        presenter.bindBottomButtons(this, false);
        presenter.bindErrorTab(entity, findViewById(R.id.rlTabLayout));
    }

    @Override
    public void showAnalyze(HashMap<String, AnalyzeEntity> map) {
        // Hands the analysis map, keyed by string, straight to the overlay.
        resultView.setAnalyzeList(map);
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
