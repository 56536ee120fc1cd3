/*
 * Parcelable data holder for one book chapter: title, summary, file URL, start value, a selected
 * flag and an int number. Getters and setters expose the fields under camel-case names.
 * writeToParcel and the protected Parcel constructor must keep the same field order, and CREATOR
 * is what Android uses to rebuild an instance from a Parcel.
 */
package com.garrora.module_oralbook.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * -----------------------------------------
 *正常的book的entity
 *
 */
public class BookChapterEntity implements Parcelable {
    private String title;//标题名
    private String summary;//副标题名
    private String file_url;//url
    /**
     * Kept as a plain string and copied through the Parcel unchanged; no parsing happens here.
     */
    private String start_at;
    private boolean selected;//是否选中了
    /**
     * Parcelled as an int after the selected byte; it has no field comment.
     */
    private int no;

    public String getFileUrl() {
        return file_url;
    }

    public void setFileUrl(String file_url) {
        this.file_url = file_url;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public BookChapterEntity() {
    }

    public String getStartAt() {
        return start_at;
    }

    public void setStartAt(String start_at) {
        this.start_at = start_at;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Includes all six fields, so a chapter can be logged with its full state.
        return "BookChapterEntity{" +
                "title='" + title + '\'' +
                ", summary='" + summary + '\'' +
                ", file_url='" + file_url + '\'' +
                ", start_at='" + start_at + '\'' +
                ", selected=" + selected +
                ", no=" + no +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is title, summary, file_url, start_at, selected, no; the Parcel constructor
        // reads in exactly this order, and changing one side without the other would shift every
        // later field.
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.file_url);
        dest.writeString(this.start_at);
        // A boolean is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.no);
    }

    protected BookChapterEntity(Parcel in) {
        this.title = in.readString();
        this.summary = in.readString();
        this.file_url = in.readString();
        this.start_at = in.readString();
        // Any non-zero byte reads back as true, which matches the 1 written above.
        this.selected = in.readByte() != 0;
        this.no = in.readInt();
    }

    /**
     * Parcelable requires this static CREATOR field; it builds chapters through the protected
     * constructor.
     */
    public static final Parcelable.Creator<BookChapterEntity> CREATOR = new Parcelable.Creator<BookChapterEntity>() {
        @Override
        public BookChapterEntity createFromParcel(Parcel source) {
            return new BookChapterEntity(source);
        }

        @Override
        public BookChapterEntity[] newArray(int size) {
            // Used by Android to size arrays when unparcelling a list of chapters.
            return new BookChapterEntity[size];
        }
    };
}
