/*
 * One book group in the wrong-practice list: name, book_id, question count, a checkbox status code
 * and a list of WrongPracticeModuleEntity. checkStatus is only stored; unlike
 * CorrectionHistoryListEntity, no method here recomputes it from the list.
 */
package com.garrora.module_oral.entity;

import java.util.ArrayList;
import java.util.List;

public class WrongPracticeBookEntity {
    private String book;
    private int book_id;
    /**
     * Stored on its own, not computed from the size of list.
     */
    private int questionCount;
    private int checkStatus;//checkbox 0:全不选 1:部分选 -1：全选

    public int getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    /**
     * Starts as an empty list, so getList returns non-null by default. setList may still replace
     * it with null.
     */
    private List<WrongPracticeModuleEntity> list = new ArrayList<>();

    public String getBook() {
        return book;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public int getBook_id() {
        return book_id;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public List<WrongPracticeModuleEntity> getList() {
        return list;
    }

    public void setList(List<WrongPracticeModuleEntity> list) {
        this.list = list;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }
}
