/*
 * One ObjectMapper is shared by every call. Each method wraps a single mapper call, and on
 * IOException logs the message under the class's simple name. A decoded null therefore looks the
 * same whether the input failed or was the JSON literal null.
 */
package com.ab.util;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.util.Collection;

/**
 * JSON text to and from objects. Unknown fields are skipped when decoding. On failure the error is
 * logged and null is returned.
 */
public class JacksonUtil {
    private static final String LOG_TAG = JacksonUtil.class.getSimpleName();

    /**
     * With FAIL_ON_EMPTY_BEANS off, an object with no serializable properties encodes as {}
     * instead of throwing.
     */
    private static final ObjectMapper sMapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    public static String encodeJson(Object obj) {
        try {
            return sMapper.writeValueAsString(obj);
        } catch (IOException e) {
            Log.e(LOG_TAG, "encodeJson failed: %s", e.getMessage());
            return null;
        }
    }

    public static <T> T decodeJson(String json, Class<T> cls) {
        try {
            return sMapper.readValue(json, cls);
        } catch (IOException e) {
            Log.e(LOG_TAG, "decodeJson failed: %s", e.getMessage());
            return null;
        }
    }

    /**
     * Decodes a JSON array, e.g. decodeJson(json, ArrayList.class, Rsp_Camera.class).
     */
    public static <T extends Collection> T decodeJson(String json, Class<T> collectionClass, Class<?> elementClass) {
        try {
            // constructCollectionType builds a collection type that carries the element type, so
            // each array item becomes an elementClass instance rather than a generic map.
            return sMapper.readValue(json, sMapper.getTypeFactory().constructCollectionType(collectionClass, elementClass));
        } catch (IOException e) {
            Log.e(LOG_TAG, "decodeJson failed: %s", e.getMessage());
            return null;
        }
    }
}
