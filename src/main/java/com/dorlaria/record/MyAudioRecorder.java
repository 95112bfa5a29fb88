package com.dorlaria.record;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.interfaces.IRecordListener;
import com.dorlaria.file.FilePathConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 录音器：用 MediaRecorder 录成 AAC（m4a），录音时每 200ms 把音量（分贝）通知监听
 */
public class MyAudioRecorder {

    private static final int DECIBEL_INTERVAL = 200;

    private MediaRecorder mRecorder;
    private String mFilePath;
    private boolean isRunning = false;
    private final List<IRecordListener> listeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable decibelTask = new Runnable() {
        @Override
        public void run() {
            if (!isRunning || mRecorder == null) {
                return;
            }
            int amplitude = 0;
            try {
                amplitude = mRecorder.getMaxAmplitude();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 振幅 1..32767 对应 0..90 分贝
            double decibel = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
            for (IRecordListener listener : new ArrayList<>(listeners)) {
                listener.recordDecibel(decibel);
            }
            mHandler.postDelayed(this, DECIBEL_INTERVAL);
        }
    };

    /**
     * 准备录音文件和录音器
     */
    public void prepare() {
        release();
        String dir = FilePathConstants.APP_AUDIO_ROOT_PATH;
        if (TextUtils.isEmpty(dir)) {
            dir = BaseApp.getInstance().getApplicationInstance().getCacheDir().getAbsolutePath() + "/audio/";
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        mFilePath = new File(folder, "voice_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setAudioSamplingRate(16000);
            mRecorder.setAudioEncodingBitRate(32000);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            release();
            notifyError(e.getMessage());
        }
    }

    public void startRecording() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.start();
            isRunning = true;
            mHandler.postDelayed(decibelTask, DECIBEL_INTERVAL);
        } catch (Exception e) {
            e.printStackTrace();
            release();
            notifyError(e.getMessage());
        }
    }

    /**
     * 停止录音，返回录音文件路径；没有在录音时返回 null
     */
    public String stopRecording() {
        if (!isRunning || mRecorder == null) {
            return null;
        }
        isRunning = false;
        mHandler.removeCallbacks(decibelTask);
        try {
            mRecorder.stop();
        } catch (Exception e) {
            // 录音时间过短时 stop 会失败，文件无效
            e.printStackTrace();
            new File(mFilePath).delete();
            return null;
        }
        return mFilePath;
    }

    public void release() {
        isRunning = false;
        mHandler.removeCallbacks(decibelTask);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * 录音已按 AAC 压缩，文件存在时原样返回路径
     */
    public String enCodeRecodeFile(String filePath) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            return null;
        }
        return filePath;
    }

    public void registerRecordListener(IRecordListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterRecordListener(IRecordListener listener) {
        listeners.remove(listener);
    }

    private void notifyError(String msg) {
        for (IRecordListener listener : new ArrayList<>(listeners)) {
            listener.recordError(msg);
        }
    }
}
