/*
 * View contract for captured wrong questions: it shows the list, the practice and wrong counts,
 * the refresh state, a message and an empty state.
 */
package com.garrora.module_oral.practice2;

import com.garrora.lib_common.log.listener.LifecycleListener;
import com.garrora.module_oral.entity.WrongShootQuestionEntity;

import java.util.List;

public interface WrongShootView extends LifecycleListener {
    void setCounts(int praticeNum, int wrong);

    void showWrongShoots(List<WrongShootQuestionEntity> list);

    void setRefreshing(boolean isRefresh);

    void showMessage(String msg);

    void showEmpty();
}
