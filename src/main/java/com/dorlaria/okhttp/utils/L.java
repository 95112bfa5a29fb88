/*
 * Writes error logs tagged OkHttp only while the static debug flag is true.
 */
package com.dorlaria.okhttp.utils;

import android.util.Log;

public class L {
    private static boolean debug = false;

    public static void e(String content) {
        if (debug) {
            Log.e("OkHttp", content);
        }
    }
}
