/*
 * Wraps a String array as a FragmentParam; varargs let callers pass the strings one by one.
 * writeStringArray and createStringArray carry the length and order of the array through a Parcel.
 */
package com.ab.base.param;

import android.os.Parcel;

public class StringArrayParam extends FragmentParam {
    private final String[] mValue;

    /**
     * The array is kept as passed and not copied, so changes the caller makes to it later show
     * through getValue.
     */
    public StringArrayParam(String... value) {
        mValue = value;
    }

    public String[] getValue() {
        return mValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(mValue);
    }

    public static final Creator<StringArrayParam> CREATOR = new Creator<StringArrayParam>() {
        @Override
        public StringArrayParam createFromParcel(Parcel source) {
            return new StringArrayParam(source.createStringArray());
        }

        @Override
        public StringArrayParam[] newArray(int size) {
            return new StringArrayParam[size];
        }
    };
}
