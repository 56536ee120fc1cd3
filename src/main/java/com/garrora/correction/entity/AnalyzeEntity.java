/*
 * Plain mutable holder for an analysis result: an explanation URL, a title, a list of integer
 * positions, a list of AnalyseDetailEntity items, a list of similar-question strings, two ints
 * named similar_req and similar_req_tag, and a book unit id. Each of the eight fields has exactly
 * one getter and one setter with no other logic, and unlike the other entities here the class is
 * not Parcelable.
 */
package com.garrora.correction.entity;

import java.util.List;

public class AnalyzeEntity {
    private String explain_url;
    /**
     * Object fields start as null and int fields as 0 until a setter runs, so code reading these
     * lists must handle null.
     */
    private List<Integer> position;
    private List<AnalyseDetailEntity> wrong_detail;
    private List<String> similar_q;
    private int similar_req_tag;
    private int similar_req;
    private String wrong_title;
    private int book_unit_id;

    public int getBook_unit_id() {
        return book_unit_id;
    }

    public String getExplain_url() {
        return explain_url;
    }

    public List<Integer> getPosition() {
        return position;
    }

    public List<String> getSimilar_q() {
        return similar_q;
    }

    public int getSimilar_req() {
        return similar_req;
    }

    public int getSimilar_req_tag() {
        return similar_req_tag;
    }

    public List<AnalyseDetailEntity> getWrong_detail() {
        return wrong_detail;
    }

    public String getWrong_title() {
        return wrong_title;
    }

    public void setBook_unit_id(int book_unit_id) {
        this.book_unit_id = book_unit_id;
    }

    public void setExplain_url(String explain_url) {
        this.explain_url = explain_url;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getPosition; the other list setters behave the same way.
     */
    public void setPosition(List<Integer> position) {
        this.position = position;
    }

    public void setSimilar_q(List<String> similar_q) {
        this.similar_q = similar_q;
    }

    public void setSimilar_req(int similar_req) {
        this.similar_req = similar_req;
    }

    public void setSimilar_req_tag(int similar_req_tag) {
        this.similar_req_tag = similar_req_tag;
    }

    public void setWrong_detail(List<AnalyseDetailEntity> wrong_detail) {
        this.wrong_detail = wrong_detail;
    }

    public void setWrong_title(String wrong_title) {
        this.wrong_title = wrong_title;
    }

    @Override
    public String toString() {
        // Prints all eight fields in an order that differs from their declaration; the lists print
        // through their elements' own toString, so wrong_detail output depends on
        // AnalyseDetailEntity.
        return "AnalyzeEntity{" +
                "explain_url='" + explain_url + '\'' +
                ", wrong_title='" + wrong_title + '\'' +
                ", position=" + position +
                ", wrong_detail=" + wrong_detail +
                ", similar_req_tag=" + similar_req_tag +
                ", similar_req=" + similar_req +
                ", book_unit_id=" + book_unit_id +
                ", similar_q=" + similar_q +
                '}';
    }
}
