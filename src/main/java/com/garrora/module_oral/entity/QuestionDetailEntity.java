/*
 * One answered question inside a practice record: ids, question text, symbol type, the user's
 * answer, an int right flag, a width and height, and the user_track string. PracticeQuestionEntity
 * keeps a list of these as its details.
 */
package com.garrora.module_oral.entity;

public class QuestionDetailEntity {


    /**
     * id : 1
     * question_id : 1
     * question : xxxxx
     * symbol_type : fraction
     * user_answer : x/x
     * is_right : 1
     */

    private int id;
    private int question_id;
    private String question;
    private String symbol_type;
    private String user_answer;

    /**
     * An int, as in the sample, not a boolean, so callers compare it with a number.
     */
    private int is_right;

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getIsRight() {
        return is_right;
    }

    public String getQuestion() {
        return question;
    }

    /**
     * getQuestion_id and getSymbol_type keep the underscore names, while the other accessors use
     * camel case.
     */
    public int getQuestion_id() {
        return question_id;
    }

    public String getSymbol_type() {
        return symbol_type;
    }

    public String getUserAnswer() {
        return user_answer;
    }

    public String getUserTrack() {
        return user_track;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

 // height: 267
    //width: 165
    //user_track
    private int height;
    /**
     * Declared below the accessors that use them. width and height default to 0, and user_track to
     * null, until set.
     */
    private int width;
    private String user_track;

    public void setId(int id) {
        this.id = id;
    }

    public void setIsRight(int is_right) {
        this.is_right = is_right;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public void setSymbol_type(String symbol_type) {
        this.symbol_type = symbol_type;
    }

    public void setUserAnswer(String userAnswer) {
        this.user_answer = userAnswer;
    }

    public void setUserTrack(String userTrack) {
        this.user_track = userTrack;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
