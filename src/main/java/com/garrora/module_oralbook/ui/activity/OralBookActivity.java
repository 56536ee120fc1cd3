/*
 * Shows the chapters of a selected textbook in a swipeable pager, keeps the week number in step
 * with the visible chapter, and opens a print screen for the current chapter. initData asks the
 * presenter to load book parameters; they arrive through showBookParams, and refreshGradeInfo
 * stores them, updates the grade label and requests chapters, which come back through
 * showChapters. Choosing another grade goes through a separate screen started with request code
 * 273, whose result re-enters refreshGradeInfo through onActivityResult. The shared field
 * bookParam is null until parameters are loaded, and several actions do nothing while it is null.
 * sendEvent, sendEventOnce, showEmptyState and resume switch between the chapter content and the
 * shared error/empty layout.
 */
package com.garrora.module_oralbook.ui.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garrora.arouter.OralBookRouter;
import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.entity.BookVersionEntity;
import com.garrora.lib_common.ui.activity.BaseLoadingActivity;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.module_oralbook.R;
import com.garrora.module_oralbook.adapter.ChapterPagerAdapter;
import com.garrora.module_oralbook.contract.ChapterListView;
import com.garrora.module_oralbook.customview.DepthPageTransformer;
import com.garrora.module_oralbook.customview.WrapHeightViewPager;
import com.garrora.module_oralbook.entity.BookChapterEntity;
import com.garrora.module_oralbook.presenter.BookSelectPresenter;
import com.garrora.utils.DensityUtils;
import com.garrora.utils.MainThreadExecutor;
import com.garrora.utils.UserDataStore;

import io.reactivex.functions.Consumer;

import java.util.List;

import org.json.JSONObject;

/**
 * 口语本
 */

@Route(path = "/oralbook/oralBookActivity")
public class OralBookActivity extends BaseLoadingActivity<BookSelectPresenter> implements View.OnClickListener,ChapterListView,ViewPager.OnPageChangeListener {

    /**
     * Chapter area: made visible by showChapters and hidden by both sendEvent and sendEventOnce.
     */
    private View contentView;
    private WrapHeightViewPager chapterPager;

    /**
     * Retry button, visible only in the sendEvent error state; clicking it calls reloadData and
     * restarts the whole load from book parameters.
     */
    private TextView retryView;
    private ChapterPagerAdapter chapterAdapter;

    /**
     * Shown or hidden by setCommitEnabled; INVISIBLE rather than GONE, so its space in the layout
     * is kept.
     */
    private LinearLayout weekLayout;
    private TextView weekView;

    /**
     * Current grade/term/version selection, set by showBookParams or by a chooser result; while
     * null the grade button only tracks the click and refreshGradeInfo returns at once.
     */
    private BookParamEntity bookParam;

    private TextView gradeView;


    /**
     * loadingText, loadingImage and errorLayout are shared by the empty state (empty image, no
     * retry) and the error state (error image, retry shown).
     */
    private TextView loadingText;
    private ImageView loadingImage;
    private LinearLayout errorLayout;
    private View headerView;
    /**
     * 显示书本信息的viewpager的外部容器,用来做摇晃提示动画
     */
    private View pagerRoot;
    /**
     * Hidden (INVISIBLE) in the error state and shown again for the empty state and for loaded
     * chapters.
     */
    private View titleView2;

    /**
     * Binds views and click listeners; initData calls it first, because every other method reads
     * these fields. backButton and titleView are inherited from the base activity.
     */
    private void initViews() {
        gradeView = (TextView) findViewById(R.id.tv_choose_grade);
        titleView2 = findViewById(R.id.tv_oral_title);
        headerView = findViewById(R.id.rlHeader);
        gradeView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        pagerRoot = findViewById(R.id.viewPagerRoot);

        weekView = (TextView) findViewById(R.id.tv_oral_week);
       weekLayout = (LinearLayout) findViewById(R.id.ll_week);


        retryView = (TextView) findViewById(R.id.loading_tv_retry);
        retryView.setOnClickListener(this);
        contentView = findViewById(R.id.oralContent);
        errorLayout = (LinearLayout) findViewById(R.id.llErrorEmptyLayout);
        loadingImage = (ImageView) findViewById(R.id.loading_image);
        loadingText = (TextView) findViewById(R.id.loading_text);
        TextView printBtn = (TextView) findViewById(R.id.tv_print);
        printBtn.setOnClickListener(this);

        chapterPager = (WrapHeightViewPager) findViewById(R.id.vp_chapter);

        titleView.setText("同步教材周练习");
    }

    @Override
    public int getLayoutId() {
        return R.layout.oralbook_act_oral_book;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initViews();
        // The pager gets an empty adapter here; showChapters fills it and sets it again once data
        // arrives.
        chapterAdapter = new ChapterPagerAdapter(appContext);
        chapterPager.setAdapter(chapterAdapter);
        chapterPager.setPageTransformer(false, new DepthPageTransformer(appContext));
        // Registers this activity for page changes so onPageSelected can keep the week number in step with
        // the visible chapter.
        chapterPager.addOnPageChangeListener(this);
        // Starts the load chain: book parameters, then refreshGradeInfo, then chapters.
        presenter.loadBookParam();
    }

    @Override
    public BookSelectPresenter createPresenter() {
        return new BookSelectPresenter();
    }

    /**
     * Animates a value 0→1→0 linearly over 1000 ms and scrolls pagerRoot horizontally by value ×
     * 100dp, so the book area slides out to 100dp and back; at 250 ms the value is 0.5, giving a
     * 50dp offset in pixels.
     */
    private void startTitleAnimation(){
        ValueAnimator animator = ValueAnimator.ofFloat(0,1,0);
        animator.setDuration(1000);
        animator.addUpdateListener(animation -> {
            Float curVal = (Float) animation.getAnimatedValue();
            int distance = (int) (curVal * DensityUtils.dp2px(appContext,100f));
            pagerRoot.scrollTo(distance,0);
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    /***
     * 打开当前章节的打印页面
     */
    private void printChapterPdf() {
        // Uses the pager's current page to choose the chapter; a missing chapter or an empty file
        // URL shows a message and opens nothing.
        int chapterIndex = chapterPager.getCurrentItem();
        BookChapterEntity chapter = chapterAdapter.getChapter(chapterIndex);
        if (chapter == null || TextUtils.isEmpty(chapter.getFileUrl())) {
            reportEvent(getResources().getString(R.string.oralbook_no_oral_book));
            return;
        }
        // Any exception is logged and swallowed; because openPrintBook runs before the tracking
        // JSON is built, a failure while tracking does not undo the navigation.
        try {

            String title = String.format(getResources().getString(R.string.oralbook_pdf_title),chapter.getTitle());
            // Grade, term and version names are looked up through the presenter from the ids
            // stored in bookParam, and the same names go both to the print screen and into the
            // tracking event.
            String gradeName = presenter.getSelectedVersion(bookParam.getGrade_id()).getName();
            String termName = presenter.getSelectedVersion(bookParam.getTerm()).getName();
            String versionName = presenter.getSelectedVersion(bookParam.getBook_version()).getName();
            String unitTitle = chapter.getTitle();
            OralBookRouter.openPrintBook(chapter.getFileUrl(),title,versionName,gradeName,termName,unitTitle);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("book_version", versionName);
            jsonObject.put("volume", termName);
            jsonObject.put("grade", gradeName);
            jsonObject.put("unit", unitTitle);
            TrackUtils.trackButtonClickWithParams("weekPractice", "weekPractice", "print", jsonObject.toString());

        } catch (Exception e) {
            Log.e("Exception", "Exception:" + e.getMessage());
        }

    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any returned Intent with request code 273 replaces the
        // selection, while a null Intent leaves it unchanged.
        if (data == null) {
            return;
        }
        // 273 matches the request code used when the grade chooser is opened in onClick.
        if (requestCode == 273) {
            // Replaces the selection with the chooser's result; a missing extra gives null, which
            // refreshGradeInfo then ignores.
            bookParam = data.getParcelableExtra("key_book_param");
            refreshGradeInfo();
        }
    }

    /**
     * 保存选择的书籍参数,更新年级信息并重新加载章节
     */
    private void refreshGradeInfo() {

        if (bookParam == null) {
            return;
        }
        headerView.setVisibility(View.VISIBLE);
        // Saves the selection to UserDataStore before chapters are requested.
        UserDataStore.getInstance().setOralBook(bookParam);

        BookVersionEntity grade = presenter.getSelectedVersion(bookParam.getGrade_id());
        BookVersionEntity term = presenter.getSelectedVersion(bookParam.getTerm());
        BookVersionEntity book = presenter.getSelectedVersion(bookParam.getBook_version());
        int gradeId = grade.getId();
        int bookVersion = book.getId();
        int termId = term.getId();

        if (!gradeView.isShown()) {
            gradeView.setVisibility(View.VISIBLE);
        }
        // Preschool grades send term and version as 0 and show only the grade name; otherwise the
        // label uses term id 1 as "上" and any other id as "下", so term id 2 gives "下".
        if (grade.isPreSchool()) {
            termId = 0;
            bookVersion = 0;
            gradeView.setText(grade.getName());
        } else {
            gradeView.setText(String.format(getResources().getString(R.string.oralbook_grade_term_info), grade.getName(), term.getId() == 1 ? "上" : "下", book.getName()));
        }
        //加载书籍对应的章节
        presenter.loadChapters(bookVersion, gradeId, termId);
    }

    @SuppressLint("CheckResult")
    @SensorsDataInstrumented
    @Override
    public void onClick(View clickView) {
        super.onClick(clickView);
        final int viewId = clickView.getId();
        // While bookParam is null the click is tracked and the method returns early, because
        // returning skips the tracking call at the end.
        if (viewId == R.id.tv_choose_grade) {
            if (bookParam == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(clickView);
                return;
            }
            ARouter.getInstance().build("/oralbook/chooseTeachGradeActivity")
                    .withParcelable("key_book_param", bookParam)
                    .navigation(this, 273);
        } else if (viewId == R.id.tv_print) {
            // Both storage permissions are requested together; the consumer receives one boolean
            // that is true only if both are granted, and printing runs in that asynchronous
            // callback.
            getRxPermissions().request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean aBoolean) throws Exception {
                            if (aBoolean) {
                                //授权成功
                                printChapterPdf();
                            } else {
                                //授权失败
                                reportEvent(getResources().getString(R.string.oral_sd_write_permission_refuse));
                            }
                        }
                    });
        } else if (viewId == R.id.loading_tv_retry) {
            reloadData();
        } else if (viewId == R.id.ivTitleBack) {
            finish();
        }
        // Every click that reaches here is reported to analytics, including the permission path,
        // whose result arrives later.
        SensorsDataAutoTrackHelper.trackViewOnClick(clickView);
    }


    /**
     * Casts to RelativeLayout.LayoutParams, so errorLayout's parent must be a RelativeLayout; the
     * empty state uses 100dp and resume restores 237dp.
     */
    private void setErrorTopMargin(int topMargin){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) errorLayout.getLayoutParams();
        params.topMargin = topMargin;
        errorLayout.setLayoutParams(params);
    }



    @Override
    public void showEmptyState() {
        // Null check lets this run even if initViews has not yet bound headerView.
        if (headerView != null){
            headerView.setVisibility(View.GONE);
        }
        setErrorTopMargin(DensityUtils.dp2px(appContext,100));

    }

    @Override
    public void reloadData() {
        presenter.loadBookParam();
    }

    /**
     * Empty state: shows the empty image and message, hides retry and the chapter content, and
     * keeps the title visible.
     */
    @Override
    public void sendEventOnce(final String msg, String tag, boolean hasShowBody) {
        errorLayout.setVisibility(View.VISIBLE);
        loadingImage.setImageResource(R.mipmap.empty_image);
        loadingText.setText(msg);
        retryView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        titleView2.setVisibility(View.VISIBLE);
    }

    /**
     * Error state: hides the title and content, shows the error image and message, and offers
     * retry.
     */
    @Override
    public void sendEvent(String msg, String tag, boolean hasShowBody) {
        titleView2.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.GONE);
        errorLayout.setVisibility(View.VISIBLE);
        loadingImage.setImageResource(R.mipmap.ic_web_error);
        loadingText.setText(msg);
        retryView.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves the error/empty state and resets its top margin to 237dp, undoing showEmptyState's
     * 100dp.
     */
    @Override
    public void resume() {

        errorLayout.setVisibility(View.GONE);
        setErrorTopMargin(DensityUtils.dp2px(appContext,237));
    }

    @Override
    public void showBookParams(BookParamEntity bookParam) {
        // Stores the loaded parameters and re-runs refreshGradeInfo, which persists them and
        // requests chapters.
        this.bookParam = bookParam;
        refreshGradeInfo();
    }

    @Override
    public void showChapters(List<BookChapterEntity> chapters) {
        chapterAdapter.setChapters(chapters);
        // Picks the last chapter flagged as selected, defaulting to 0; flags false, true, true
        // give index 2.
        int chapterIndex = 0;
        for (int i = 0; i < chapters.size(); i++) {
            BookChapterEntity chapter = chapters.get(i);
            if (chapter.isSelected()) {
                chapterIndex = i;
            }
        }
        contentView.setVisibility(View.VISIBLE);
        titleView2.setVisibility(View.VISIBLE);
        // An offscreen limit equal to the chapter count keeps every page built, so swiping never
        // re-creates pages.
        chapterPager.setOffscreenPageLimit(chapters.size());
        // Setting the adapter again after setChapters makes the pager rebuild its pages from the
        // new list.
        chapterPager.setAdapter(chapterAdapter);
        // Set directly because setCurrentItem does not fire onPageSelected when the target equals
        // the current item, for example index 0 after a fresh adapter.
        weekView.setText(String.valueOf(chapters.get(chapterIndex).getNo()));
        chapterPager.setCurrentItem(chapterIndex, false);

        // The shake hint runs once per user: 500 ms after the chapters appear, it animates and
        // then records in UserDataStore that it has been shown.
        if (!UserDataStore.getInstance().isShakeBookShown()) {
            MainThreadExecutor.getInstance().postDelayed(() -> {
                startTitleAnimation();
                UserDataStore.getInstance().setShakeBookShown();
            }, 500);
        }

    }

    /**
     * Updates the week number on each page change; getChapter returning null leaves the old
     * number.
     */
    @Override
    public void onPageSelected(int index) {
        BookChapterEntity chapter = chapterAdapter.getChapter(index);
        if (chapter != null) {
            weekView.setText(String.valueOf(chapter.getNo()));
        }
    }

    /**
     * Called from the contract; enabled shows the week row, and disabled hides it while keeping
     * its space.
     */
    @Override
    public void setCommitEnabled(boolean enabled) {
        weekLayout.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Required by OnPageChangeListener; scroll progress is not used here.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

}
