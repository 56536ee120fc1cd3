/*
 * One vertical-math question: text, answer, lines of grid cells, a column count, two ids and two
 * correctness fields, the int is_right and the boolean isCheckAnswer. Nothing here keeps the two
 * correctness fields in agreement.
 */
package com.garrora.module_oral.entity;

import java.util.List;

public class VMQuestionsEntity {
    public String question;
    public String answer;
    /**
     * Null until assigned; each element is one row of cells.
     */
    public List<VMQLinesEntity> lines;
    public int column;
    public int id;
    public int tag_id;
    public int is_right; // 1-是, 0-否
    public boolean isCheckAnswer;//true-对， false-错

    @Override
    public String toString() {
        return "VMQuestionsEntity{" +
                "id=" + id +
                ", question='" + question + '\'' +
                ", answer='" + answer + '\'' +
                ", column=" + column +
                ", tag_id=" + tag_id +
                ", is_right=" + is_right +
                ", lines=" + lines +
                ", isCheckAnswer=" + isCheckAnswer +
                '}';
    }
}
