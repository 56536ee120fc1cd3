/*
 * Holds one question cut out of a page: its top-left position and size, the cropped Bitmap, the
 * original image, an id and text, the answer result, a list of integers, an image width and
 * height, and teacher-side correction text. Apart from getCREATOR, the methods are plain getters
 * and setters, toString and Parcel support. CorrectionEntity nests a list of these inside its own
 * Parcel, so writeToParcel and the Parcel constructor fix a layout that both classes depend on.
 */
package com.garrora.correction.entity;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

//每题的说明
public class QuestionEntity implements Parcelable {


    //题的左上角坐标
    private int left_x;
    /**
     * Together with left_x this gives the question's top-left corner, and with question_width and
     * question_height it bounds the question's rectangle.
     */
    private int top_y;

    //截图后的题
    private Bitmap bitmap;

    private String ques_id;


    private String question_context;
    //题的高度和宽度
    private int question_height;
    private int question_width;

    //题的图的原图
    private String origin_img;

    //题的正确结过
    private int ans_result;

    //对题目答案的影响点
    private List<Integer> handwritten;


    private int imageHeight;

    //*********老师端数据********
    private String correct_txt;


    private int imageWidth;

    public static Creator<QuestionEntity> getCREATOR() {
        return CREATOR;
    }

    public String getCorrect_txt() {
        return correct_txt;
    }

    public void setCorrect_txt(String correct_txt) {
        this.correct_txt = correct_txt;
    }


    public String getOrigin_img() {
        return origin_img;
    }

    public void setOrigin_img(String origin_img) {
        this.origin_img = origin_img;
    }


    /**
     * Per the note on CorrectionEntity's question list, -1 means wrong, 0 unknown and 1 correct. A
     * new instance reports 0 until setAns_result runs.
     */
    public int getAns_result() {
        return ans_result;
    }

    public List<Integer> getHandwritten() {
        return handwritten;
    }

    public int getLeft_x() {
        return left_x;
    }

    public String getQues_id() {
        return ques_id;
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

    public int getTop_y() {
        return top_y;
    }

    public void setAns_result(int ans_result) {
        this.ans_result = ans_result;
    }

    public void setHandwritten(List<Integer> handwritten) {
        this.handwritten = handwritten;
    }

    public void setLeft_x(int left_x) {
        this.left_x = left_x;
    }

    public void setQues_id(String ques_id) {
        this.ques_id = ques_id;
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

    public void setTop_y(int top_y) {
        this.top_y = top_y;
    }


    @Override
    public String toString() {
        // Prints only ans_result, the id, the text, the position and the size; bitmap,
        // handwritten, imageHeight, imageWidth, correct_txt and origin_img do not appear.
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


    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }


    public static final Creator<QuestionEntity> CREATOR = new Creator<QuestionEntity>() {
        @Override
        public QuestionEntity createFromParcel(Parcel source) {
            return new QuestionEntity(source);
        }

        @Override
        public QuestionEntity[] newArray(int size) {
            return new QuestionEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes ans_result, left_x, ques_id, question_context, question_height, question_width,
        // top_y, bitmap, imageHeight, imageWidth, handwritten, correct_txt, origin_img. The
        // constructor below reads in exactly this order.
        dest.writeInt(this.ans_result);
        dest.writeInt(this.left_x);
        dest.writeString(this.ques_id);
        dest.writeString(this.question_context);
        dest.writeInt(this.question_height);
        dest.writeInt(this.question_width);
        dest.writeInt(this.top_y);
        // Bitmap implements Parcelable, so the crop travels inside the Parcel. A null bitmap is
        // written as a null marker and comes back as null through readParcelable with Bitmap's
        // class loader.
        dest.writeParcelable(this.bitmap, flags);
        dest.writeInt(this.imageHeight);
        dest.writeInt(this.imageWidth);
        // writeList tags each element with its type, so the Integers can be read back with a null
        // class loader.
        dest.writeList(this.handwritten);
        dest.writeString(this.correct_txt);
        dest.writeString(this.origin_img);
    }

    public QuestionEntity() {
    }

    protected QuestionEntity(Parcel in) {
        this.ans_result = in.readInt();
        this.left_x = in.readInt();
        this.ques_id = in.readString();
        this.question_context = in.readString();
        this.question_height = in.readInt();
        this.question_width = in.readInt();
        this.top_y = in.readInt();
        this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        this.imageHeight = in.readInt();
        this.imageWidth = in.readInt();
        // readList appends into an existing list, so one is created first. As a result,
        // handwritten is a non-null list after unparceling even when a null list was written; it
        // is simply empty.
        this.handwritten = new ArrayList<Integer>();
        in.readList(this.handwritten, null);
        this.correct_txt = in.readString();
        this.origin_img = in.readString();
    }
}
