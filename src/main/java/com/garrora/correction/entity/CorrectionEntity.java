/*
 * Describes the correction of one photo: its id, URL, local path and size, the list of
 * per-question QuestionEntity results, the correct count and rate, the start and end times, a
 * CorrectRewardEntity reward and a station id. getAnswerTime derives the elapsed seconds from the
 * two times. writeToParcel and the Parcel constructor must keep one field order, because a Parcel
 * stores values without names. The question list and the reward are nested through their own
 * CREATOR and class loader. Fields such as direction, host_name and question_imgs_correct_rateStr
 * are read here only by writeToParcel and toString.
 */
package com.garrora.correction.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CorrectionEntity implements Parcelable {

    private int img_width;
    private int img_height;
    private String img_url;
    private CorrectRewardEntity reward;
    private String station_id;  //工位ID


    //照片id
    private String img_id;
    //0：正向 ，1：逆向
    private int direction;
    //批改结束时间
    private float end_time;//单位是秒
    //服务器IP
    private String host_name;


    //题的数组 result :-1 错误，0未知 ，1 正确
    private List<QuestionEntity> question_imgs;

    /**
     * Stored count of correct questions; like the rate below, it is not recomputed here from
     * question_imgs.
     */
    private int question_imgs_correct_num;
    //正确率
    private float question_imgs_correct_rate;
    //保留小数点后1位的字符串
    private String question_imgs_correct_rateStr;

    //成功处理的图片的数量
    private int question_imgs_num;
    //批改开始时间
    private float start_time;//单位是秒

    private String text;
    //图片的本地地址
    private String localPath;


    public static Creator<CorrectionEntity> getCREATOR() {
        return CREATOR;
    }

    //答题时间
    public float getAnswerTime() {
        // Both times are in seconds, so a start_time of 10.5 and an end_time of 42.0 give 31.5.
        // When neither time is set, both are 0 and the result is 0, and an end earlier than the
        // start gives a negative value.
        return end_time - start_time;
    }


    public String getImgUrl() {
        return img_url;
    }

    public String getImgId() {
        return img_id;
    }

    public int getImgHeight() {
        return img_height;
    }


    public CorrectRewardEntity getReward() {
        return reward;
    }

    public String getStation_id() {
        return station_id;
    }

    public int getQuestionImgsNum() {
        return question_imgs_num;
    }


    public List<QuestionEntity> getQuestionImgs() {
        return question_imgs;
    }

    public int getQuestionImgsCorrectNum() {
        return question_imgs_correct_num;
    }

    public String getText() {
        return text;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getImgWidth() {
        return img_width;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setStation_id(String station_id) {
        this.station_id = station_id;
    }

    public float getQuestion_imgs_correct_rate() {
        return question_imgs_correct_rate;
    }

    public void setQuestion_imgs_correct_rate(float question_imgs_correct_rate) {
        this.question_imgs_correct_rate = question_imgs_correct_rate;
    }

    @Override
    public String toString() {
        return "CorrectionEntity{" +
                "direction=" + direction +
                ", end_time=" + end_time +
                ", host_name='" + host_name + '\'' +
                ", img_url='" + img_url + '\'' +
                ", img_id='" + img_id + '\'' +
                ", img_width=" + img_width +
                ", img_height=" + img_height +
                ", question_imgs=" + question_imgs +
                ", question_imgs_correct_num=" + question_imgs_correct_num +
                ", question_imgs_correct_rate=" + question_imgs_correct_rate +
                ", question_imgs_correct_rateStr='" + question_imgs_correct_rateStr + '\'' +
                ", question_img_num=" + question_imgs_num +
                ", start_time=" + start_time +
                ", text='" + text + '\'' +
                ", localPath='" + localPath + '\'' +
                ", reward=" + reward +
                '}';
    }


    public static final Creator<CorrectionEntity> CREATOR = new Creator<CorrectionEntity>() {
        @Override
        public CorrectionEntity createFromParcel(Parcel source) {
            return new CorrectionEntity(source);
        }

        @Override
        public CorrectionEntity[] newArray(int size) {
            return new CorrectionEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.direction);
        dest.writeFloat(this.end_time);
        dest.writeString(this.host_name);
        dest.writeString(this.img_url);
        dest.writeString(this.img_id);
        dest.writeInt(this.img_width);
        dest.writeInt(this.img_height);
        // writeTypedList writes each QuestionEntity through that class's own writeToParcel, so
        // QuestionEntity's field layout becomes part of this Parcel and must match what
        // createTypedArrayList reads back.
        dest.writeTypedList(this.question_imgs);
        dest.writeInt(this.question_imgs_correct_num);
        dest.writeFloat(this.question_imgs_correct_rate);
        dest.writeString(this.question_imgs_correct_rateStr);
        dest.writeInt(this.question_imgs_num);
        dest.writeFloat(this.start_time);
        dest.writeString(this.text);
        dest.writeString(this.localPath);
        // The reward is written with its class name so that readParcelable can locate
        // CorrectRewardEntity's CREATOR; the constructor supplies that class's loader for the
        // lookup.
        dest.writeParcelable(this.reward, flags);
        // station_id is written last and read last. A new field must be added at the same position
        // in both methods, or every later read shifts.
        dest.writeString(this.station_id);
    }

    public CorrectionEntity() {
    }

    protected CorrectionEntity(Parcel in) {
        this.direction = in.readInt();
        this.end_time = in.readFloat();
        this.host_name = in.readString();
        this.img_url = in.readString();
        this.img_id = in.readString();
        this.img_width = in.readInt();
        this.img_height = in.readInt();
        // createTypedArrayList rebuilds the list using QuestionEntity.CREATOR, and a null list
        // written by writeTypedList comes back as null.
        this.question_imgs = in.createTypedArrayList(QuestionEntity.CREATOR);
        this.question_imgs_correct_num = in.readInt();
        this.question_imgs_correct_rate = in.readFloat();
        this.question_imgs_correct_rateStr = in.readString();
        this.question_imgs_num = in.readInt();
        this.start_time = in.readFloat();
        this.text = in.readString();
        this.localPath = in.readString();
        this.reward = in.readParcelable(CorrectRewardEntity.class.getClassLoader());
        this.station_id = in.readString();
    }
}
