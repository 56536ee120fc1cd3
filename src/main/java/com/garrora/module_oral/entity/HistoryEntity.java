/*
 * One entry of correction history: id, thumbnail, counts of question images, questions and wrong
 * answers, time cost, title, tag color and text, and day. The isSelect and isShowCheckBox flags
 * hold list state, and CorrectionHistoryListEntity.getCurrentSelectType reads isSelect to work out
 * its group's selection.
 */
package com.garrora.module_oral.entity;

public class HistoryEntity {


    /**
     * id : 132
     * question_img_nums : 1
     * question_img_correct_nums : 1
     * tag_color:#4CAF50
     * tag_desc:非常好
     */

    private int id;
    private String thumb_img;
    private int question_img_nums;

    private int type;
    /**
     * title, tag fields aside, and question_nums, wrong_nums and time_cost have getters but no
     * setters in this class, so only code that writes these fields directly can fill them.
     */
    private String title;
    private String tag_color;
    private String tag_desc;
    private int question_nums;
    private int wrong_nums;
    private int time_cost;

    /**
     * Paired with question_img_nums. The sample above shows 1 of 1, but nothing here checks that
     * the correct count stays at or below the total.
     */
    private int question_img_correct_nums;
    private String day_at;
    /**
     * Read by CorrectionHistoryListEntity.getCurrentSelectType when counting selected items; it
     * defaults to false.
     */
    private boolean isSelect;

    /**
     * A display flag only. Nothing in this class links it to isSelect.
     */
    private boolean isShowCheckBox;

    /**
     * The tag accessors keep the fields' underscore names, unlike the camel-case accessors further
     * down.
     */
    public String getTag_color() {
        return tag_color;
    }

    public void setTag_color(String tag_color) {
        this.tag_color = tag_color;
    }

    public String getTag_desc() {
        return tag_desc;
    }

    public void setTag_desc(String tag_desc) {
        this.tag_desc = tag_desc;
    }

    public String getDayAt() {
        return day_at;
    }

    public int getId() {
        return id;
    }

    public int getQuestionImgCorrectNums() {
        return question_img_correct_nums;
    }

    public int getQuestionImgNums() {
        return question_img_nums;
    }

    public int getQuestionNums() {
        return question_nums;
    }

    public String getThumbImg() {
        return thumb_img;
    }

    public int getTimeCost() {
        return time_cost;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getWrongNums() {
        return wrong_nums;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public boolean isShowCheckBox() {
        return isShowCheckBox;
    }

    public void setDayAt(String day_at) {
        this.day_at = day_at;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setQuestionImgCorrectNums(int question_img_correct_nums) {
        this.question_img_correct_nums = question_img_correct_nums;
    }

    public void setQuestionImgNums(int question_img_nums) {
        this.question_img_nums = question_img_nums;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
    }

    public void setThumbImg(String thumb_img) {
        this.thumb_img = thumb_img;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * The text is labelled CorrectionHistoryEntity and lists only the id, the thumbnail, the two
     * image counts and day_at.
     */
    @Override
    public String toString() {
        return "CorrectionHistoryEntity{" +
                "id=" + id +
                ", thumb_img='" + thumb_img + '\'' +
                ", question_img_nums=" + question_img_nums +
                ", question_img_correct_nums=" + question_img_correct_nums +
                ", day_at='" + day_at + '\'' +
                '}';
    }
}
