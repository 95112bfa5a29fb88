/*
 * Stand-in for the Pgyer update SDK's com.pgyersdk.update.UpdateManagerListener (the SDK is not served
 * by Maven Central): the update callbacks, with the helpers that read a release out of the service's
 * JSON and hand its download to the system.
 */
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONObject;

public abstract class UpdateManagerListener {
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /** Reads {"data":{"buildVersion","buildUpdateDescription","downloadURL"}} (or those keys at the top). */
    public static AppBean getAppBeanFromString(String result) {
        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (Exception e) {
            json = new JSONObject();
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            data = json;
        }
        return new AppBean(data.optString("buildVersion"), data.optString("buildUpdateDescription"), data.optString("downloadURL"));
    }

    /** Hands the download URL to whatever app views it (the browser or a download manager). */
    public static void startDownloadTask(Activity activity, String downloadURL) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadURL)));
    }
}
