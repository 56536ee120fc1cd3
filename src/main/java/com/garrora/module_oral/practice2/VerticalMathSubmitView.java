/*
 * View contract for answering vertical math: it shows the question entity, then either the commit
 * result as a VMCommitAnswerEntity or an error message, with status and event callbacks.
 */
package com.garrora.module_oral.practice2;

import com.garrora.lib_common.log.listener.EventListener;
import com.garrora.lib_common.log.listener.StatusEventListener;
import com.garrora.module_oral.entity.VMCommitAnswerEntity;
import com.garrora.module_oral.entity.VerticalMathEntity;

public interface VerticalMathSubmitView extends StatusEventListener, EventListener {
    void showMathQuestion(VerticalMathEntity verticalMathEntity);

    void showCommitResult(VMCommitAnswerEntity submitResultEntity);

    void showErrorMessage(String msg);
}
