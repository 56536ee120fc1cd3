package com.garrora.lib_common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of the book settings (a role, book version, grade or term): id, name, whether it is
 * the selected one, and for grades whether it is a preschool grade.
 */
public class BookVersionEntity implements Parcelable {
    private int id;
    private String name;
    private boolean selected;
    private boolean is_pre_school;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isPreSchool() {
        return is_pre_school;
    }

    /**
     * The grade as analytics records it: its name.
     */
    public String getTrackGrade() {
        // The name, not the id, is what analytics records; getTrackVersion does the same.
        return name;
    }

    /**
     * The book version as analytics records it: its name.
     */
    public String getTrackVersion() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's reads: int, string, byte, byte.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        // Booleans travel as bytes. Any nonzero byte reads back as true.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.is_pre_school ? (byte) 1 : (byte) 0);
    }

    protected BookVersionEntity(Parcel in) {
        this.id = in.readInt();
        this.name = in.readString();
        this.selected = in.readByte() != 0;
        this.is_pre_school = in.readByte() != 0;
    }

    public static final Parcelable.Creator<BookVersionEntity> CREATOR = new Parcelable.Creator<BookVersionEntity>() {
        @Override
        public BookVersionEntity createFromParcel(Parcel source) {
            return new BookVersionEntity(source);
        }

        @Override
        public BookVersionEntity[] newArray(int size) {
            return new BookVersionEntity[size];
        }
    };
}
