/*
 * Stand-in for the Bugly crash-report SDK (com.tencent.bugly:crashreport): a crash-reporting service whose server
 * can't be reached from here. It takes the calls the app makes and reports nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }

    public static void setUserId(String userId) {
    }
}
