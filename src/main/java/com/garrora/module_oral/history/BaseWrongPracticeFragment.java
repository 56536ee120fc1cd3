/*
 * Shared base for the wrong-question list fragments hosted by WrongQuestionBookActivity. Its
 * helpers pass counts, bottom-bar state and delete-button state up to the host, but only while
 * that activity exists, is not finishing and has that type. Subclasses set a lock flag, which
 * isOfflineOrLocked combines with network availability. A subclass sets printPending before
 * starting a print, and showEmpty consumes it once.
 */
package com.garrora.module_oral.history;

import androidx.recyclerview.widget.RecyclerView;

import com.garrora.lib_common.base2.RefreshFragment;
import com.garrora.lib_common.base3.BasePresenter;
import com.garrora.lib_common.utils.ToastUtils;
import com.garrora.module_oral.R;
import com.garrora.module_oral.ui.activity.WrongQuestionBookActivity;
import com.garrora.utils.NetworkUtils;

/**
 * 错题页面公共基类
 */
public abstract class BaseWrongPracticeFragment<T extends BasePresenter> extends RefreshFragment<T> {

    protected RecyclerView recyclerView;
    private boolean locked;
    protected boolean printPending = false;

    /**
     * True when the host is gone, finishing or some other activity type, so every cast to
     * WrongQuestionBookActivity below happens only after this check returns false.
     */
    private boolean isActivityUnavailable() {
        return (getActivity() == null || getActivity().isFinishing()) || !(getActivity() instanceof WrongQuestionBookActivity);
    }

    /**
     * True if a subclass has locked the list, for example after showing an empty state, or if no
     * network is available.
     */
    public boolean isOfflineOrLocked() {
        return locked || !NetworkUtils.isNetworkAvailable();
    }

    protected void showRangeInActivity(boolean isPageBtn, int wrongCount, int pagePosition) {
        if (isActivityUnavailable()) {
            return;
        }
        ((WrongQuestionBookActivity) getActivity()).refreshUi(isPageBtn, wrongCount, pagePosition);
    }

    /**
     * The count is used directly as an adapter position to scroll to, and the call is skipped
     * before the subclass has assigned recyclerView.
     */
    public void setWrongTotal(int count) {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(count);
        }
    }

    public abstract void registerCurrentListener();

    public abstract void attachCurrentHelper();

    public abstract boolean hasPracticeQuestions();

    public abstract boolean canLoadMore();

    public abstract void detachCurrentHelper();

    @Override
    public void reportEvent(String content) {
        ToastUtils.showToast(content);
    }

    protected void updateActivityState(boolean state) {
        if (isActivityUnavailable()) {
            return;
        }

        ((WrongQuestionBookActivity) getActivity()).setBottomBarShown(state);
    }

    public void setLocked(boolean lock) {
        locked = lock;
    }

    /**
     * Along with the state, sends hasPracticeQuestions() so the host can decide whether the delete
     * control applies.
     */
    protected void showDataState(boolean state) {
        if (isActivityUnavailable()) {
            return;
        }

        ((WrongQuestionBookActivity) getActivity()).updateDeleteVisibility(state, hasPracticeQuestions());
    }

    public void showEmpty() {
        // Resets the flag before showing the hint, so each print request produces at most one hint
        // toast.
        if (printPending) {
            printPending = false;
            ToastUtils.showToastRes(R.string.oral_print_hint);
        }
    }

    public abstract void deleteCurrent(boolean isDelete);
}
