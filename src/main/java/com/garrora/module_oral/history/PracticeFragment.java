/*
 * Shows the oral-practice list for one textbook choice (grade, term, version) and starts, shares
 * or prints a chosen practice. initView wires the views and asks the presenter for the saved book
 * parameters. The presenter answers through showBookParam, which calls refreshBookVersion, which
 * asks for the list; showPracticeList then fills the adapter. bookParam is the shared state: it is
 * replaced by the book-settings result (request 273), partly overwritten by UpdateGradeInfoEvent,
 * and until it is set most click handlers do nothing. Two UserDataStore flags limit the grade
 * prompt and the recommend tip to their first occurrence.
 */
package com.garrora.module_oral.history;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.garrora.arouter.OralBookRouter;
import com.garrora.arouter.OralPracticeRouter;
import com.garrora.arouter.WebRouter;
import com.garrora.eventbus.events.UpdateGradeInfoEvent;
import com.garrora.lib_common.base2.StatefulFragment;
import com.garrora.lib_common.entity.BookParamEntity;
import com.garrora.lib_common.entity.BookVersionEntity;
import com.garrora.lib_common.entity.UserInfoEntity;
import com.garrora.lib_common.ui.activity.BaseActivity;
import com.garrora.lib_common.utils.ToastUtils;
import com.garrora.lib_common.utils.TrackUtils;
import com.garrora.lib_common.utils.UserUtils;
import com.garrora.module_oral.R;
import com.garrora.module_oral.adapter.PracticeAdapter;
import com.garrora.module_oral.practice.PkIconHolder;
import com.garrora.module_oral.practice.UnitSelectPanel;
import com.garrora.module_oral.practice2.PracticeUnitView;
import com.garrora.module_oral.presenter.BookSelectPresenter;
import com.garrora.module_oral.entity.PracticeListEntity;
import com.garrora.module_oral.entity.SelectUnitEntity;
import com.garrora.utils.AppUtils;
import com.garrora.utils.CommonUtils;
import com.garrora.utils.UserDataStore;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Presenter callbacks (showBookParam, showPracticeList, showUnits) arrive through
 * PracticeUnitView, and view clicks arrive through onDebouncedClick.
 */
public class PracticeFragment extends StatefulFragment<BookSelectPresenter>
        implements PracticeUnitView,View.OnClickListener {

    private TextView versionText;
    private LinearLayout emptyLayout;
    private View recommendView;
    private RecyclerView practiceList;
    private LinearLayoutManager layoutManager;
    /**
     * Created in initView, so code that can run earlier must null-check it, as hideRecommend does.
     */
    private UnitSelectPanel tipHelper;
    /**
     * Null until showBookParam or a request-273 result sets it; refreshBookVersion, the version
     * click and the start-practice callback return early while it is null.
     */
    private BookParamEntity bookParam;
    private PracticeAdapter adapter;
    /**
     * Receives activity results for request code 275.
     */
    private PkIconHolder resultHelper;

    public static PracticeFragment newInstance() {
        return new PracticeFragment();
    }

    private void openBookSettings() {
        OralBookRouter.openChooseTeachGrade(getActivity(), bookParam);
    }

    /**
     * The adapter gets three callbacks: choose a unit, start a practice, and share or print; the
     * last two read their PracticeListEntity from the clicked view's tag.
     */
    private void initList() {
        practiceList = findView2(R.id.rvPractice);
        layoutManager = new LinearLayoutManager(getContext());
        practiceList.setLayoutManager(layoutManager);
        // getItemAnimator returns null once the animator has been removed, hence the check; any
        // failure is only logged, so the list still works with default timings.
        try {
            RecyclerView.ItemAnimator itemAnimator = practiceList.getItemAnimator();
            if (itemAnimator != null) {
                itemAnimator.setAddDuration(150L);
                itemAnimator.setRemoveDuration(150L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter = new PracticeAdapter(
                getActivity(),
                entity -> {
                    // The presenter answers through showUnits, which binds the loaded units into
                    // the panel this dialog opens.
                    presenter.loadUnits(entity);
                    tipHelper.showUnitDialog();
                },
                // 开启练习
                view -> {
                    if (view.getTag() instanceof PracticeListEntity) {
                        PracticeListEntity entity = (PracticeListEntity) view.getTag();
                        // Every path through this callback calls trackViewOnClick exactly once,
                        // including both early returns.
                        if (entity.getDefaultUnit() == null) {
                            ToastUtils.showFailureToast("请选择单元");
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        // startPractice dereferences bookParam in its non-choice branch, so
                        // starting waits until the book parameters have loaded.
                        if (bookParam == null) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                            return;
                        }
                        startPractice(entity);
                        tipHelper.hideView(recommendView);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                },
                // 分享打印
                view -> {
                    if (view.getTag() instanceof PracticeListEntity) {
                        PracticeListEntity entity = (PracticeListEntity) view.getTag();
                        // A failure while sharing is passed to startWith with the exception
                        // message instead of escaping the click handler.
                        try {
                            sharePractice(entity);
                        } catch (Exception e) {
                            e.printStackTrace();
                            startWith(e.getMessage());
                        }
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                });
        practiceList.setAdapter(adapter);
    }

    /**
     * Runs at most once: the flag is set whether or not settings were opened, so later calls
     * return at the first check. It also skips while the fragment's view is missing or detached,
     * without setting the flag, so it can run on a later call.
     */
    private void checkGradeInfo() {
        if (UserDataStore.getInstance().isPracticeGradeChosen() || getView() == null || getView().getParent() == null) {
            return;
        }
        UserInfoEntity userInfo = UserUtils.getUserInfo();
        // A missing user, or a role or grade id below 1, means no usable grade is known, so the
        // book settings screen is opened.
        if (userInfo == null || userInfo.getRole() < 1 || userInfo.getGrade_id() < 1) {
            openBookSettings();
        }
        UserDataStore.getInstance().setPracticeGradeChosen();
    }

    /**
     * The tip is anchored to versionText only the first time; after the flag is set, every refresh
     * hides it.
     */
    private void refreshRecommend() {
        if (!UserDataStore.getInstance().isPracticeTipShown()) {
            tipHelper.attachToView(recommendView,versionText);
            UserDataStore.getInstance().setPracticeTipShown();
        } else {
            tipHelper.hideView(recommendView);
        }
    }

    private void refreshBookVersion() {
        if (bookParam == null) {
            return;
        }
        // The grade, term and version values are each resolved through the presenter to an entity
        // whose id and name are used below.
        BookVersionEntity gradeEntity = presenter.selectVersion(bookParam.getGrade_id());
        BookVersionEntity termEntity = presenter.selectVersion(bookParam.getTerm());
        BookVersionEntity versionEntity = presenter.selectVersion(bookParam.getBook_version());
        int gradeID = gradeEntity.getId();
        int version = versionEntity.getId();
        int term = termEntity.getId();
        // For a preschool grade only the grade name is shown, and version and term are sent as 0.
        // Otherwise the text uses "上" when the term id is 1 and "下" for any other id, e.g. term id
        // 2 gives "下".
        if (gradeEntity.isPreSchool()) {
            versionText.setText(gradeEntity.getName());
            version = 0;
            term = 0;
        } else {
            versionText.setText(String.format(getResources()
                    .getString(R.string.oral_grade_term_info), gradeEntity.getName(),
                            termEntity.getId() == 1 ? "上" : "下", versionEntity.getName()));
        }
        // Argument order is version, grade, term. After the request, the current bookParam is
        // stored in UserDataStore.
        presenter.loadPracticeList(version, gradeID, term);
        UserDataStore.getInstance().setOralBookPractice(bookParam);
    }

    /**
     * Needs a non-null default unit, which the start callback checks, and, outside the choice
     * branch, a non-null bookParam.
     */
    private void startPractice(PracticeListEntity listEntity) {
        if (listEntity.isChoiceQuestion()) {
            String gradeID = "grade=" + listEntity.getGrade_id();
            String num = "&num=" + listEntity.getSelectNum();
            String bgMusic = "&bgMusic=" + UserDataStore.getInstance().isBgMusicOn();
            String soundEffect = "&soundEffect=" + UserDataStore.getInstance().isMusicSwitchOn();
            String oneSet = "&oneSet=" + UserDataStore.getInstance().isMusicBarShown();
            // With grade 3 and 20 selected, the query begins "?grade=3&num=20&bgMusic=" and
            // continues with the two sound flags and the music-bar flag from UserDataStore.
            String url = WebRouter.chooseChoiceUrl + "?" + gradeID + num + bgMusic + soundEffect + oneSet;
            url = AppUtils.buildUrl(url);
            WebRouter.openWebPage(getActivity(), url,true,280);
        } else {
            String bookName = presenter.selectVersion(bookParam.getBook_version()).getName();
            String gradeName = presenter.selectVersion(bookParam.getGrade_id()).getName();
            String term = presenter.selectVersion(bookParam.getTerm()).getName();
            long id = listEntity.getDefaultUnit().getId();
            String unitName = listEntity.getDefaultUnit().getTitle();
            if (listEntity.isVerticalMath()) {
                // The vertical-math route takes the unit id cast to int; the doodle route below
                // takes the long id.
                OralPracticeRouter.openVerticalMath(getActivity(),(int)listEntity.getDefaultUnit().getId(), listEntity.getSelectNum(), bookName, gradeName, term,
                        listEntity.getTitle(),listEntity.getDefaultUnit().getTitle());
            } else {
                OralPracticeRouter.openDoodle(getActivity(), id, listEntity.getSelectNum(), bookName, gradeName, term,
                        listEntity.getTitle(),listEntity.getDefaultUnit().getTitle());
            }
        }
    }

    /**
     * Without a default unit only a warning toast is shown. Permissions are requested only when
     * the host is a BaseActivity; for any other host nothing happens.
     */
    @SuppressLint("CheckResult")
    private void sharePractice(PracticeListEntity entity) {
        final PracticeListEntity.DefaultUnitBean defaultUnit = entity.getDefaultUnit();
        if (defaultUnit != null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).getPermissions()
                        .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                // Runs after the user answers the storage request: a grant opens
                                // the print page for the default unit, and a refusal reports the
                                // refusal message.
                                if (aBoolean) {
                                    OralBookRouter.openPrintUnit(defaultUnit.getId(),
                                            defaultUnit.getTitle(),
                                            entity.getSelectNum(),entity.isVerticalMath());
                                } else {
                                    reportEvent(getResources().getString(R.string.oral_sd_write_permission_refuse));
                                }
                            }
                        });
            }
        } else {
            ToastUtils.showWarningToast(getString(R.string.oral_print_warning));
        }
    }

    //------------------------------------------------------------------------------------------------------
    //子类可以复写, 事件回调
    //------------------------------------------------------------------------------------------------------


    @Override
    public void onRetry() {
        // Restarts the same chain as initView: load book parameters, then the version, then the
        // list.
        presenter.loadBookParam();
    }

    /**
     * Can be called from outside before initView has run, so it checks tipHelper for null.
     */
    public void hideRecommend() {
        if (tipHelper != null) {
            tipHelper.hideView(recommendView);
        }
    }

    //------------------------------------------------------------------------------------------------------
    //子类可以复写, 回调函数
    //------------------------------------------------------------------------------------------------------

    @Override
    public void showPracticeList(List<PracticeListEntity> entityList) {
        // Expects at least one entry, since get(0) on an empty list throws. The first entry is
        // marked selected before the adapter receives the list.
        refreshRecommend();
        entityList.get(0).setSelect(true);
        adapter.replaceData(entityList);
        checkGradeInfo();
    }

    //------------------------------------------------------------------------------------------------------
    //系统相关函数
    //------------------------------------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 273 with data carries the new book parameters under "key_book_param" and reloads the
        // list; 275 goes to resultHelper. Other codes are handled only by super.
        if (requestCode == 273 && data != null) {
            bookParam = data.getParcelableExtra("key_book_param");
            refreshBookVersion();
            TrackUtils.profileBookInfo();
        } else if (requestCode == 275) {
            if (resultHelper != null) {
                resultHelper.handlePkResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Only grade and term are copied from the saved parameters, each
     * only when non-empty; the book version stays as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UpdateGradeInfoEvent event) {
        BookParamEntity paramEntity = presenter.getSavedBookParam();
        // With no current book there is nothing to update; the event is dropped rather than
        // creating parameters.
        if (bookParam == null) {
            return;
        }
        if (!CommonUtils.isCollectionEmpty(paramEntity.getGrade_id())) {
            bookParam.setGradeId(paramEntity.getGrade_id());
        }
        if (!CommonUtils.isCollectionEmpty(paramEntity.getTerm())) {
            bookParam.setTerm(paramEntity.getTerm());
        }
        refreshBookVersion();
    }

    //------------------------------------------------------------------------------------------------------
    //继承函数, 父类初始化View系列, 以及Entity数据装载
    //------------------------------------------------------------------------------------------------------

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so events can arrive only after the views
        // below exist.
        EventBus.getDefault().register(this);
        findView2(R.id.tv_correction_history).setOnClickListener(this);
        versionText = findView2(R.id.tvPracticeVersion);
        versionText.setOnClickListener(this);
        recommendView = findView2(R.id.tvPracticeRecommend);
        emptyLayout = findView2(R.id.llErrorEmptyLayout);
        emptyLayout.setGravity(Gravity.CENTER);
        resultHelper = new PkIconHolder(this);
        tipHelper = new UnitSelectPanel(this);
        initList();
        // Starts loading, which leads to showBookParam and then the list.
        presenter.loadBookParam();
    }

    @Override
    public int getLayoutId() {
        return R.layout.oral_frag_practice;
    }


    //------------------------------------------------------------------------------------------------------
    //继承函数，父类生命周期回调函数
    //------------------------------------------------------------------------------------------------------

    @Override
    public void onPageReady() {
        // The grade check waits until book parameters exist; otherwise it runs from
        // showPracticeList after loading.
        super.onPageReady();
        if (bookParam != null) {
            checkGradeInfo();
        }
    }

    //------------------------------------------------------------------------------------------------------
    //继承函数，创建Presenter
    //------------------------------------------------------------------------------------------------------

    @Override
    public BookSelectPresenter createPresenter() {
        return new BookSelectPresenter();
    }


    @Override
    public void showUnits(List<SelectUnitEntity> list, PracticeListEntity entity) {
        // The panel is given the entity and a callback that redraws that entity's row once a unit
        // is chosen.
        tipHelper.bindUnits(list, entity, new Runnable() {
            @Override
            public void run() {
                adapter.refreshItem(entity);
            }
        });
    }

    @Override
    protected void onDebouncedClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_correction_history) {
            // History is opened with the argument 1.
            OralPracticeRouter.openCorrectionHistory(1);
        } else if (id == R.id.tvPracticeVersion) {
            // Version clicks do nothing until book parameters have loaded; afterwards they open
            // settings and hide the tip.
            if (bookParam == null) {
                return;
            }
            openBookSettings();
            tipHelper.hideView(recommendView);
        }
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void showBookParam(BookParamEntity bookParam) {
        // Replaces the current parameters and reloads the list through refreshBookVersion.
        this.bookParam = bookParam;
        refreshBookVersion();
    }

    /**
     * Puts the empty layout's top margin back to 0 when its parent is a RelativeLayout.
     */
    @Override
    public void sendEvent(String msg, String code, boolean flag) {
        super.sendEvent(msg, code, flag);
        ViewGroup.LayoutParams upParams = emptyLayout.getLayoutParams();
        if (upParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) upParams).topMargin = 0;
        }
    }

    @Override
    public void start2() {
        super.hideLoadingLayout();
    }

    /**
     * Unlike sendEvent, which sets the margin to 0, this pushes the empty layout down by
     * oral_practice_height.
     */
    @Override
    public void sendEventOnce(String msg, String code, boolean flag) {
        // the layout is always shown with the flag set
        super.sendEventOnce(msg, code, true);
        ViewGroup.LayoutParams upParams = emptyLayout.getLayoutParams();
        if (upParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) upParams).topMargin =
                    (int) getResources().getDimension(R.dimen.oral_practice_height);
        }
    }

    /**
     * Calls showLoadingLayout, while start2 calls hideLoadingLayout.
     */
    @Override
    public void stop2() {
        super.showLoadingLayout();
    }
}
