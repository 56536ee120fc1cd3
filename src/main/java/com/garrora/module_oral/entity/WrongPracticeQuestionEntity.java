/*
 * Mutable bean for one wrongly answered practice question: the question text and the user's
 * answer, ids tying it to a question and a book unit, a type code, a submit time as a long and a
 * day string, a print flag and a selection flag. For some types it also carries a
 * VMQuestionsEntity. Getters and setters pass values through unchanged except isPrintable, which
 * turns the int print flag into a boolean.
 */
package com.garrora.module_oral.entity;

public class WrongPracticeQuestionEntity {

    /**
     * Codes compared against type; the values are 0, 1 and 3, and nothing in this class checks
     * that type holds one of them.
     */
    public static final int QUESTION_TYPE_ORAL = 0;
    public static final int QUESTION_TYPE_CHOICE = 1;
    public static final int QUESTION_TYPE_VERTICAL = 3;

    private int id;
    private String question_context;
    private String user_answer;
    private int question_id;
    private int type;
    private long submit_at;
    private String day_at;

    private int symbol_type;
    /**
     * Stored as a raw int; isPrintable treats only the value 1 as printable.
     */
    private int printable;
    private int book_unit_id;
    /**
     * Holds a parsed VMQuestionsEntity object despite the name; it stays null unless set.
     */
    private VMQuestionsEntity vertical_json;
    private boolean checked;

    public int getBook_unit_id() {
        return book_unit_id;
    }

    public String getDay_at() {
        return day_at;
    }

    public int getId() {
        return id;
    }

    public int getPrintable() {
        return printable;
    }

    public String getQuestion_context() {
        return question_context;
    }

    public int getQuestion_id() {
        return question_id;
    }

    public long getSubmit_at() {
        return submit_at;
    }

    public int getSymbol_type() {
        return symbol_type;
    }

    public int getType() {
        return type;
    }

    public String getUser_answer() {
        return user_answer;
    }

    public VMQuestionsEntity getVertical_json() {
        return vertical_json;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * True only when printable equals exactly 1, so the default 0, 2 or -1 all give false.
     */
    public boolean isPrintable() {
        return printable == 1;
    }

    public void setBook_unit_id(int book_unit_id) {
        this.book_unit_id = book_unit_id;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDay_at(String day_at) {
        this.day_at = day_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * No range check here; any int is accepted and only 1 later reads as printable.
     */
    public void setPrintable(int printable) {
        this.printable = printable;
    }

    public void setQuestion_context(String question_context) {
        this.question_context = question_context;
    }

    public void setQuestion_id(int question_id) {
        this.question_id = question_id;
    }

    public void setSubmit_at(long submit_at) {
        this.submit_at = submit_at;
    }

    public void setSymbol_type(int symbol_type) {
        this.symbol_type = symbol_type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_answer(String user_answer) {
        this.user_answer = user_answer;
    }

    public void setVertical_json(VMQuestionsEntity vertical_json) {
        this.vertical_json = vertical_json;
    }

}
