/*
 * Stand-in for the Getui push SDK's file backup of the session (com.igexin.push.core.f.d; the SDK
 * is not served by a registry): keeps the session id and device token in the app's
 * SharedPreferences as well as in the SDK database.
 */
package com.igexin.push.core.f;

import android.content.Context;

public class d {

    private static final d instance = new d();
    private static final String PREFS = "getui_runtime";

    public static d a() {
        return instance;
    }

    public void a(Context context, long session) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("session", session).apply();
        }
    }

    public void b(Context context, String token) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("token", token).apply();
        }
    }
}
