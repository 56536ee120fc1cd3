/*
 * Carries a correction reward made of a count, a level letter, a title and an all-right flag, and
 * maps the level to a small badge drawable. CorrectionEntity writes this object into its own
 * Parcel, so the Parcel constructor and writeToParcel must stay in step.
 */
package com.garrora.correction.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.garrora.correction.R;

public class CorrectRewardEntity implements Parcelable {


    private int times;
    private String level;

    private boolean allright;

    public void setLevel(String level) {
        this.level = level;
    }

    public boolean isAllright() {
        return allright;
    }

    public CorrectRewardEntity() {
    }


    private String title;

    //小图标
    public int getRewardImageSmall() {
        // "A", "B" and "C" map to the king, advance and efforts small badges. Any other level
        // yields -1, including null, because "A".equals(null) is false, so callers must check for
        // -1 before using the result as a resource id.
        if ("A".equals(level)) {
            return R.mipmap.correction_icon_badge_king_small;
        } else if ("B".equals(level)) {
            return R.mipmap.correction_icon_badge_advance_small;
        } else if ("C".equals(level)) {
            return R.mipmap.correction_icon_badge_efforts_small;
        }
        return -1;
    }


    public static final Creator<CorrectRewardEntity> CREATOR = new Creator<CorrectRewardEntity>() {
        @Override
        public CorrectRewardEntity createFromParcel(Parcel in) {
            return new CorrectRewardEntity(in);
        }

        @Override
        public CorrectRewardEntity[] newArray(int size) {
            return new CorrectRewardEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.times);
        dest.writeString(this.title);
        dest.writeString(this.level);
        // The boolean goes out as one byte, 1 or 0, and the constructor turns any nonzero byte
        // back into true. The four writes and four reads must keep the same order.
        dest.writeByte(this.allright ? (byte) 1 : (byte) 0);
    }

    protected CorrectRewardEntity(Parcel in) {
        this.times = in.readInt();
        this.title = in.readString();
        this.level = in.readString();
        this.allright = in.readByte() != 0;
    }
}
