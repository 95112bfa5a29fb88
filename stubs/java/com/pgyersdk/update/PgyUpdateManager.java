/*
 * Stand-in for the Pgyer update SDK's com.pgyersdk.update.PgyUpdateManager (the SDK and the Pgyer
 * service are not available here). The app is registered with no Pgyer release, so a check always
 * ends in onNoUpdateAvailable, on the activity's main thread.
 */
package com.pgyersdk.update;

import android.app.Activity;

public class PgyUpdateManager {
    public static void register(Activity activity, final UpdateManagerListener listener) {
        if (listener == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onNoUpdateAvailable();
            }
        });
    }
}
