/*
 * Wraps one int as a FragmentParam. writeToParcel writes that single int and CREATOR reads it back
 * in the same order, so the two must stay matched. FragmentParam.asInt casts to this class to
 * reach the value.
 */
package com.ab.base.param;

import android.os.Parcel;

public class IntParam extends FragmentParam {
    private final int mValue;

    public IntParam(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mValue);
    }

    public static final Creator<IntParam> CREATOR = new Creator<IntParam>() {
        @Override
        public IntParam createFromParcel(Parcel source) {
            return new IntParam(source.readInt());
        }

        @Override
        public IntParam[] newArray(int size) {
            return new IntParam[size];
        }
    };
}
