/*
 * Stand-in for the Getui push SDK's device-id helper (com.igexin.push.util.f; the SDK is not
 * served by a registry): c() gives the stored device id, e() makes and stores a new one.
 */
package com.igexin.push.util;

import android.content.Context;

import com.igexin.push.core.g_2;

import java.util.UUID;

public class f {

    private static final String PREFS = "getui_runtime";
    private static String deviceId;

    public static String c() {
        if (deviceId == null && g_2.g != null) {
            deviceId = g_2.g.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("device_id", null);
        }
        return deviceId;
    }

    public static void e() {
        deviceId = UUID.randomUUID().toString().replace("-", "");
        if (g_2.g != null) {
            g_2.g.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("device_id", deviceId).apply();
        }
    }
}
