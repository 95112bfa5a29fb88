package android.log;

/**
 * Log levels of the SDK log; getValue is the number the native log takes.
 */
public enum LogLevel {
    LogLevel_Verbose(0), LogLevel_Debug(1), LogLevel_Info(2), LogLevel_Warning(3), LogLevel_Error(4);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
