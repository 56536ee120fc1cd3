/*
 * A practice result in public fields: ids and unit title as strings; grade point, question and
 * wrong counts, time cost and type as ints; and the full vertical-math details as a
 * VerticalMathEntity.
 */
package com.garrora.module_oral.entity;

public class VMPracticeResultEntity {

    //  id         : "",
    //         type       : "92",  体系化数学类型
    //         user_id    : "",   -----------
    //         book_unit_id: "",  练习单元id
    //         question_nums:"",  题数
    //         wrong_nums:""      错题数
    //         time_cost:"",      用时
    //         details:"竖式答案",
    //         grade_point:"",      分数
    //         book_unit_title:"",  单元名称

    public String id;
    public String user_id;
    public String book_unit_id;
    public String book_unit_title;
    public int grade_point;
    public int question_nums;
    public int wrong_nums;
    public int time_cost;
    public int type;
    /**
     * A nested structure: VerticalMathEntity holds VMQuestionsEntity items, each with
     * VMQLinesEntity lines made of VMQLGridsEntity cells. toString prints all of it through their
     * toString methods.
     */
    public VerticalMathEntity details;


    @Override
    public String toString() {
        return "VMPracticeResultEntity{" +
                "id='" + id + '\'' +
                ", type=" + type +
                ", user_id='" + user_id + '\'' +
                ", book_unit_id='" + book_unit_id + '\'' +
                ", question_nums=" + question_nums +
                ", wrong_nums=" + wrong_nums +
                ", time_cost=" + time_cost +
                ", details=" + details +
                ", grade_point=" + grade_point +
                ", book_unit_title='" + book_unit_title + '\'' +
                '}';
    }
}
