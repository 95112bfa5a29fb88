package android.log;

/**
 * Where L sends each line besides logcat (the SDK's own log file).
 */
public interface ISdkLog {
    void log(LogLevel level, String msg);
}
