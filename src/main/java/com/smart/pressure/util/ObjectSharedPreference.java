package com.smart.pressure.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * <p>描述：以类名为键，把对象以 JSON 存入 SharedPreferences</p>
 */
public class ObjectSharedPreference {
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    public ObjectSharedPreference(Context context) {
        sp = context.getSharedPreferences("pressure_sdk", Context.MODE_PRIVATE);
    }

    public <T> T get(Class<T> clazz) {
        String json = sp.getString(clazz.getName(), null);
        return json == null ? null : gson.fromJson(json, clazz);
    }

    public void save(Object object) {
        sp.edit().putString(object.getClass().getName(), gson.toJson(object)).apply();
    }
}
