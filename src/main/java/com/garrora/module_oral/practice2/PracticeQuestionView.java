/*
 * View contract that receives the next practice question to display, with inherited event
 * callbacks.
 */
package com.garrora.module_oral.practice2;

import com.garrora.lib_common.log.listener.EventListener;
import com.garrora.module_oral.entity.PracticeQuestionEntity;

public interface PracticeQuestionView extends EventListener {
    void showNextQuestion(PracticeQuestionEntity entity);
}
