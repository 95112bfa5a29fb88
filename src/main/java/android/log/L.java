package android.log;

import android.content.Context;
import android.util.Log;

/**
 * The SDK's logger: each line goes to logcat under the tag given (or the LogSettings tag), and to
 * the ISdkLog set with setLogImpl.
 */
public class L {
    private static ISdkLog logImpl;

    public static void setLogImpl(Context context, ISdkLog impl) {
        logImpl = impl;
    }

    private static void log(LogLevel level, String tag, String msg, Throwable tr) {
        if (tag == null) {
            tag = LogSettings.getTag();
        }
        String text = tr == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(tr);
        switch (level) {
            case LogLevel_Debug: Log.d(tag, text); break;
            case LogLevel_Info: Log.i(tag, text); break;
            case LogLevel_Warning: Log.w(tag, text); break;
            case LogLevel_Error: Log.e(tag, text); break;
            default: Log.v(tag, text); break;
        }
        ISdkLog impl = logImpl;
        if (impl != null) {
            try {
                impl.log(level, tag + ": " + text);
            } catch (RuntimeException e) {
                Log.w(LogSettings.getTag(), "sdk log failed: " + e);
            }
        }
    }

    public static void d(String msg) { log(LogLevel.LogLevel_Debug, null, msg, null); }
    public static void i(String msg) { log(LogLevel.LogLevel_Info, null, msg, null); }
    public static void w(String msg) { log(LogLevel.LogLevel_Warning, null, msg, null); }
    public static void e(String msg) { log(LogLevel.LogLevel_Error, null, msg, null); }

    public static void d(String tag, String msg) { log(LogLevel.LogLevel_Debug, tag, msg, null); }
    public static void i(String tag, String msg) { log(LogLevel.LogLevel_Info, tag, msg, null); }
    public static void w(String tag, String msg) { log(LogLevel.LogLevel_Warning, tag, msg, null); }
    public static void e(String tag, String msg) { log(LogLevel.LogLevel_Error, tag, msg, null); }

    public static void i(String msg, Throwable tr) { log(LogLevel.LogLevel_Info, null, msg, tr); }
    public static void e(String msg, Throwable tr) { log(LogLevel.LogLevel_Error, null, msg, tr); }

    public static void e(String tag, String msg, Throwable tr) { log(LogLevel.LogLevel_Error, tag, msg, tr); }
}
