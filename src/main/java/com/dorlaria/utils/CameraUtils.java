/*
 * Static helpers that start the app's camera screen for a photo or a video, or its image selector.
 * Each one passes the caller's request code, so the result returns to that activity's
 * onActivityResult.
 */
package com.dorlaria.utils;

import android.app.Activity;
import android.content.Intent;

import com.dorlaria.activity.ImageSelectorActivity;
import com.dorlaria.camera.opencamera.CameraActivity;

public class CameraUtils {

    /**
     * 拍照
     */
    public static void takePhoto(int request, Activity activity) {
        // Uses 0 for both maxWidth and maxHeight.
        takePhoto(request, activity, 0, 0);
    }

    /**
     * 拍照 并 压缩成针对宽、高的尺寸
     */
    public static void takePhoto(int request, Activity activity, int width, int height) {
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("maxWidth", width);
        intent.putExtra("maxHeight", height);
        activity.startActivityForResult(intent, request);
    }

    /**
     * 选择图片
     */
    public static void selectPhoto(int request, Activity activity, int count) {
        ImageSelectorActivity.start(activity, request, count, true, true, true);
    }

    //拍视频
    public static void takeVideo(int request, Activity activity, long duration) {
        // Sends "takeVideo" true with "maxDuration" in place of the size extras the photo path
        // uses.
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("takeVideo", true);
        intent.putExtra("maxDuration", duration);
        activity.startActivityForResult(intent, request);
    }
}
