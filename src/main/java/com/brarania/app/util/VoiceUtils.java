package com.brarania.app.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 依次播放 assets 中的语音片段（如 "公斤.mp3"）。播放时把媒体音量调到最大，
 * restoreStreamVolume 恢复原音量；缺少的片段跳过。
 */
public class VoiceUtils {

    private static final String TAG = "VoiceUtils";

    private final Context mContext;
    private final AudioManager mAudioManager;
    private final LinkedList<String> mQueue = new LinkedList<>();
    private MediaPlayer mPlayer;
    private int mSavedVolume = -1;

    public VoiceUtils(Context context) {
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    public void playVoice(String name) {
        List<String> names = new ArrayList<>();
        names.add(name);
        playVoice(names);
    }

    /**
     * 停止正在播放的语音，改为依次播放 names
     */
    public void playVoice(List<String> names) {
        end();
        mQueue.addAll(names);
        raiseStreamVolume();
        playNext();
    }

    /**
     * 停止播放并清空队列
     */
    public void end() {
        mQueue.clear();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void restoreStreamVolume() {
        if (mSavedVolume >= 0 && mAudioManager != null) {
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSavedVolume, 0);
            mSavedVolume = -1;
        }
    }

    private void raiseStreamVolume() {
        if (mSavedVolume < 0 && mAudioManager != null) {
            mSavedVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                    mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        }
    }

    private void playNext() {
        while (!mQueue.isEmpty()) {
            String name = mQueue.poll();
            try {
                AssetFileDescriptor afd = mContext.getAssets().openFd(name);
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                        if (mPlayer == mp) {
                            mPlayer = null;
                            playNext();
                        }
                    }
                });
                player.prepare();
                mPlayer = player;
                player.start();
                return;
            } catch (Exception e) {
                Log.w(TAG, "skip voice " + name + ": " + e);
            }
        }
    }
}
