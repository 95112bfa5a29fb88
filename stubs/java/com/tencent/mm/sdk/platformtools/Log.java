// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.platformtools.Log (the SDK is not served by
// Maven Central). It hands each call on to android.util.Log.
package com.tencent.mm.sdk.platformtools;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
