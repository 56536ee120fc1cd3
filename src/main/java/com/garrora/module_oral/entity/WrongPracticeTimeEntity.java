/*
 * Mutable bean bundling the wrong-practice questions for one day string, with a stored question
 * count and a check-status int for that day. The question list starts empty and getList returns
 * the live list. questionCount is set separately and is not derived from the list's size.
 */
package com.garrora.module_oral.entity;

import java.util.ArrayList;
import java.util.List;

public class WrongPracticeTimeEntity {
    private String day_at;
    private List<WrongPracticeQuestionEntity> list = new ArrayList<>();
    private int questionCount;
    /**
     * Plain int with no constants defined here; it defaults to 0.
     */
    private int currentDayCheckStatus;

    public int getCurrentDayCheckStatus() {
        return currentDayCheckStatus;
    }

    public String getDay_at() {
        return day_at;
    }

    public List<WrongPracticeQuestionEntity> getList() {
        return list;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setCurrentDayCheckStatus(int currentDayCheckStatus) {
        this.currentDayCheckStatus = currentDayCheckStatus;
    }

    public void setDay_at(String day_at) {
        this.day_at = day_at;
    }

    public void setList(List<WrongPracticeQuestionEntity> list) {
        this.list = list;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }
}
