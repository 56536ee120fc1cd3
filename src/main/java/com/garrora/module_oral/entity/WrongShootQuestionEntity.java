/*
 * Mutable bean for one photographed wrong question: the source image path and size, the question's
 * rectangle inside it, its text, an optional decoded Bitmap and a position list. It also carries
 * list-display state, namely a show type saying where the item sits in a group, the day's photo
 * count, a day check status and a selection flag, alongside ids, submit time, day string, print
 * flag, tag id and correct text. Every member is a plain pass-through except isPrintable.
 */
package com.garrora.module_oral.entity;

import android.graphics.Bitmap;

import java.util.List;

public class WrongShootQuestionEntity {
    /**
     * Values for itemShowType, running -1, 0, 1, 2; a new entity starts at SHOW_TYPE_MIDDLE.
     */
    public static final int SHOW_TYPE_TOP = -1;
    public static final int SHOW_TYPE_MIDDLE = 0;
    public static final int SHOW_TYPE_BOTTOM = 1;
    public static final int SHOW_TYPE_SINGLE = 2;

    private String origin_img;
    /**
     * Width and height of origin_img; left_x, top_y, question_width and question_height below
     * locate the question, and none are checked against these bounds.
     */
    private int origin_img_width;
    private int origin_img_height;
    private int left_x;
    private int top_y;
    private int question_width;
    private int question_height;
    private String question_context;//题目文本
    /**
     * Holds an Android Bitmap reference, so the pixel data stays reachable for as long as this
     * entity does.
     */
    private Bitmap bitmap;//图片
    /**
     * Has no initialiser, unlike the list fields in the other entities, so it is null until
     * setPosition is called.
     */
    private List<Integer> position;
    private int dayQustionCount;  //当天拍照笔数
    /**
     * Starts at SHOW_TYPE_MIDDLE (0), the same value an unset int would have.
     */
    private int itemShowType = SHOW_TYPE_MIDDLE;
    /**
     * Copied per item; nothing here computes it from the other questions of the same day.
     */
    private int currentDayCheckStatus;
    private boolean checked;    //是否选中

    private int id;
    private int book_unit_id;
    private long submit_at;
    private String day_at;

    /**
     * Raw int; isPrintable reads only 1 as true.
     */
    private int printable;
    private int tag_id;
    private String correct_txt;

    public int getBook_unit_id() {
        return book_unit_id;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getCorrect_txt() {
        return correct_txt;
    }

    public int getCurrentDayCheckStatus() {
        return currentDayCheckStatus;
    }

    public int getDayQustionCount() {
        return dayQustionCount;
    }

    public String getDay_at() {
        return day_at;
    }

    public int getId() {
        return id;
    }

    public int getItemShowType() {
        return itemShowType;
    }

    public int getLeft_x() {
        return left_x;
    }

    public String getOrigin_img() {
        return origin_img;
    }

    public int getOrigin_img_height() {
        return origin_img_height;
    }

    public int getOrigin_img_width() {
        return origin_img_width;
    }

    public List<Integer> getPosition() {
        return position;
    }

    public int getPrintable() {
        return printable;
    }

    public String getQuestion_context() {
        return question_context;
    }

    public int getQuestion_height() {
        return question_height;
    }

    public int getQuestion_width() {
        return question_width;
    }

    public long getSubmit_at() {
        return submit_at;
    }

    public int getTag_id() {
        return tag_id;
    }

    public int getTop_y() {
        return top_y;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Gives true only for printable == 1; 0 or any other value gives false.
     */
    public boolean isPrintable() {
        return printable == 1;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setBook_unit_id(int book_unit_id) {
        this.book_unit_id = book_unit_id;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setCorrect_txt(String correct_txt) {
        this.correct_txt = correct_txt;
    }

    public void setCurrentDayCheckStatus(int currentDayCheckStatus) {
        this.currentDayCheckStatus = currentDayCheckStatus;
    }

    public void setDayQustionCount(int dayQustionCount) {
        this.dayQustionCount = dayQustionCount;
    }

    public void setDay_at(String day_at) {
        this.day_at = day_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemShowType(int itemShowType) {
        this.itemShowType = itemShowType;
    }

    public void setLeft_x(int left_x) {
        this.left_x = left_x;
    }

    public void setOrigin_img(String origin_img) {
        this.origin_img = origin_img;
    }

    public void setOrigin_img_height(int origin_img_height) {
        this.origin_img_height = origin_img_height;
    }

    public void setOrigin_img_width(int origin_img_width) {
        this.origin_img_width = origin_img_width;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through getPosition.
     */
    public void setPosition(List<Integer> position) {
        this.position = position;
    }

    public void setPrintable(int printable) {
        this.printable = printable;
    }

    public void setQuestion_context(String question_context) {
        this.question_context = question_context;
    }

    public void setQuestion_height(int question_height) {
        this.question_height = question_height;
    }

    public void setQuestion_width(int question_width) {
        this.question_width = question_width;
    }

    public void setSubmit_at(long submit_at) {
        this.submit_at = submit_at;
    }

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public void setTop_y(int top_y) {
        this.top_y = top_y;
    }

}
