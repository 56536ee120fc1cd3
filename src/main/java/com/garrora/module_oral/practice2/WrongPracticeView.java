/*
 * View contract for reviewing wrong answers: it shows the practice entity, its units and
 * questions, total and wrong counts per unit and overall, a filter list through a BaseListAdapter,
 * a single item, the current page and a status code. It also switches the empty and loading states
 * and shows a wrong total, with lifecycle callbacks inherited from LifecycleListener.
 */
package com.garrora.module_oral.practice2;

import com.garrora.lib_common.log.listener.LifecycleListener;
import com.garrora.module_oral.entity.WrongPracticeEntity;
import com.garrora.module_oral.entity.WrongPracticeQuestionEntity;
import com.garrora.module_oral.entity.WrongPracticeUnitEntity;
import com.garrora.module_oral.adapter.BaseListAdapter;

import java.util.List;

public interface WrongPracticeView extends LifecycleListener {
    void showWrongPractice(WrongPracticeEntity entity);

    void showWrongUnits(List<WrongPracticeUnitEntity> entities);

    void showWrongQuestions(List<WrongPracticeQuestionEntity> entities);

    void showWrongUnitCounts(int total, int wrong);

    void showWrongCounts(int total, int wrong);

    void showWrongFilter(BaseListAdapter adapter);

    void showWrongItem(String item, int position, boolean resetTrail);

    void showEmpty();

    void showWrongPage(int page);

    void showWrongStatus(int status);

    void setWrongEmpty(boolean empty);

    void setWrongLoading(boolean loading, boolean clear);

    void setWrongTotal(int total);
}
