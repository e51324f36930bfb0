package com.vivo.widget.calendar.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of an agenda list: type 0 is a day header (mIndex into dayHeaders), type 1 an event
 * (mIndex into events). The other fields are the event view's animation state.
 */
public class RowInfo implements Parcelable {
    public int mType;
    public int mIndex;
    public int mAnimationType;
    public int mVerticalPosition;
    public int mHorizontalPosition;
    public int mMovePosition;

    public static final Creator<RowInfo> CREATOR = new Creator<RowInfo>() {
        @Override
        public RowInfo createFromParcel(Parcel in) {
            return new RowInfo(in);
        }

        @Override
        public RowInfo[] newArray(int size) {
            return new RowInfo[size];
        }
    };

    public RowInfo(int type, int index) {
        mType = type;
        mIndex = index;
    }

    protected RowInfo(Parcel in) {
        mType = in.readInt();
        mIndex = in.readInt();
        mAnimationType = in.readInt();
        mVerticalPosition = in.readInt();
        mHorizontalPosition = in.readInt();
        mMovePosition = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeInt(mIndex);
        dest.writeInt(mAnimationType);
        dest.writeInt(mVerticalPosition);
        dest.writeInt(mHorizontalPosition);
        dest.writeInt(mMovePosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
