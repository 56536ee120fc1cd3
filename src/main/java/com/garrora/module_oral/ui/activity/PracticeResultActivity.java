/*
 * Shows the outcome of one oral practice round and offers retry, the wrong-question book and
 * sharing as an image. initData binds the views and asks the presenter for the record named by
 * questionId. The presenter's answer arrives in showNextQuestion, which reveals the result panel
 * and stores currentQuestion; the retry button needs that stored question. Sharing captures the
 * background view to a bitmap in an Rx chain and hands it to ShareManager. onDestroy disposes that
 * chain and closes the optional encouragement sound.
 */
package com.garrora.module_oral.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.garrora.arouter.OralPracticeRouter;
import com.garrora.eventbus.events.UpdateWrongQuestionEvent;
import com.garrora.lib_common.ui.activity.BaseRecyclerViewActivity;
import com.garrora.lib_common.utils.SoundPlayer;
import com.garrora.lib_share.ShareCheckUtils;
import com.garrora.lib_share.launcher.ShareManager;
import com.garrora.module_oral.R;
import com.garrora.module_oral.presenter.PracticeQuestionPresenter;
import com.garrora.module_oral.practice2.PracticeQuestionView;
import com.garrora.module_oral.customview.verticalmath.AlphaScrollView;
import com.garrora.module_oral.entity.PracticeQuestionEntity;
import com.garrora.module_oral.share.PracticeShareImage;
import com.garrora.utils.AppUtils;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.UserDataStore;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

@Route(path = "/oral/practiceResultActivity")
public class PracticeResultActivity extends BaseRecyclerViewActivity<PracticeQuestionPresenter> implements PracticeQuestionView, View.OnClickListener {
    /**
     * Filled from the launch extras under these keys. questionId picks the record that initData
     * and reloadData load, and the rest are passed on when retrying. The injector sets the string
     * fields to null when their extra is missing.
     */
    @Autowired(name = "question_id")
    int questionId;
    @Autowired(name = "is_from_doodle")
    boolean isFromDoodle;
    @Autowired(name = "similar_req_tag")
    int similarRequestTag;
    @Autowired(name = "key_grade")
    String grade = "";
    @Autowired(name = "key_term")
    String term = "";
    @Autowired(name = "key_teaching")
    String teaching = "";
    @Autowired(name = "key_book_unit")
    String bookUnit = "";
    @Autowired(name = "book_unit_id")
    long bookUnitId;
    @Autowired(name = "nums")
    int questionNums;
    @Autowired(name = "is_from_similar")
    boolean isFromSimilar;

    /**
     * The rlBackground view that shareResult captures into the shared bitmap.
     */
    private View shareView;
    private SoundPlayer encourageSoundPlayer;
    private View resultLayout;
    private TextView rightTitleView2;
    private TextView shareButton;
    /**
     * Hidden by sendEvent and shown again by resume and showNextQuestion.
     */
    private com.garrora.module_oral.customview.verticalmath.AlphaScrollView resultScrollView;
    private View bottomLine;
    /**
     * Stays null until showNextQuestion runs, and retry does nothing while it is null.
     */
    private PracticeQuestionEntity currentQuestion;
    /**
     * Holds the pending share capture. It is disposed before a new share starts and in onDestroy,
     * so at most one capture is live and none outlives the activity.
     */
    private Disposable shareDisposable;

    @Override
    public int getLayoutId() {
        return R.layout.oral_act_practice_result;
    }

    @Override
    public void reloadData() {
        presenter.loadPracticeQuestion(questionId);
    }

    public void initViews() {
        bottomLine = findViewById(R.id.viewBottomLine);
        resultLayout = findViewById(R.id.llResult);
        resultScrollView = (AlphaScrollView) findViewById(R.id.svResult);

        rightTitleView2 = (TextView) findViewById(R.id.tvTitleRight);
        ImageView ivMedal = (ImageView) findViewById(R.id.ivResultMedal);
        LinearLayout topBar = (LinearLayout) findViewById(R.id.llTopBar);
        View statusBar = findViewById(R.id.viewStatusBar);

        // Kept hidden until showNextQuestion finds wrong answers, when it becomes the
        // wrong-question book entry.
        rightTitleView2.setVisibility(View.GONE);
        rightTitleView2.setOnClickListener(this::onNoDoubleClick);
        findViewById(R.id.ivTitleBack).setOnClickListener(this);
        findViewById(R.id.viewLine).setVisibility(View.GONE);
        findViewById(R.id.rl_title_layout).setBackgroundColor(Color.TRANSPARENT);
        // Sizes the spacer to the system status bar height, so the transparent top bar starts
        // below the status bar.
        int status = DensityUtils.getStatusBarHeight(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, status);
        statusBar.setLayoutParams(param);

        shareView = findViewById(R.id.rlBackground);
        topBar.setBackgroundColor(Color.TRANSPARENT);

        resultScrollView.configure(topBar, ivMedal, Color.WHITE, new int[]{255, 255, 255});

        TextView againButton = (TextView) findViewById(R.id.tvResultAgain);
        shareButton = (TextView) findViewById(R.id.tvResultShare);
        shareButton.setOnClickListener(this);

        againButton.setOnClickListener(this);

        // Plays the encouragement sound once, without looping. This happens only after a similar
        // or doodle practice and only if the user's sound switch is on. The player is kept so
        // onDestroy can close it.
        if ((isFromSimilar || isFromDoodle) && UserDataStore.getInstance().isMusicSwitchOn()) {
            encourageSoundPlayer = new SoundPlayer(this);
            encourageSoundPlayer.play(R.raw.oral_encourage_raw, false);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Must run before the load, because showNextQuestion writes to the views that initViews
        // binds.
        initViews();

        presenter.loadPracticeQuestion(questionId);
    }

    @Override
    public void showNextQuestion(PracticeQuestionEntity question) {
        // The result views become visible only once data has arrived.
        resultScrollView.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);
        currentQuestion = question;
        ResultViewBinder helper = new ResultViewBinder(this, getWindow().getDecorView());
        helper.showPracticeResult(question);

        // A non-zero wrong count, for example 2, turns the right title into the wrong-question
        // book button; with 0 the title stays hidden. setBounds is needed because
        // setCompoundDrawables draws with the drawable's existing bounds, which would otherwise be
        // empty.
        if (question.getWrongNums() != 0) {
            rightTitleView2.setVisibility(View.VISIBLE);
            Drawable d = getResources().getDrawable(R.drawable.oral_icon_wrong_question_book);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            rightTitleView2.setCompoundDrawables(d, null, null, null);
            rightTitleView2.setText(R.string.oral_wrong_question_book);
            rightTitleView2.setTypeface(null, Typeface.NORMAL);

            resultScrollView.setShouldChange(true);
        } else {
            resultScrollView.setShouldChange(false);
        }
    }

    @Override
    public PracticeQuestionPresenter createPresenter() {
        return new PracticeQuestionPresenter();
    }

    /**
     * The result scroll view is shown again here after sendEvent hid it.
     */
    @Override
    public void resume() {
        super.resume();
        resultScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void sendEvent(String sign, String json, boolean fromServer) {
        super.sendEvent(sign, json, fromServer);
        // Hides the result content whenever the base sendEvent handling runs.
        resultScrollView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the pending share stops its callback from launching a share on a destroyed
        // activity.
        if (shareDisposable != null) {
            shareDisposable.dispose();
        }
        if (encourageSoundPlayer != null) {
            encourageSoundPlayer.close();
        }
    }

    @Override
    protected void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == R.id.ivTitleBack) {
            finish();
        } else if (id == R.id.tvResultShare) {
            shareResult();
        } else if (id == R.id.tvResultAgain) {
            // Retry needs the loaded question, so taps that come before showNextQuestion are
            // ignored.
            if (currentQuestion == null) {
                return;
            }

            // A similar-practice retry reuses the unit id, request tag and count from the launch
            // extras. Any other retry uses the question's own unit id, count and title, plus the
            // textbook strings.
            if (isFromSimilar) {
                OralPracticeRouter.openSimilarDoodle(this, bookUnitId, similarRequestTag, questionNums);
            } else {
                OralPracticeRouter.openDoodle(this, currentQuestion.getBookUnitId(), currentQuestion.getQuestionNums(), teaching, grade, term, bookUnit, currentQuestion.getTitle());
            }

            // Closes this screen so the result does not stay on the back stack behind the new
            // practice.
            finish();
        } else if (id == R.id.tvTitleRight) {
            // Posts UpdateWrongQuestionEvent(1) before opening the wrong-question book with the
            // same value, 1.
            org.greenrobot.eventbus.EventBus.getDefault().post(new UpdateWrongQuestionEvent(1));
            OralPracticeRouter.openWrongQuestionBook(this, 1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Checked in every onStart, so the share button appears or hides after the user installs
        // or removes QQ or WeChat and returns.
        if (ShareCheckUtils.isQQOrWxInstalled(AppUtils.getAppContext())) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
        }
    }

    private void shareResult() {
        // Cancels an earlier share that has not finished, so two quick taps do not launch two
        // shares.
        if (shareDisposable != null) {
            shareDisposable.dispose();
        }
        showLoading();
        // subscribeOn(io) sets the thread the source emits on, so captureView inside map runs on
        // an io thread. The last observeOn moves the bitmap to the main thread, where hideLoading
        // and ShareManager are called.
        shareDisposable = Observable.just(shareView)
                .map(new Function<View, Bitmap>() {
                    @Override
                    public Bitmap apply(View shareView) throws Exception {
                        return ShareCheckUtils.captureView(shareView);
                    }
                })
                .observeOn(Schedulers.computation())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        bitmap -> {
                            hideLoading();
                            PracticeShareImage shareImage = new PracticeShareImage(bitmap);
                            ShareManager.getInstance().launch(PracticeResultActivity.this, shareImage);
                        },
                        throwable -> hideLoading()
                );
    }
}
