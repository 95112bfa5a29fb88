package com.valvirex.sdk.base.widget;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

/**
 * The call volume: the volume keys step the given audio stream up or down and show the volume
 * view for a moment. Going down from the lowest step mutes, and going up from mute unmutes; the
 * MuteCallback hears of each change of mute.
 */
public class VolumeManager {
    public interface MuteCallback {
        void muteChanged(boolean muted);
    }

    private static final long SHOW_MS = 1500;

    private final AudioManager audioManager;
    private final View volumeView;
    private final int stream;
    private MuteCallback muteCallback;
    private boolean muted;
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            volumeView.setVisibility(View.GONE);
        }
    };

    public VolumeManager(Context context, View volumeView, int stream) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.volumeView = volumeView;
        this.stream = stream;
    }

    public void setMuteCallback(MuteCallback callback) {
        muteCallback = callback;
    }

    public void onVolumeUp() {
        if (muted) {
            setMuted(false);
        } else {
            audioManager.adjustStreamVolume(stream, AudioManager.ADJUST_RAISE, 0);
        }
        show();
    }

    public void onVolumeDown() {
        if (!muted && audioManager.getStreamVolume(stream) <= audioManager.getStreamMinVolume(stream)) {
            setMuted(true);
        } else if (!muted) {
            audioManager.adjustStreamVolume(stream, AudioManager.ADJUST_LOWER, 0);
        }
        show();
    }

    public void onVolumeMute() {
        setMuted(true);
    }

    public void onVolumeUnmute() {
        setMuted(false);
    }

    private void setMuted(boolean mute) {
        if (muted != mute) {
            muted = mute;
            if (muteCallback != null) {
                muteCallback.muteChanged(mute);
            }
        }
    }

    private void show() {
        if (volumeView != null) {
            volumeView.setVisibility(View.VISIBLE);
            volumeView.removeCallbacks(hide);
            volumeView.postDelayed(hide, SHOW_MS);
        }
    }
}
