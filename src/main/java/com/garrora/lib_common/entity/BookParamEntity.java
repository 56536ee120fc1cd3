/*
 * Holds four lists of BookVersionEntity items so they can be passed between Android components as
 * a Parcelable. Getters and setters give plain access to the lists. writeToParcel and the Parcel
 * constructor form a pair that must stay in step, and CREATOR is how Android gets from the parcel
 * back to the constructor.
 */
package com.garrora.lib_common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BookParamEntity implements Parcelable {
    private List<BookVersionEntity> role;
    private List<BookVersionEntity> book_version;
    private List<BookVersionEntity> grade_id;
    private List<BookVersionEntity> term;

    public BookParamEntity() {
    }

    public List<BookVersionEntity> getBook_version() {
        return book_version;
    }

    public List<BookVersionEntity> getGrade_id() {
        return grade_id;
    }

    public List<BookVersionEntity> getRole() {
        return role;
    }

    public List<BookVersionEntity> getTerm() {
        return term;
    }

    public void setBookVersion(List<BookVersionEntity> book_version) {
        this.book_version = book_version;
    }

    public void setGradeId(List<BookVersionEntity> grade_id) {
        this.grade_id = grade_id;
    }

    public void setRole(List<BookVersionEntity> role) {
        this.role = role;
    }

    public void setTerm(List<BookVersionEntity> term) {
        this.term = term;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; swapping any
        // two lines would load one list into another list's field.
        dest.writeTypedList(this.role);
        dest.writeTypedList(this.book_version);
        dest.writeTypedList(this.grade_id);
        dest.writeTypedList(this.term);
    }

    /**
     * Rebuilds the lists in the order writeToParcel wrote them: role, book_version, grade_id,
     * term. A list written as null comes back as null, not as an empty list.
     */
    protected BookParamEntity(Parcel in) {
        this.role = in.createTypedArrayList(BookVersionEntity.CREATOR);
        this.book_version = in.createTypedArrayList(BookVersionEntity.CREATOR);
        this.grade_id = in.createTypedArrayList(BookVersionEntity.CREATOR);
        this.term = in.createTypedArrayList(BookVersionEntity.CREATOR);
    }

    /**
     * Android uses this to rebuild an instance from a Parcel and to allocate typed arrays of the
     * class.
     */
    public static final Parcelable.Creator<BookParamEntity> CREATOR = new Parcelable.Creator<BookParamEntity>() {
        @Override
        public BookParamEntity createFromParcel(Parcel source) {
            return new BookParamEntity(source);
        }

        @Override
        public BookParamEntity[] newArray(int size) {
            return new BookParamEntity[size];
        }
    };
}
