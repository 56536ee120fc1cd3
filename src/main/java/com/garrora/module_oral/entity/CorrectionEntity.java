/*
 * Carries one recognition result for a photographed page: image metadata, timing values,
 * recognized text, the per-question entries with correctness totals, and a local file path that is
 * set on the device. It implements Parcelable so it can travel in an Intent extra. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and the nested
 * question list is rebuilt through QuestionEntity.CREATOR.
 */
package com.garrora.module_oral.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CorrectionEntity implements Parcelable {

    public int direction;//图像方向
    public float end_time;
    public String host_name;//识别主机名
    public String img_url;
    public String img_id;
    public int img_width;
    public int img_height;
    public List<QuestionEntity> question_imgs;
    public int question_imgs_correct_num;
    public float question_imgs_correct_rate;//目前为正确率
    public String question_imgs_correct_rateStr;
    public int question_img_num;//总数
    public float start_time;
    public String text;
    public String localPath;//本地存储地址

    /**
     * Leaves every field at its default value, so callers fill the public fields after
     * construction.
     */
    public CorrectionEntity(){

    }

    /**
     * Reads the fields in the same sequence as writeToParcel. Adding, removing or reordering a
     * field on one side only shifts every later read and corrupts the values. localPath is last on
     * both sides, so a path set after recognition survives the trip.
     */
    protected CorrectionEntity(Parcel in) {
        direction = in.readInt();
        end_time = in.readFloat();
        host_name = in.readString();
        img_url = in.readString();
        img_id = in.readString();
        img_width = in.readInt();
        img_height = in.readInt();
        // writeTypedList writes a null list as a length of -1, and createTypedArrayList reads that
        // back as null, so question_imgs can still be null after unparceling.
        question_imgs = in.createTypedArrayList(QuestionEntity.CREATOR);
        question_imgs_correct_num = in.readInt();
        question_imgs_correct_rate = in.readFloat();
        question_imgs_correct_rateStr = in.readString();
        question_img_num = in.readInt();
        start_time = in.readFloat();
        text = in.readString();
        localPath = in.readString();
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
                ", question_img_num=" + question_img_num +
                ", start_time=" + start_time +
                ", text='" + text + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(direction);
        dest.writeFloat(end_time);
        dest.writeString(host_name);
        dest.writeString(img_url);
        dest.writeString(img_id);
        dest.writeInt(img_width);
        dest.writeInt(img_height);
        dest.writeTypedList(question_imgs);
        dest.writeInt(question_imgs_correct_num);
        dest.writeFloat(question_imgs_correct_rate);
        dest.writeString(question_imgs_correct_rateStr);
        dest.writeInt(question_img_num);
        dest.writeFloat(start_time);
        dest.writeString(text);
        dest.writeString(localPath);
    }

    /**
     * Used by the Parcel and Intent machinery to rebuild instances; Parcelable requires the name
     * CREATOR and the public static final modifiers.
     */
    public static final Creator<CorrectionEntity> CREATOR = new Creator<CorrectionEntity>() {
        @Override
        public CorrectionEntity createFromParcel(Parcel in) {
            return new CorrectionEntity(in);
        }

        @Override
        public CorrectionEntity[] newArray(int size) {
            return new CorrectionEntity[size];
        }
    };
}
