/*
 * One practice unit row for a picker list: title, practice count as a string, id, example text,
 * and its section's id and title. It also carries row state: a selected flag, a practiceNum and
 * whether to show the section title.
 */
package com.garrora.module_oral.entity;

public class PracticeEntity {

    /**
     * title : 第1单元
     * practice_counts : 10
     * id : 1
     * example : 一年级上
     */

    private String title;
    /**
     * A string such as "10" in the sample. practiceNum is a separate int with its own setter, and
     * nothing here links the two.
     */
    private String practice_counts;
    /**
     * id and section_id are longs, while most other entities here use int ids.
     */
    private long id;
    private String section_title;
    private String example;
    private boolean selected;
    private int practiceNum;
    private long section_id;
    /**
     * A flag only. This class never derives it from section_id or section_title.
     */
    private boolean isShowSectionTitle;

    public String getExample() {
        return example;
    }

    public long getId() {
        return id;
    }

    public int getPracticeNum() {
        return practiceNum;
    }

    public String getPractice_counts() {
        return practice_counts;
    }

    public long getSection_id() {
        return section_id;
    }

    public String getSection_title() {
        return section_title;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isShowSectionTitle() {
        return isShowSectionTitle;
    }

    public void setExample(String example) {
        this.example = example;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPracticeNum(int practiceNum) {
        this.practiceNum = practiceNum;
    }

    public void setPractice_counts(String practice_counts) {
        this.practice_counts = practice_counts;
    }

    public void setSection_id(long section_id) {
        this.section_id = section_id;
    }

    public void setSection_title(String section_title) {
        this.section_title = section_title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setShowSectionTitle(boolean showSectionTitle) {
        isShowSectionTitle = showSectionTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
