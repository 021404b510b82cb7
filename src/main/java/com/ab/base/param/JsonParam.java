/*
 * The object is turned into JSON text once, when the param is built. Only that string goes through
 * the Parcel, so the receiver rebuilds a JsonParam from the text and decodes it only when asJson
 * is called.
 */
package com.ab.base.param;

import android.os.Parcel;

import com.ab.util.JacksonUtil;

/**
 * Carries any object as its JSON text; FragmentParam.asJson decodes it again.
 */
public class JsonParam extends FragmentParam {
    private String mJson;

    public JsonParam(Object data) {
        mJson = JacksonUtil.encodeJson(data);
    }

    /**
     * Used only by CREATOR, which sets mJson after construction. For that reason mJson cannot be
     * final, unlike the value in the other params.
     */
    private JsonParam() {
    }

    public String getValue() {
        return mJson;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mJson);
    }

    public static final Creator<JsonParam> CREATOR = new Creator<JsonParam>() {
        @Override
        public JsonParam createFromParcel(Parcel source) {
            JsonParam param = new JsonParam();
            param.mJson = source.readString();
            return param;
        }

        @Override
        public JsonParam[] newArray(int size) {
            return new JsonParam[size];
        }
    };
}
