/*
 * A practice record: book unit id and title, user id, question text and answer, symbol type,
 * question and wrong counts, time cost, creation time, day, and a list of QuestionDetailEntity
 * details. Fields are declared in groups on both sides of the accessors. Most accessors use camel
 * case, except getDaydAt and setdayAt, and getTitle reads book_unit_title.
 */
package com.garrora.module_oral.entity;

import java.util.List;

public class PracticeQuestionEntity {

    private long book_unit_id;
    /**
     * Only getTitle reads this. The class has no setter for it.
     */
    private String book_unit_title;
    private int id;
    private String day_at;
    private String question;
    private int type;

    private int wrong_nums;

    /**
     * answer has a getter but no setter in this class.
     */
    public String getAnswer() {
        return answer;
    }

    public long getBookUnitId() {
        return book_unit_id;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getDaydAt() {
        return day_at;
    }

    /**
     * Returns the stored list itself, not a copy. It is null until setDetails is called, and
     * changes made through it affect this entity.
     */
    public List<QuestionDetailEntity> getDetails() {
        return details;
    }

    public int getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public int getQuestionNums() {
        return question_nums;
    }

    /**
     * Reads book_unit_title. There is no separate title field.
     */
    public String getTitle() {
        return book_unit_title;
    }

    public int getType() {
        return type;
    }

    public long getUserId() {
        return user_id;
    }

    public int getTimeCost() {
        return time_cost;

    }

    public int getWrongNums() {
        return wrong_nums;
    }

    public void setBookUnitId(long bookUnitId) {
        this.book_unit_id = bookUnitId;
    }

    public void setUserId(long userId) {
        this.user_id = userId;
    }


    public void setQuestionNums(int questionNums) {
        this.question_nums = questionNums;
    }

    public void setWrongNums(int wrongNums) {
        this.wrong_nums = wrongNums;
    }

    public void setTimeCost(int timeCost) {
        this.time_cost = timeCost;
    }

    /**
     * Declared after the methods that use them. Java resolves field names anywhere in the class,
     * so this placement has no effect.
     */
    private String answer;
    private int question_nums;

    private long user_id;
    private int time_cost;
    /**
     * Each element is one answered question. QuestionDetailEntity holds its answer, right flag and
     * size.
     */
    private List<QuestionDetailEntity> details;//练习题信息
    private String created_at;


    public String getSymbolType() {
        return symbol_type;
    }

    private String symbol_type;

    public void setId(int id) {
        this.id = id;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setSymbolType(String symbolType) {
        this.symbol_type = symbolType;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCreatedAt(String createdAt) {
        this.created_at = createdAt;
    }


    public void setDetails(List<QuestionDetailEntity> details) {
        this.details = details;
    }


    public void setdayAt(String day_at) {
        this.day_at = day_at;
    }


    /**
     * The text lists id, question, symbol_type, created_at, day_at and type only.
     */
    @Override
    public String toString() {
        return "PracticeQuestionEntitiy{" +
                "id=" + id +
                ", question='" + question + '\'' +
                ", symbol_type='" + symbol_type + '\'' +
                ", created_at='" + created_at + '\'' +
                ", day_at='" + day_at + '\'' +
                ", type=" + type +
                '}';
    }
}
