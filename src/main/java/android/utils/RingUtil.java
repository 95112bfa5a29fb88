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
        try {
            if (afd == null) {
                if (rawResId == 0) {
                    return null;
                }
                afd = context.getResources().openRawResourceFd(rawResId);
            }
            MediaPlayer player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_RING);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setLooping(true);
            player.prepare();
            return player;
        } catch (IOException | RuntimeException e) {
            L.w("ring not played: " + e);
            return null;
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
