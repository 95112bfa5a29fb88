package android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The private-cloud server address, kept in SharedPreferences. An empty address means the public
 * cloud.
 */
public class PrivateCloudUtils {
    private static final String PREFS = "private_cloud";
    private static final String KEY_ADDRESS = "address";
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setPrivateCloudAddress(String address) {
        prefs.edit().putString(KEY_ADDRESS, address == null ? "" : address).apply();
    }

    public static String getPrivateCloudAddress() {
        return prefs == null ? "" : prefs.getString(KEY_ADDRESS, "");
    }

    public static boolean isPrivateCloudMode() {
        return !BaseUtils.isEmpty(getPrivateCloudAddress());
    }
}
