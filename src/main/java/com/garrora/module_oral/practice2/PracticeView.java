/*
 * View contract for a practice screen: it receives one question or a list of them, an error
 * message, or a notice that there is nothing to practice, with status and event callbacks.
 */
package com.garrora.module_oral.practice2;

import com.garrora.lib_common.log.listener.EventListener;
import com.garrora.lib_common.log.listener.StatusEventListener;
import com.garrora.module_oral.entity.PracticeQuestionEntity;

import java.util.List;

public interface PracticeView extends StatusEventListener, EventListener {

    void showPracticeError(String msg);

    void showQuestion(PracticeQuestionEntity practiceQuestionEntity);

    void showQuestions(List<PracticeQuestionEntity> entities);

    void onPracticeEmpty();

}
