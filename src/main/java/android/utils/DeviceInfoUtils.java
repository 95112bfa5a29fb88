package android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Facts about this device and app, read once at init.
 */
public class DeviceInfoUtils {
    private static String appVersion = "";

    public static void init(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = BaseUtils.toStr(info.versionName, "");
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "";
        }
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getDeviceModel() {
        return Build.BRAND + Build.MODEL;
    }
}
