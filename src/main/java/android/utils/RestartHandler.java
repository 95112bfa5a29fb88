package android.utils;

import android.os.Process;

/**
 * Ends the crashed process so that Android starts the app afresh on its next launch.
 */
public class RestartHandler {
    public static void restart() {
        Process.killProcess(Process.myPid());
        System.exit(10);
    }
}
