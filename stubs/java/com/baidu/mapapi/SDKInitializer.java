/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer (the SDK is not served by Maven
 * Central): it keeps the application context the map and search stand-ins work with.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    /** The context given to initialize, or null before it. */
    public static Context getContext() {
        return context;
    }
}
