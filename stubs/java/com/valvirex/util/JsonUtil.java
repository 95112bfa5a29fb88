package com.valvirex.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/**
 * Stand-in for the video SDK's JSON helper (the SDK jar is not served); the work is Gson's.
 * A text that does not parse gives null.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T toObject(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T toObject(String json, Type type) {
        try {
            return (T) GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** Reads the whole buffer (from its start) as UTF-8 JSON. */
    public static <T> T toObject(ByteBuffer data, Class<T> type) {
        return toObject(text(data), type);
    }

    public static <T> T toObject(ByteBuffer data, Type type) {
        return JsonUtil.<T>toObject(text(data), type);
    }

    private static String text(ByteBuffer data) {
        if (data == null) {
            return null;
        }
        ByteBuffer copy = data.duplicate();
        copy.rewind();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        return new String(bytes, UTF8);
    }
}
