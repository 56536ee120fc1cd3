/*
 * Shows the result of one photo correction and lets the user share it, open the wrong-question
 * book, or go back and take another photo. The entity and the sample flag arrive as route extras
 * that the generated injector writes into the two autowired fields. initData then either loads the
 * user's saved photo and asks the presenter for analysis, or builds the bundled sample picture and
 * calls showBitmap itself. showBitmap waits for the background ImageView to lay out, passes the
 * measured size and question regions to CorrectionResultView, and then calls loadResult to build
 * the wrongs data. RecognitionResultController follows the activity's stop and restart, and is
 * flushed by the reward close button or by a back press that the popup handles.
 */
package com.garrora.correction.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.garrora.arouter.OralPracticeRouter;
import com.garrora.correction.R;
import com.garrora.correction.contract.CorrectionPageView;
import com.garrora.correction.customview.CorrectionResultView;
import com.garrora.correction.customview.RewardDialog;
import com.garrora.correction.customview.gesture.GestureZoomHandler;
import com.garrora.correction.entity.AnalyzeEntity;
import com.garrora.correction.entity.CorrectionEntity;
import com.garrora.correction.entity.SampleEntity;
import com.garrora.correction.controller.RecognitionResultController;
import com.garrora.correction.presenter.CorrectionPresenter;
import com.garrora.correction.share.CorrectionShareProvider;
import com.garrora.eventbus.events.HideSampleEvent;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.lib_share.ShareCheckUtils;
import com.garrora.lib_share.launcher.ShareManager;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.FileUtils;
import com.garrora.utils.LogUtils;
import com.garrora.utils.MainThreadExecutor;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

@Route(path = "/correction/recognitionResultActivity")
public class RecognitionResultActivity extends BaseActivity<CorrectionPresenter>
    implements CorrectionPageView, View.OnClickListener {
    /**
     * TakePhotoActivity fills this through the "correction_entity" extra; initData exits early
     * when it is null.
     */
    @Autowired(name = "correction_entity")
    CorrectionEntity correctionEntity;
    /**
     * True when the page was opened while the sample guide was showing; it selects the sample
     * layout, skips the analysis requests and makes finish post HideSampleEvent.
     */
    @Autowired(name = "is_sample")
    boolean isSample;
    private RelativeLayout centerView;
    private ImageView backgroundImage;
    private RewardDialog rewardPopup;
    private TextView oneMoreButton;
    private View wrongBookButton;
    private CorrectionResultView resultView;
    private FrameLayout shareImageContent;

    @Override
    public CorrectionPresenter createPresenter() {
        return new CorrectionPresenter();
    }

    /**
     * Starts TakePhotoActivity with no transition animation; callers finish this activity
     * afterwards.
     */
    private void returnToTakePhoto() {
        TakePhotoActivity.start(appContext);
        overridePendingTransition(0, 0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.correction_act_recognition_result;
    }

    public boolean isRewardShowing() {
        return rewardPopup != null && rewardPopup.isShown();
    }
    /**
     * Stays null when initData exits early, so every use below is null-checked.
     */
    private RecognitionResultController rewardController;

    @Override
    public void initData(Bundle bundle) {
        // Exits before bindViews, so the view fields stay null; onBackPressed, shareImage and
        // showLongCourse check for that.
        if (correctionEntity == null) {
            startWith("数据不存在");
            return;
        }
        rewardController = new RecognitionResultController(this);
        bindViews();
        initGesture();
        if (!isSample) {
            // Decodes the saved file straight away so a picture is on screen before
            // presenter.loadImage finishes.
            backgroundImage.setImageBitmap(BitmapFactory.decodeFile(correctionEntity.getLocalPath()));
            presenter.loadImage(appContext, correctionEntity.getLocalPath());
            presenter.requestAnalysis(correctionEntity);
            presenter.bindErrorTab(correctionEntity, findViewById(R.id.rlTabLayout));
            presenter.updateErrorTabVisibility(correctionEntity, wrongBookButton);
            // Must run after updateErrorTabVisibility, because that call decides whether the
            // wrong-book button is visible and the tip toast depends on it.
            if (wrongBookButton.getVisibility() == View.VISIBLE) {
                showToastResId(R.string.correction_add_wrong_book_tip);
            }
        } else {
            initSampleView();
        }
        // Runs for both sample and real results; onRestart repeats it only for real ones.
        presenter.bindBottomButtons(this, isSample);
    }

    private void initGesture() {
        // The gesture handler reports its values in a different order than the result view expects
        GestureZoomHandler.create(this, centerView, shareImageContent, backgroundImage,
                (offsetX, offsetY, scale, left, top, right, bottom) -> resultView.handleTouch(scale,left,top,right,bottom,offsetX,offsetY)).setInteractive(true);
    }

    /**
     * Also wires the click listeners for the one-more button, the title back icon and the base
     * class's back button, all routed to onNoDoubleClick.
     */
    private void bindViews() {
        resultView = findViewById(R.id.result_view);
        backgroundImage = findViewById(R.id.iv_bg_image);
        centerView = findViewById(R.id.center_view);
        shareImageContent = findViewById(R.id.share_image_content);
        oneMoreButton = findViewById(R.id.iv_one_more);
        wrongBookButton = findViewById(R.id.btnWrongBook);
        oneMoreButton.setOnClickListener(this);
        findViewById(R.id.ivTitleBack).setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * If the reward is marked all-right, the RewardDialog is created 300 ms later on the main
     * thread, before the wrongs JSON is built, and exceptions there are only printed. In every
     * other case the JSON is built at once.
     */
    private void loadResult() {
        if (correctionEntity != null && correctionEntity.getReward() != null
                && correctionEntity.getReward().isAllright()) {
            MainThreadExecutor.getInstance().postDelayed(() -> {
                try {
                    rewardPopup = new RewardDialog(appContext, this);
                    presenter.buildWrongsJson(correctionEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, 300L);
        } else {
            presenter.buildWrongsJson(correctionEntity);
        }
    }

    /**
     * Any exception here is only logged, so a failed sample setup leaves the page partly built
     * instead of closing it.
     */
    private void initSampleView() {
        try {
            findViewById(R.id.ivTitleBack).setVisibility(View.GONE);
            // A ViewStub can be inflated only once, so this method must not run twice on the same
            // layout.
            View sampleTitle = ((ViewStub) findViewById(R.id.vsTitle)).inflate();
            sampleTitle.findViewById(R.id.ivTitleBack).setVisibility(View.GONE);
            ((TextView) sampleTitle.findViewById(R.id.tvTitleTitle))
                .setText(getString(R.string.correction_sample_result_title));
            backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
            backgroundImage.setBackgroundColor(Color.WHITE);
            oneMoreButton.setText(getString(R.string.correction_sample_btn_take));
            // 253 dp is converted to pixels for the current screen density.
            oneMoreButton.getLayoutParams().width = DensityUtils.dipToPx(getApplicationContext(), 253.0F);

            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap src = BitmapFactory.decodeResource(getResources(), SampleEntity.getImgRes(), options);
            // Scales the bundled drawable to the fixed SampleEntity size without filtering before
            // it goes through the same showBitmap path as a real photo.
            Bitmap bitmap =
                Bitmap.createScaledBitmap(src, SampleEntity.getImgWidth(), SampleEntity.getImgHeight(), false);
            resultView.setSample(true);
            showBitmap(bitmap);
        } catch (Exception e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rewardPopup != null) {
            rewardPopup.cancelFadeAnimator();
        }
    }

    /**
     * The HideSampleEvent is posted only when a sample result closes.
     */
    @Override
    public void finish() {
        super.finish();
        if (isSample) {
            EventBus.getDefault().post(new HideSampleEvent());
        }
    }

    /**
     * Back press order: an open ask popup is dismissed first, then a reward popup whose
     * inflateView returns true takes the press and flushes the controller. Only after that does
     * the user return to the camera and the page finish.
     */
    @Override
    public void onBackPressed() {
        if (resultView != null && resultView.dismissAskPopup()) {
            return;
        }
        if (rewardPopup != null && rewardPopup.inflateView()) {
            if (rewardController != null) {
                rewardController.flushPending();
            }
            return;
        }
        returnToTakePhoto();
        super.onBackPressed();
    }

    @Override
    protected void onNoDoubleClick(View v) {
        int viewId = v.getId();
        // iv_one_more opens the camera without an animation. The title back icon opens it with the
        // default transition. Both then finish this page.
        if (viewId == R.id.iv_one_more) {
            returnToTakePhoto();
            finish();
        } else if (viewId == R.id.ivTitleBack) {
            TakePhotoActivity.start(appContext);
            finish();
        } else if (viewId == R.id.btnShare) {
            shareImage(false);
        } else if (viewId == R.id.btnWrongBook) {
            OralPracticeRouter.openWrongQuestionBookDefault(this);
            TrackUtils.trackButtonClick("wrong_book", "result_page", "wrong_book");
        } else if (viewId == R.id.tvShare) {
            shareImage(true);
        } else if (viewId == R.id.ivRewardClose) {
            if (rewardController != null) {
                rewardController.flushPending();
            }
        }
    }

    /**
     * Friend sharing uses the default provider. Other sharing first captures the
     * share_image_content view together with the background image into a bitmap and passes the
     * correct-answer count with it.
     */
    private void shareImage(boolean isShareToFriends) {
        if (correctionEntity == null) {
            return;
        }

        CorrectionShareProvider shareProvider;
        if (isShareToFriends) {
            shareProvider = new CorrectionShareProvider();
        } else {
            Bitmap bmp = ShareCheckUtils.captureViewWithImage(findViewById(R.id.share_image_content), backgroundImage);
            shareProvider = new CorrectionShareProvider(correctionEntity.getQuestionImgsCorrectNum(), false, bmp);
        }

        ShareManager.getInstance().launchWithImage(this, shareProvider, correctionEntity.getImgUrl());
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Reached through CorrectionPageView; it does nothing until initData has created the
     * controller and an entity is present.
     */
    @Override
    public void showLongCourse() {
        if(rewardController != null && correctionEntity != null)
        rewardController.submitCorrection(correctionEntity);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Sample pages skip the rebind because their bottom buttons were already set up with the
        // sample flag in initData.
        if (!isSample) {
            presenter.bindBottomButtons(this, false);
        }
        if (rewardController != null) {
            rewardController.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (rewardController != null) {
            rewardController.pause();
        }
    }

    /**
     * Sets the view size from the entity's pixel size, then posts the rest. Posting lets the
     * ImageView lay out, so getDrawableSize measures the displayed drawable.
     */
    @Override
    public void showBitmap(Bitmap bitmap) {

        backgroundImage.setImageBitmap(bitmap);
        resultView.setViewPx(correctionEntity.getImgWidth(), correctionEntity.getImgHeight());
        backgroundImage.post(() -> {
            int[] sizes = FileUtils.getDrawableSize(backgroundImage);
            // An empty size array or a zero width or height is treated as a broken picture; the
            // page shows a toast and closes without loading results.
            if (sizes.length == 0 || sizes[0] == 0 || sizes[1] == 0) {
                showToastResId(R.string.correction_picture_broken);
                finish();
                return;
            }
            resultView.setViewOriginalPoint(sizes);
            resultView.setDataResult(correctionEntity.getQuestionImgs(), bitmap);
            // Results load only after the view has its origin and question data, so the wrongs
            // JSON and any reward popup never come before the overlay.
            loadResult();
        });
    }

    @Override
    public void showAnalyze(HashMap<String, AnalyzeEntity> analyzeEntityHashMap) {
        resultView.setAnalyzeList(analyzeEntityHashMap);
    }
}
