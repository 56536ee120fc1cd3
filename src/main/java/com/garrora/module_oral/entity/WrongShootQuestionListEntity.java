/*
 * Mutable wrapper that pairs a list of photographed wrong questions with a separately set count.
 * The list starts empty and is returned live. count is never derived from list.size().
 */
package com.garrora.module_oral.entity;

import java.util.ArrayList;
import java.util.List;

public class WrongShootQuestionListEntity {
    private List<WrongShootQuestionEntity> list = new ArrayList<>();
    private int count;

    public int getCount() {
        return count;
    }

    public List<WrongShootQuestionEntity> getList() {
        return list;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<WrongShootQuestionEntity> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // The list's text is built from each element's own toString, and WrongShootQuestionEntity
        // does not override it, so elements print as class name and hash code.
        return "WrongShootQuestionListEntity{" +
                "list=" + list +
                ", count=" + count +
                '}';
    }
}
