/*
 * One line of a vertical-math question: a list of VMQLGridsEntity cells and an int type.
 * VMQuestionsEntity holds these as its lines.
 */
package com.garrora.module_oral.entity;

import java.util.List;

public class VMQLinesEntity {
    public List<VMQLGridsEntity> grids;
    public int type;

    @Override
    public String toString() {
        return "VMQLinesEntity{" +
                "type=" + type +
                ", grids=" + grids +
                '}';
    }
}
