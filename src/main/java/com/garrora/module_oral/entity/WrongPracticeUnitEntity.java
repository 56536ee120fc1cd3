/*
 * Mutable bean for one book unit in the wrong-practice list, naming the unit, module and book with
 * their ids and a practice type, and holding that unit's wrong questions. It also keeps a
 * check-status int and a wrongs count, both set by callers. The question list starts as an empty
 * ArrayList and getList returns that live list, so edits through it change this unit.
 */
package com.garrora.module_oral.entity;

import java.util.ArrayList;
import java.util.List;

public class WrongPracticeUnitEntity {
    private String unit;
    private int book_id;
    private int unit_id;
    private int practice_type;
    private int module_id;
    private String book;
    /**
     * setList swaps in the caller's list reference instead of copying it.
     */
    private List<WrongPracticeQuestionEntity> list = new ArrayList<>();
    private String module;
    /**
     * Defaults to 0; this class defines no named values for it.
     */
    private int checkStatus;
    /**
     * Stored independently of list; nothing here ties it to list.size().
     */
    private int wrongs;

    public String getBook() {
        return book;
    }

    public int getBook_id() {
        return book_id;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public List<WrongPracticeQuestionEntity> getList() {
        return list;
    }

    public String getModule() {
        return module;
    }

    public int getModule_id() {
        return module_id;
    }

    public int getPractice_type() {
        return practice_type;
    }

    public String getUnit() {
        return unit;
    }

    public int getUnit_id() {
        return unit_id;
    }

    public int getWrongs() {
        return wrongs;
    }

    public void setBook(String book) {
        this.book = book;
    }

    public void setBook_id(int book_id) {
        this.book_id = book_id;
    }

    public void setCheckStatus(int checkStatus) {
        this.checkStatus = checkStatus;
    }

    public void setList(List<WrongPracticeQuestionEntity> list) {
        this.list = list;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setModule_id(int module_id) {
        this.module_id = module_id;
    }

    public void setPractice_type(int practice_type) {
        this.practice_type = practice_type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnit_id(int unit_id) {
        this.unit_id = unit_id;
    }

    public void setWrongs(int wrongs) {
        this.wrongs = wrongs;
    }
}
