package com.ab.base.param;

import android.os.Parcelable;

import com.ab.util.JacksonUtil;

import java.util.Collection;

/**
 * Data handed to a fragment's onEnter or onBackWithData. It travels in intents, so it is
 * Parcelable. Each as* method reads the value of the matching subclass.
 */
public abstract class FragmentParam implements Parcelable {

    public int asInt() {
        return ((IntParam) this).getValue();
    }

    public String asString() {
        return ((StringParam) this).getValue();
    }

    public String[] asStringArray() {
        return asStringArrayParam().getValue();
    }

    public StringArrayParam asStringArrayParam() {
        return (StringArrayParam) this;
    }

    /**
     * Decodes the JSON held by a JsonParam into a new object of the given class.
     */
    public <T> T asJson(Class<T> cls) {
        return JacksonUtil.decodeJson(((JsonParam) this).getValue(), cls);
    }

    /**
     * Decodes a JsonParam holding a list, e.g. asJson(ArrayList.class, Rsp_Camera.class).
     */
    public <T extends Collection> T asJson(Class<T> collectionClass, Class<?> elementClass) {
        return JacksonUtil.decodeJson(((JsonParam) this).getValue(), collectionClass, elementClass);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
