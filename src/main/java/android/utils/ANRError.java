package android.utils;

/**
 * Reported by ANRWatchDog when the main thread did not answer in time; its stack trace is that of
 * the main thread at the moment it was found stuck.
 */
public class ANRError extends Error {
    public ANRError() {
        super("Application Not Responding");
        setStackTrace(android.os.Looper.getMainLooper().getThread().getStackTrace());
    }
}
