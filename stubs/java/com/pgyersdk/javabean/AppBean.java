/*
 * Stand-in for the Pgyer update SDK's com.pgyersdk.javabean.AppBean (the SDK is not served by Maven
 * Central): a release as the update service describes it.
 */
package com.pgyersdk.javabean;

public class AppBean {
    private String versionName;
    private String releaseNote;
    private String downloadURL;

    public AppBean(String versionName, String releaseNote, String downloadURL) {
        this.versionName = versionName;
        this.releaseNote = releaseNote;
        this.downloadURL = downloadURL;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }
}
