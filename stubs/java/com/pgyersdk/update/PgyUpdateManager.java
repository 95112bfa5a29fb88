/*
 * Stand-in for the Pgyer update SDK's com.pgyersdk.update.PgyUpdateManager (the SDK and the Pgyer
 * service are not available here). A check asks the update service at SERVICE_HOST ("apiv2/app/check",
 * a JSON post with the app's package name as appKey) for the newest release it holds of this app, and
 * compares that release's build number with the installed version code: a newer one goes to
 * onUpdateAvailable with the service's reply, else onNoUpdateAvailable; both on the activity's main
 * thread. A check the service doesn't answer calls back nothing.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PgyUpdateManager {
    /** The update service's address; the start command and the tests point it at the replacement back-end. */
    public static String SERVICE_HOST = "https://www.pgyer.com/";

    public static void register(final Activity activity, final UpdateManagerListener listener) {
        if (listener == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String reply;
                final boolean newer;
                try {
                    reply = check(activity.getPackageName());
                    JSONObject result = new JSONObject(reply);
                    if (result.optInt("code", -1) != 0) {
                        throw new IllegalStateException(result.optString("message"));
                    }
                    JSONObject data = result.optJSONObject("data");
                    int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    newer = data != null && data.optInt("buildVersionNo") > installed;
                } catch (Exception e) {
                    Log.w("PgyUpdateManager", "update check failed", e);
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (newer) {
                            listener.onUpdateAvailable(reply);
                        } else {
                            listener.onNoUpdateAvailable();
                        }
                    }
                });
            }
        }).start();
    }

    private static String check(String appKey) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(SERVICE_HOST + "apiv2/app/check").openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(new JSONObject().put("appKey", appKey).toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
