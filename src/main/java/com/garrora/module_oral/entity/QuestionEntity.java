/*
 * Describes one question region cut from a recognized page: its answer result, its position
 * (left_x, top_y) and size, its id and text, plus a Bitmap and image size held on the device.
 * Getters and setters expose every field. The Parcelable methods carry all ten fields, including
 * the Bitmap, so these entries can be nested inside a parceled CorrectionEntity.
 */
package com.garrora.module_oral.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class QuestionEntity implements Parcelable {

    private int ans_result;
    private int left_x;
    private String ques_id;
    private String question_context;
    private int question_height;
    private int question_width;
    private int top_y;


    /**
     * These three device-side fields sit alongside the server fields; toString leaves them out,
     * but writeToParcel and the Parcel constructor both include them.
     */
    private Bitmap bitmap;
    private int imageWidth;
    private int imageHeight;

    public QuestionEntity(){

    }

    /**
     * Static accessor that returns the same CREATOR instance as the field below.
     */
    public static Parcelable.Creator<QuestionEntity> getCREATOR() {
        return CREATOR;
    }

    public int getAns_result() {
        return ans_result;
    }

    public void setAns_result(int ans_result) {
        this.ans_result = ans_result;
    }

    public int getLeft_x() {
        return left_x;
    }

    public void setLeft_x(int left_x) {
        this.left_x = left_x;
    }

    public String getQues_id() {
        return ques_id;
    }

    public void setQues_id(String ques_id) {
        this.ques_id = ques_id;
    }

    public String getQuestion_context() {
        return question_context;
    }

    public void setQuestion_context(String question_context) {
        this.question_context = question_context;
    }

    public int getQuestion_height() {
        return question_height;
    }

    public void setQuestion_height(int question_height) {
        this.question_height = question_height;
    }

    public int getQuestion_width() {
        return question_width;
    }

    public void setQuestion_width(int question_width) {
        this.question_width = question_width;
    }

    public int getTop_y() {
        return top_y;
    }

    public void setTop_y(int top_y) {
        this.top_y = top_y;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    @Override
    public String toString() {
        return "QuestionEntity{" +
                "ans_result=" + ans_result +
                ", left_x=" + left_x +
                ", ques_id='" + ques_id + '\'' +
                ", question_context='" + question_context + '\'' +
                ", question_height=" + question_height +
                ", question_width=" + question_width +
                ", top_y=" + top_y +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract for the Parcel constructor: ints and strings first, then the
     * bitmap, then imageHeight before imageWidth. The constructor reads height and then width, so
     * swapping only one side would exchange the two values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ans_result);
        dest.writeInt(this.left_x);
        dest.writeString(this.ques_id);
        dest.writeString(this.question_context);
        dest.writeInt(this.question_height);
        dest.writeInt(this.question_width);
        dest.writeInt(this.top_y);
        // writeParcelable writes the class name and then the bitmap; a null bitmap is written as a
        // null marker and comes back as null.
        dest.writeParcelable(this.bitmap, flags);
        dest.writeInt(this.imageHeight);
        dest.writeInt(this.imageWidth);
    }

    protected QuestionEntity(Parcel in) {
        this.ans_result = in.readInt();
        this.left_x = in.readInt();
        this.ques_id = in.readString();
        this.question_context = in.readString();
        this.question_height = in.readInt();
        this.question_width = in.readInt();
        this.top_y = in.readInt();
        // Bitmap's class loader is passed so that readParcelable can resolve the class name
        // written by writeParcelable.
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.imageHeight = in.readInt();
        this.imageWidth = in.readInt();
    }

    /**
     * Parcelable requires a public static final CREATOR; newArray only allocates an empty array of
     * the requested size.
     */
    public static final Parcelable.Creator<QuestionEntity> CREATOR = new Parcelable.Creator<QuestionEntity>() {
        @Override
        public QuestionEntity createFromParcel(Parcel source) {
            return new QuestionEntity(source);
        }

        @Override
        public QuestionEntity[] newArray(int size) {
            return new QuestionEntity[size];
        }
    };
}
