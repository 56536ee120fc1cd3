/*
 * Host-side operations that VerticalMathProcess calls to drive the UI: reading and stopping the
 * timer, playing sounds, setting the next button's visibility and text, switching panels, clearing
 * input and submitting the result.
 */
package com.garrora.module_oral.verticalmath;

import com.garrora.module_oral.entity.VMCommitAnswerEntity;

public interface VerticalMathCallback {
    int getElapsedSeconds();

    void stopTimer();

    void showStatus(int id, String status);

    void playSound(int raw);

    void setNextButton(boolean visible, String text);

    void clearInput();

    void refreshUi();

    void setHintVisible(boolean visible);

    void submitResult(VMCommitAnswerEntity answer);

    void setPanelVisibility(int visibility);

    String getButtonText();
}
