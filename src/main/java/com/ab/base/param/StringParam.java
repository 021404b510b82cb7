/*
 * Wraps one String as a FragmentParam for asString. writeString and readString carry it through a
 * Parcel, and a null value comes back as null.
 */
package com.ab.base.param;

import android.os.Parcel;

public class StringParam extends FragmentParam {
    private final String mValue;

    public StringParam(String value) {
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mValue);
    }

    public static final Creator<StringParam> CREATOR = new Creator<StringParam>() {
        @Override
        public StringParam createFromParcel(Parcel source) {
            return new StringParam(source.readString());
        }

        @Override
        public StringParam[] newArray(int size) {
            return new StringParam[size];
        }
    };
}
