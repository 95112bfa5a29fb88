/*
 * Keeps one process-wide wrapper that requests and abandons transient voice-call audio focus and
 * keeps a media button receiver registered while focus is held. mIsFocused lets requestFocus and
 * releaseFocus return early when already in the target state. Focus changes from the platform
 * reach the private listener, which forwards them to the one AudioFocusChangeListener last set.
 */
package vulture.module.audio;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.log.L;
import android.media.AudioManager;

/**
 * Wrapper class for audio manager audio focus methods.
 */
public class AudioFocusManager {

    private static final String TAG = "AudioFocusManager";

    /**
     * Created lazily by getInstance; the Context from the first call supplies the AudioManager and
     * package name, and Contexts passed later are ignored.
     */
    private static AudioFocusManager mInstance = null;
    /**
     * Holds one listener; setting another replaces it, and null stops forwarding.
     */
    private AudioFocusChangeListener mAudioFocusChangesListener = null;
    private ComponentName headsetButtonReceiver = null;
    private AudioManager mAudioManager = null;
    private volatile boolean mIsFocused = false;

    /**
     * Interface to define a method to receive audio focus changed status.
     */
    public interface AudioFocusChangeListener {
        public void onAudioFocusStateChanged(int focusState);
    }

    private AudioFocusManager(Context context) {
        mAudioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        headsetButtonReceiver = new ComponentName(context.getPackageName(),
                BroadcastReceiver.class.getName());
    }

    public static AudioFocusManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new AudioFocusManager(context);
        }
        return mInstance;
    }

    public void setAudioFocusChangeListener(AudioFocusChangeListener listener) {
        mAudioFocusChangesListener = listener;
    }

    /**
     * Asks for transient voice-call focus. mIsFocused is set only when granted, so a refused
     * request can be retried. The media button receiver is unregistered again if the request is
     * refused.
     */
    public void requestFocus() {
        if (mIsFocused) {
            L.w(TAG, "requestFocus, current state is focused");
            return;
        }
        // register to get Headset button event
        mAudioManager.registerMediaButtonEventReceiver(headsetButtonReceiver);

        int result = mAudioManager.requestAudioFocus(focusChangedListener,
                AudioManager.STREAM_VOICE_CALL,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            L.i(TAG, "requestFocus, request focus success");
            mIsFocused = true;
        } else {
            L.i(TAG, "requestFocus, request focus failed");
            mAudioManager.unregisterMediaButtonEventReceiver(headsetButtonReceiver);
        }
    }

    /**
     * The receiver is unregistered before abandoning; mIsFocused is cleared only when the abandon
     * is granted, so after a refused abandon the state stays focused and a later call tries again.
     */
    public void releaseFocus() {
        if (!mIsFocused) {
            L.w(TAG, "releaseFocus, current state isn't focused");
            return;
        }
        mAudioManager.unregisterMediaButtonEventReceiver(headsetButtonReceiver);
        int result = mAudioManager.abandonAudioFocus(focusChangedListener);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            L.i(TAG, "releaseFocus, request focus success");
            mIsFocused = false;
        } else {
            L.i(TAG, "releaseFocus, request focus failed");
        }
    }

    /**
     * The same instance is passed to requestAudioFocus and abandonAudioFocus, because the platform
     * matches an abandon to its request by this listener.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangedListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusState) {
            L.i(TAG, "audio focus changed to " + focusState);
            if (mAudioFocusChangesListener != null) {
                mAudioFocusChangesListener.onAudioFocusStateChanged(focusState);
            }
        }

    };

}
