package android.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.log.L;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays a ring tone in a loop. init takes the sound either as an open file descriptor or, when
 * that is null, as a raw resource id; it returns null when the sound cannot be opened.
 */
public class RingUtil {
    public static MediaPlayer init(Context context, AssetFileDescriptor afd, int rawResId) {
        AssetFileDescriptor opened = null;
        MediaPlayer player = null;
        try {
            if (afd == null) {
                if (rawResId == 0) {
                    return null;
                }
                afd = opened = context.getResources().openRawResourceFd(rawResId);
            }
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_RING);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setLooping(true);
            player.prepare();
            return player;
        } catch (IOException | RuntimeException e) {
            L.w("ring not played: " + e);
            if (player != null) {
                player.release();
            }
            return null;
        } finally {
            if (opened != null) {
                try {
                    opened.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static void playRing(MediaPlayer player) {
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public static void releaseRingtone(MediaPlayer player) {
        if (player != null) {
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
    }
}
