/*
 * Creates the ReaderCtrlManager when the process starts and keeps it in a static field. On API 26
 * and above it also gives the manager a package name and receiver class name for reader mode
 * changes.
 */
package com.dorlaria.reader.cm900;

import android.app.Application;
import android.os.Build;

import com.velderel.reader.ReaderCtrlManager;
import com.velderel.util.CLog;

public class ReaderCtrlApp extends Application {
    public static final String TAG = ReaderCtrlApp.class.getSimpleName();
    /**
     * Stays null until onCreate runs.
     */
    public static ReaderCtrlManager readerCtrlManager;

    @Override
    public void onCreate() {
        super.onCreate();
        readerCtrlManager = ReaderCtrlManager.getInstance(this);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android 8 and above, tell the manager which receiver handles reader mode changes
            readerCtrlManager.setReaderModeChangeBroadcastInfo("com.velderel.reader", "com.velderel.reader.ReaderModeChangeBroadcastReceiver");
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        CLog.d(TAG, "onTerminate");
    }

}
