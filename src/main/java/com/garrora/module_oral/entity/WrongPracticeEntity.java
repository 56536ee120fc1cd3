/*
 * Top-level wrong-practice data: a list of WrongPracticeQuestionEntity, a list of
 * WrongPracticeUnitEntity and an int count. The accessors store and return these values as they
 * are.
 */
package com.garrora.module_oral.entity;

import java.util.ArrayList;
import java.util.List;

public class WrongPracticeEntity {

    /**
     * list : [{"book":"单元1","id":1,"question_count":26,"unit_id":111},{"book":"单元2","id":2,"question_count":24,"unit_id":222},{"book":"单元3","id":3,"question_count":14,"unit_id":333},{"book":"单元4","id":4,"question_count":7,"unit_id":444}]
     * units : [{"section_id":1,"section_title":"第一单元"},{"section_id":2,"section_title":"第二单元"},{"section_id":3,"section_title":"第三单元"}]
     */

    private List<WrongPracticeQuestionEntity> list = new ArrayList<>();
    /**
     * Both lists start empty, so their getters return non-null until a setter passes null.
     */
    private List<WrongPracticeUnitEntity> units = new ArrayList<>();
    /**
     * Set on its own. Nothing here sums list sizes or the per-item question counts shown in the
     * sample.
     */
    private int count;


    public int getCount() {
        return count;
    }

    public List<WrongPracticeQuestionEntity> getList() {
        return list;
    }

    public List<WrongPracticeUnitEntity> getUnits() {
        return units;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setList(List<WrongPracticeQuestionEntity> list) {
        this.list = list;
    }

    public void setUnits(List<WrongPracticeUnitEntity> units) {
        this.units = units;
    }
}
