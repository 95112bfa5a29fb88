/*
 * Checks camera and microphone access, either by opening the hardware or by asking the permission
 * system, and tells the user by toast which grant is missing.
 */
package com.dorlaria.meeting.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.dorlaria.activity.BaseActivity;

public class PermissionUtil {
    /**
     * 检测相机权限
     */
    public static boolean isCameraPermission(Context context) {
        // Access is tested by opening the default camera and releasing it at once. Any failure
        // gives false, including a busy camera. Camera.open() returns null when there is no back
        // camera; the release then throws, so that case is false too.
        try {
            Camera camera = Camera.open();
            camera.release();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检测麦克风权限
     */
    public static boolean isVoicePermission(Context context) {
        try {
            // 22050 Hz mono 16-bit PCM is used only as a probe. If startRecording throws or the
            // state stays stopped, false is returned. The recorder is released on every path after
            // it is constructed.
            int sampleRate = 22050; // 设置采样率
            int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            try {
                record.startRecording();
            } catch (Exception e) {
                record.release();
                return false;
            }
            if (record.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED) {
                record.release();
                return false;
            } else {
                record.release();
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查相机和麦克风权限，未开启时提示
     */
    public static void requestPermission(BaseActivity activity, Context context) {
        // Only shows a long toast for camera and for microphone when that permission is not
        // granted. Both toasts can appear, and no request dialog is opened.
        int permissionCheckRead = ContextCompat.checkSelfPermission(context,
                Manifest.permission.CAMERA);
        if (permissionCheckRead != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "相机权限未开启，请设置", Toast.LENGTH_LONG).show();
        }
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "麦克风权限尚未开启，请设置", Toast.LENGTH_LONG).show();
        }
    }

}
