/*
 * Stand-in for the heaton Android-BLE library (cn.com.heaton.blelibrary, not served by a registry);
 * only the members PressureSDK calls. There is no radio behind it: a scan finds nothing, and
 * connects and writes fail, which PressureSDK reports through its own callbacks.
 */
package cn.com.heaton.blelibrary.ble;

import android.util.Log;

public class BleLog {

    static boolean isDebug = true;

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
