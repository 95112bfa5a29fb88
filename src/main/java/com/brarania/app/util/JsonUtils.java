package com.brarania.app.util;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * JSON 与对象的转换（Gson）
 */
public class JsonUtils {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * 空字符串或 null 返回 null
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        return gson.fromJson(json, clazz);
    }
}
