package com.velderel.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存最近连接的读写器（名称与地址），"" 表示没有保存的设备
 */
public class BluetoothUtil {

    private static final String PREFS = "reader_bluetooth";
    private static final String KEY_NAME = "device_name";
    private static final String KEY_ADDRESS = "device_address";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getBluetoothDevice(Context context) {
        return prefs(context).getString(KEY_NAME, "");
    }

    public static String getBluetoothAddress(Context context) {
        return prefs(context).getString(KEY_ADDRESS, "");
    }

    public static void setBluetoothDevice(Context context, String name, String address) {
        prefs(context).edit()
                .putString(KEY_NAME, name == null ? "" : name)
                .putString(KEY_ADDRESS, address == null ? "" : address)
                .apply();
    }

    public static void removeDevice(Context context) {
        prefs(context).edit().remove(KEY_NAME).remove(KEY_ADDRESS).apply();
    }
}
