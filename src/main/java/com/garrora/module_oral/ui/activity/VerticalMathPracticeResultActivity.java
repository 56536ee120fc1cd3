/*
 * Shows a finished vertical-math practice result. initData builds the views and asks the presenter
 * for the result of questionId, and the presenter answers through showResult. showResult stores
 * the entity, fills the shared widgets through ResultViewBinder over the window's decor view and
 * reveals the wrong-question-book button only when some answers were wrong. Clicks go through
 * onNoDoubleClick to back, share, redo or the wrong-question book. Sharing captures the background
 * view to a bitmap with RxJava and hands it to ShareManager. The share subscription and the
 * optional encouragement sound are released in onDestroy.
 */
package com.garrora.module_oral.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.garrora.arouter.OralPracticeRouter;
import com.garrora.lib_common.ui.activity.BaseRecyclerViewActivity;
import com.garrora.lib_common.utils.SoundPlayer;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.lib_share.ShareCheckUtils;
import com.garrora.lib_share.launcher.ShareManager;
import com.garrora.module_oral.R;
import com.garrora.module_oral.presenter.PracticeResultPresenter;
import com.garrora.module_oral.practice2.PracticeResultView;
import com.garrora.module_oral.customview.verticalmath.AlphaScrollView;
import com.garrora.module_oral.entity.VMPracticeResultEntity;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.UserDataStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

@Route(path = "/oral/verticalMathPracticeResultActivity")
public class VerticalMathPracticeResultActivity extends BaseRecyclerViewActivity<PracticeResultPresenter> implements PracticeResultView, View.OnClickListener {
    /**
     * This field and the ones below are filled from the launch intent under the given keys and
     * passed on unchanged when the practice is redone.
     */
    @Autowired(name = "key_teaching")
    String teaching = "";
    @Autowired(name = "key_grade")
    String grade = "";
    @Autowired(name = "key_term")
    String term = "";
    @Autowired(name = "key_book_unit")
    String bookUnit = "";

    /**
     * Keeps 0 when the launch intent carries no question id, and that value is then sent to the
     * presenter.
     */
    @Autowired(name = "question_id")
    int questionId;
    @Autowired(name = "is_from_vertical_math")
    boolean fromVerticalMath;
    private TextView shareView;
    private View bottomLine;
    private View resultLayout;
    private TextView titleRightView;
    private AlphaScrollView scrollView;
    private View backgroundView; // 获取总截图
    /**
     * Kept so that a new share request, or onDestroy, can cancel a capture that is still running.
     */
    private Disposable shareDisposable;
    /**
     * Assigned only in showResult, so it stays null until a load succeeds. The redo branch checks
     * for that.
     */
    private VMPracticeResultEntity result;
    private SoundPlayer encourageSound;


    /**
     * Disposing any previous subscription first means repeated taps leave at most one capture
     * running. The loading overlay is hidden on both the success path and the error path.
     */
    private void shareResult() {
        if (shareDisposable != null) {
            shareDisposable.dispose();
        }
        showLoading();
        // 截图在后台线程完成，分享在主线程
        shareDisposable = Observable.just(backgroundView).map(new Function<View, Bitmap>() {
            @Override
            public Bitmap apply(View view) throws Exception {
                return ShareCheckUtils.captureView(view);
            }
        }).observeOn(Schedulers.computation()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    hideLoading();
                    // Wraps the bitmap together with this screen's own share event name.
                    VerticalResultShare shareImage = new VerticalResultShare(this, bitmap);
                    ShareManager.getInstance().launch(this, shareImage);
                }, throwable -> hideLoading());
    }

    @Override
    public int getLayoutId() {
        return R.layout.oral_act_verticalmath_practice_result;
    }

    @Override
    public void reloadData() {
        // Repeats the same request that initData makes.
        presenter.loadPracticeResult(questionId);
    }

    public void initViews() {
        bottomLine = findViewById(R.id.viewBottomLine);
        resultLayout = findViewById(R.id.llResult);
        scrollView = (AlphaScrollView) findViewById(R.id.svResult);
        titleRightView = (TextView) findViewById(R.id.tvTitleRight);
        ImageView medalView = (ImageView) findViewById(R.id.ivResultMedal);
        LinearLayout topBar = (LinearLayout) findViewById(R.id.llTopBar);

        View statusBar = findViewById(R.id.viewStatusBar);

        // Hidden until showResult finds at least one wrong answer.
        titleRightView.setVisibility(View.GONE);
        titleRightView.setOnClickListener(this::onNoDoubleClick);
        ImageView back = (ImageView) findViewById(R.id.ivTitleBack);
        back.setOnClickListener(this::onNoDoubleClick);
        findViewById(R.id.viewLine).setVisibility(View.GONE);

        RelativeLayout frameLayout = (RelativeLayout) findViewById(R.id.rl_title_layout);
        frameLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);

        // The status-bar spacer is sized to the system status bar height.
        int topHeight = DensityUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topHeight);
        statusBar.setLayoutParams(params);


        backgroundView = findViewById(R.id.rlBackground);

        topBar.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        // The top bar starts transparent. The scroll view receives that bar, the medal view, -1
        // and a white RGB triple.
        scrollView.configure(topBar, medalView, -1, new int[]{255, 255, 255});

        TextView againView = (TextView) findViewById(R.id.tvResultAgain);
        shareView = (TextView) findViewById(R.id.tvResultShare);
        shareView.setOnClickListener(this);
        againView.setOnClickListener(this);


        // Plays the encouragement sound as soon as the page opens, but only when arriving from
        // vertical math with the music switch on. The player is kept in a field so onDestroy can
        // close it.
        if (fromVerticalMath) {
            if (UserDataStore.getInstance().isMusicSwitchOn()) {
                encourageSound = new SoundPlayer(this);
                encourageSound.play(R.raw.oral_encourage_raw, false);
            }
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
        presenter.loadPracticeResult(questionId);
    }

    @Override
    public void resume() {
        // Makes the scroll view visible again after sendEvent has hidden it.
        super.resume();
        scrollView.setVisibility(View.VISIBLE);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareDisposable != null) {
            shareDisposable.dispose();
        }

        if(encourageSound != null){
            encourageSound.close();
        }
    }

    /**
     * Redo parses book_unit_id with Integer.parseInt, so a non-numeric id throws
     * NumberFormatException. It then starts a new practice with the same question count and route
     * values and finishes this screen. A redo tap before any result has loaded does nothing.
     */
    @Override
    protected void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == R.id.ivTitleBack) {
            VerticalMathPracticeResultActivity.this.finish();

        } else if (id == R.id.tvResultShare) {
            TrackUtils.trackButtonClick("VerticalPractice", "VerticalPractice_result_page", "share");
            shareResult();

        } else if (id == R.id.tvResultAgain) {
            //再做一次

            if (result == null) {
                return;
            }

            TrackUtils.trackButtonClick("VerticalPractice", "VerticalPractice_result_page", "again");
            OralPracticeRouter.openVerticalMath(this,
                    Integer.parseInt(result.book_unit_id),
                    result.question_nums,
                    teaching,
                    grade,
                    term,
                    bookUnit, result.book_unit_title);
            finish();

        } else if (id == R.id.tvTitleRight) {
            //错题本
            TrackUtils.trackButtonClick("VerticalPractice", "VerticalPractice_result_page", "wrong_book");
            OralPracticeRouter.openWrongQuestionBook(this, 1);

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The share button's visibility is checked again on every onStart, so a change in the
        // installed share apps shows up when the user returns.
        if (ShareCheckUtils.isQQOrWxInstalled(AppUtils.getAppContext())) {
            shareView.setVisibility(View.VISIBLE);
        } else {
            shareView.setVisibility(View.GONE);
        }
    }


    @Override
    public PracticeResultPresenter createPresenter() {
        return new PracticeResultPresenter();
    }

    /**
     * Each call builds a fresh ResultViewBinder, which looks its widgets up under the decor view.
     */
    @Override
    public void showResult(VMPracticeResultEntity entity) {
        scrollView.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);

        result = entity;

        ResultViewBinder viewBinder = new ResultViewBinder(this, getWindow().getDecorView());
        viewBinder.showResult(entity);

        if (entity.wrong_nums != 0) {
            titleRightView.setVisibility(View.VISIBLE);
            // setCompoundDrawables draws the drawable within its own bounds, unlike the
            // WithIntrinsicBounds variant. Without setBounds the icon would not appear.
            Drawable icon = getResources().getDrawable(R.drawable.oral_icon_wrong_question_book);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            titleRightView.setCompoundDrawables(icon, null, null, null);
            titleRightView.setText(R.string.oral_wrong_question_book);
            titleRightView.setTypeface(null, Typeface.NORMAL);
            // The scroll view is set to true only when answers were wrong, and to false on a fully
            // correct result.
            scrollView.setShouldChange(true);

        } else {
            scrollView.setShouldChange(false);
        }
    }


    @Override
    public void sendEvent(String event, String eventName, boolean absSensorDataAPI) {
        super.sendEvent(event, eventName, absSensorDataAPI);
        scrollView.setVisibility(View.GONE);
    }
}
