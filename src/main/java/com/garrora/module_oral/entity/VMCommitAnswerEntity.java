/*
 * Public-field bundle for committing a practice answer. The counts and time cost are strings here,
 * while type and id are ints.
 */
package com.garrora.module_oral.entity;

public class VMCommitAnswerEntity {
//details	String题目内容	是
//type	int作业类型（1：判题；2：填空；）	是
//id	int	扫题识别后返回	否
    public String book_unit_id;
    /**
     * These counts are strings here, whereas VMPracticeResultEntity holds fields of the same names
     * as ints.
     */
    public String question_nums;
    public String wrong_nums;
    public String time_cost;
    public String details;
    public int type;
    public int id;

    @Override
    public String toString() {
        return "VMCommitAnswerEntity{" +
                "book_unit_id='" + book_unit_id + '\'' +
                ", question_nums='" + question_nums + '\'' +
                ", wrong_nums='" + wrong_nums + '\'' +
                ", time_cost='" + time_cost + '\'' +
                ", details='" + details + '\'' +
                ", type=" + type +
                ", id='" + id + '\'' +
                '}';
    }
}
