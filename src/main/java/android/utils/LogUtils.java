package android.utils;

import android.content.Context;
import android.log.L;
import android.log.LogSettings;
import android.os.Environment;

import java.io.File;

/**
 * Makes sure the SDK log folder (LogSettings) exists before anything is logged to it.
 */
public class LogUtils {
    public static void initializeLogging(Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(LogSettings.getFolderName());
        if (!dir.exists() && !dir.mkdirs()) {
            L.w("log folder not created: " + dir);
        }
    }
}
