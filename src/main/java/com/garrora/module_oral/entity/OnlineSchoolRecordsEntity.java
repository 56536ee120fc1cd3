/*
 * One record with full and small image URLs, a rate, answer time, right count, error positions,
 * photo class, video infos and a key. Every field is a String except key, which is an int.
 * Implementing Serializable lets instances be written with Java serialization.
 */
package com.garrora.module_oral.entity;

import java.io.Serializable;

public class OnlineSchoolRecordsEntity implements Serializable {


    /**
     * rate : 1
     * stu_error_position : 2-3,4-5
     * video_infos : 001101010101,20,3;001101010103,9,15
     * key:1
     */

    private String img_url;
    private String small_img_url;
    /**
     * rate, answer_time and right_num are held as strings even where the sample shows a number, so
     * callers must parse them before doing arithmetic.
     */
    private String rate;
    private String answer_time;
    private String right_num;
    /**
     * Holds a comma-separated list of dash-joined pairs, as in the sample above. This class stores
     * the raw string and never splits it.
     */
    private String stu_error_position;
    private String photo_class;
    /**
     * Stored as one raw string. In the sample, entries are separated by semicolons and each has
     * three comma-separated fields. No parsing happens here.
     */
    private String video_infos;
    /**
     * The only numeric field; it is 0 until setKey is called.
     */
    private int key;

    public String getAnswerTime() {
        return answer_time;
    }

    public String getImgUrl() {
        return img_url;
    }

    public int getKey() {
        return key;
    }

    public String getPhotoClass() {
        return photo_class;
    }

    public String getRate() {
        return rate;
    }

    public String getRightNum() {
        return right_num;
    }

    public String getSmallImgUrl() {
        return small_img_url;
    }

    public String getStuErrorPosition() {
        return stu_error_position;
    }

    public String getVideoInfos() {
        return video_infos;
    }

    public void setAnswerTime(String answer_time) {
        this.answer_time = answer_time;
    }

    public void setImgUrl(String img_url) {
        this.img_url = img_url;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public void setPhotoClass(String photo_class) {
        this.photo_class = photo_class;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public void setRightNum(String right_num) {
        this.right_num = right_num;
    }

    public void setSmallImgUrl(String small_img_url) {
        this.small_img_url = small_img_url;
    }

    public void setStuErrorPosition(String stu_error_position) {
        this.stu_error_position = stu_error_position;
    }

    public void setVideoInfos(String video_infos) {
        this.video_infos = video_infos;
    }

    /**
     * The text includes every field except right_num.
     */
    @Override
    public String toString() {
        return "OnlineSchoolRecordsEntity{" +
                "img_url='" + img_url + '\'' +
                ", small_img_url='" + small_img_url + '\'' +
                ", rate='" + rate + '\'' +
                ", answer_time='" + answer_time + '\'' +
                ", photo_class='" + photo_class + '\'' +
                ", stu_error_position='" + stu_error_position + '\'' +
                ", video_infos='" + video_infos + '\'' +
                ", key=" + key +
                '}';
    }
}
