/*
 * A whole vertical-math practice: unit id and title, rule type, question count, time spent, an end
 * result code, update time and the list of questions. questionCnt is stored on its own and is not
 * derived from questions.size().
 */
package com.garrora.module_oral.entity;

import java.util.List;

public class VerticalMathEntity {
    public int unitId;      //单元id
    public String unitIdTitle;    //单元id的名称
    public int ruleType;    //规则类型
    public int questionCnt; //题目数量
    public int costTime;    //做题所用时间
    public int result;      //结果 //@1-正常退出、2-连续编 9 点、3-错错错错错  批改可能是0
    public int updatedTime; //提交时间
    /**
     * Null until assigned. Each element carries its own lines of grid cells.
     */
    public List<VMQuestionsEntity> questions;

    @Override
    public String toString() {
        return "VerticalMathEntity{" +
                "unitId=" + unitId +
                ", unitIdTitle='" + unitIdTitle + '\'' +
                ", ruleType=" + ruleType +
                ", questionCnt=" + questionCnt +
                ", costTime=" + costTime +
                ", result=" + result +
                ", questions=" + questions +
                ", updatedTime=" + updatedTime +
                '}';
    }
}
