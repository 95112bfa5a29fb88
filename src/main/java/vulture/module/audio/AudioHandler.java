/*
 * Drives call audio: on call connect and disconnect it sets the audio mode, rebuilds capture and
 * playback, and takes or releases audio focus. Stream events route source ids: the outgoing id
 * goes to both the capture and the player loopback, while incoming ids are stored in the player's
 * content or people slot by source key. Route selection lives in resumeAudioState, which call
 * connect, speaker switches, headset changes and focus regain all call. Microphone and speaker
 * mute toggles are reported to the call module as messages through the module container.
 */
package vulture.module.audio;

import android.content.Context;
import android.log.L;
import android.media.AudioManager;
import android.os.Build;
import android.os.Message;

import com.valvirex.shared.call.CallState;

import vulture.debug.DebuggingPreferences;
import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;

public class AudioHandler implements HeadsetManager.HeadsetChangeListener,
        AudioFocusManager.AudioFocusChangeListener {
    private static final String TAG = "AudioHandler";
    private AudioCapture mCapture;
    private AudioPlay mPlayer;
    private IModuleContainer mContainer;
    private boolean mMuteInput = false;
    private boolean mMuteOutput = false;

    /**
     * True when the user chose the earpiece over the loudspeaker; resumeAudioState consults it
     * only when neither a Bluetooth nor a wired headset is connected.
     */
    private boolean mEarphoneMode = false;

    private DebuggingPreferences mPref;
    private AudioManager mAudioManager;
    private HeadsetManager mHeadsetManager;
    private AudioFocusManager mAudioFocusManager;
    /**
     * Speaker mute as it was when focus was lost, so regaining focus unmutes only if the user had
     * not muted.
     */
    private boolean mAudioMuteBeforeFocusLoss = false;
    /**
     * Keeps a loss from being handled twice; reset on connect and set on disconnect.
     */
    private boolean mFocusLoss = false;

    /**
     * The same broadcast action is sent by AudioCapture when capture fails.
     */
    public final static String CALL_AUDIO = "com.dragoon.android.broadcast.audio";

    public AudioHandler(Context context, IModuleContainer container) {

        mContainer = container;

        mCapture = new AudioCapture(context);
        mPlayer = new AudioPlay();
        mAudioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
        mPref = new DebuggingPreferences(context);
        L.i(TAG, "AudioHandler Constructor: manufacture = " + Build.MANUFACTURER
                + ", model = " + Build.MODEL + ", version = "
                + Build.VERSION.RELEASE);
        // register headset change listener
        mHeadsetManager = HeadsetManager.getInstance(context);
        // This handler is passed as the listener; its onHeadsetStateChanged implements that
        // interface.
        mHeadsetManager.setBluetoothChangeListener(this);

        mAudioFocusManager = AudioFocusManager.getInstance(context);
        mAudioFocusManager.setAudioFocusChangeListener(this);
    }

    public void close() {

        L.i(TAG, "AudioHandler close");
        // recover mode to normal
        mAudioManager.setMode(AudioManager.MODE_NORMAL);

        mCapture.stopCapture();

        mPlayer.stopPlay();

        mHeadsetManager.unregister();

        mEarphoneMode = false;
    }

    public void handleCallStateChanged(CallState state) {

        if (state == CallState.CALL_STATE_CONNECTED) {
            // Routing is applied first; stopCapture then joins any earlier reader and releases the
            // old recorder so initRecorder starts fresh. The source id is cleared, so captured
            // frames are dropped until handleAudioStreamRequested supplies one.
            resumeAudioState();

            // start capture
            mCapture.stopCapture();
            // Embedded AEC is requested when the preference reports AEC disabled, the inverse of
            // the preference flag.
            mCapture.initRecorder(mPref.getCapAudioSource(),
                    mPref.getCapSampleRate(), !mPref.isEnableAEC());
            mCapture.setSourceId(null);
            mCapture.startCapture();

            mPlayer.setLoopbackSourceId(null);

            // set audio mode
            mAudioManager.setMode(mPref.getAudioMode());

            mHeadsetManager.register();
            mAudioFocusManager.requestFocus();
            // Reset so the next focus loss saves the current speaker mute.
            mFocusLoss = false;
            // player start
            mPlayer.stopPlay();
            mPlayer.initPlay(mPref.getPlayStreamType(),
                    mPref.getPlaySampleRate());

            mPlayer.startPlay();
        } else if (state == CallState.CALL_STATE_DISCONNECTED) {
            // recover mode to normal
            mAudioManager.setMode(AudioManager.MODE_NORMAL);

            mPlayer.setLoopbackSourceId(null);
            mPlayer.setContentSourceId(null);
            mPlayer.setPeopleSourceId(null);
            mPlayer.stopPlay();

            mCapture.setSourceId(null);
            mCapture.stopCapture();

            if (mPlayer.getPeopleSourceId() == null
                    && mPlayer.getContentSourceId() == null) {
                mPlayer.stopPlay();
                mAudioFocusManager.releaseFocus();
                // Setting the flag here makes a later loss callback skip saving and muting.
                mFocusLoss = true;
                // Only the flag is reset, without calling mPlayer.setMute, so the next call's
                // first speaker toggle starts from unmuted.
                mMuteOutput = false;
            }
        }
    }

    public void handleAudioStreamRequested(String sourceId) {

        L.i(TAG, "AudioHandler handleAudioStreamRequested sourceId="
                + sourceId);
        mCapture.setSourceId(sourceId);
        mPlayer.setLoopbackSourceId(sourceId);
    }

    public void handleAudioStreamReleased(String sourceId) {

        L.i(TAG, "AudioHandler handleAudioStreamReleased sourceId = " + sourceId);
        mCapture.setSourceId(null);
        mPlayer.setLoopbackSourceId(null);
    }

    public void handleAudioStreamReceived(String sourceId, int sourceKey) {
        L.i(TAG, "AudioHandler handleAudioStreamReceived sourceId = " + sourceId
                + ", sourceKey = " + sourceKey);

        // Key 2 fills the content slot; any other key, such as 1, fills the people slot.
        // handleAudioStreamRemoved clears the slot the same way and ignores sourceId.
        if (sourceKey == 2) {
            mPlayer.setContentSourceId(sourceId);
        } else {
            mPlayer.setPeopleSourceId(sourceId);
        }
    }

    public void handleAudioStreamRemoved(String sourceId, int sourceKey) {
        L.i(TAG, "AudioHandler handleAudioStreamRemoved sourceId = " + sourceId
                + ", sourceKey = " + sourceKey);

        if (sourceKey == 2) {
            mPlayer.setContentSourceId(null);
        } else {
            mPlayer.setPeopleSourceId(null);
        }

    }

    /**
     * Flips the flag, applies it to capture and sends message 3028 carrying an audioEvent string
     * to the call module; from unmuted it sends "microphone mute" and returns true.
     */
    public boolean switchMicMute() {
        L.i(TAG, "AudioHandler switchMicMute mMuteInput: " + mMuteInput);
        mMuteInput = !mMuteInput;
        mCapture.setMute(mMuteInput);
        String audioMsg = "microphone " + (mMuteInput ? "mute" : "unmute");
        Message msg = Message.obtain();
        msg.what = 3028;
        msg.getData().putString("audioEvent", audioMsg);
        mContainer.sendMessage(ModuleTag.AUDIO_MODULE,
                ModuleTag.CALL_MODULE, msg);
        return mMuteInput;
    }

    public boolean isMuteInput() {
        return mMuteInput;
    }

    public boolean switchSpeakerMute() {
        mMuteOutput = !mMuteOutput;
        mPlayer.setMute(mMuteOutput);
        String audioMsg = "speaker " + (mMuteOutput ? "mute" : "unmute");
        Message msg = Message.obtain();
        msg.what = 3028;
        msg.getData().putString("audioEvent", audioMsg);
        mContainer.sendMessage(ModuleTag.AUDIO_MODULE,
                ModuleTag.CALL_MODULE, msg);
        return mMuteOutput;
    }

    /**
     * Toggles only when the requested state differs, so no message is sent when the speaker is
     * already in that state.
     */
    public void setSpeakerMute(boolean mute) {
        L.i(TAG, "setSpeakerMute mute:" + mute + ", " + " mMuteOutput:"
                + mMuteOutput);
        if (mute != mMuteOutput) {
            switchSpeakerMute();
        }
    }

    /**
     * Sets the speaker directly, then resumeAudioState may override it: with a wired or Bluetooth
     * headset the speaker ends up off even when isOn is true. With no headset, isOn false sets
     * mEarphoneMode and keeps the speaker off.
     */
    public void switchSpeakerOnMode(boolean isOn) {
        L.i(TAG, "switchSpeakerOnMode" + " isSpeakerphoneOn: "
                + mAudioManager.isSpeakerphoneOn() + ", flag: " + isOn);
        mEarphoneMode = !isOn;
        boolean isSpeakerphoneOn = mAudioManager.isSpeakerphoneOn();
        if (isSpeakerphoneOn != isOn) {
            mAudioManager.setSpeakerphoneOn(isOn);
        }

        resumeAudioState();
    }

    public boolean isMuteOutput() {
        return mMuteOutput;
    }

    /**
     * Synchronized so concurrent callers cannot interleave mode and speaker changes. Priority runs
     * Bluetooth headset (normal mode, setBluetoothOn(true), speaker off), then wired headset
     * (speaker off), then earpiece mode (speaker off), else loudspeaker; the preference mode is
     * restored in every case but Bluetooth.
     */
    public synchronized void resumeAudioState() {
        L.i(TAG, "resumeAudioState: bluetooth: "
                + mHeadsetManager.isBTHeadsetConnected() + ", a2dp: "
                + mHeadsetManager.isBTA2DPConnected() + ", wired headset: "
                + mHeadsetManager.isWiredHeadsetConnected());

        L.i(TAG, "resumeAudioState: before setMode, mode: "
                + mAudioManager.getMode());
        if (mHeadsetManager.isBTHeadsetConnected()) {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            L.i(TAG, "resumeAudioState: before setBluetoothOn, bluetoothScoOn: "
                    + mAudioManager.isBluetoothScoOn());
            mHeadsetManager.setBluetoothOn(true);
            L.i(TAG, "resumeAudioState: before setSpeakerphoneOn, speakerOn: "
                    + mAudioManager.isSpeakerphoneOn());
            mAudioManager.setSpeakerphoneOn(false);
        } else {
            mHeadsetManager.setBluetoothOn(false);
            L.i(TAG, "resumeAudioState: before setSpeakerphoneOn, speakerOn: "
                    + mAudioManager.isSpeakerphoneOn());
            if (mHeadsetManager.isWiredHeadsetConnected()) {
                mAudioManager.setSpeakerphoneOn(false);
            } else if (mEarphoneMode) {
                mAudioManager.setSpeakerphoneOn(false);
            } else {
                mAudioManager.setSpeakerphoneOn(true);
            }

            L.i(TAG, "resumeAudioState: before setMode, mode: "
                    + mAudioManager.getMode());
            // restore audio mode
            mAudioManager.setMode(mPref.getAudioMode());
        }
        L.i(TAG, "resumeAudioState: after setMode, mode: "
                + mAudioManager.getMode());
    }

    public boolean isAudioEnable() {
        return mCapture.isAudioEnable();
    }

    public boolean isHeadsetOrBtConnected() {
        return mHeadsetManager.isBTHeadsetConnected() || mHeadsetManager.isWiredHeadsetConnected();
    }

    @Override
    public void onHeadsetStateChanged(int type, int state) {
        L.i(TAG, "onHeadsetStateChanged type: " + type + ", state: " + state);

        // Only type 0 notifies the call module: state 0 sends doubleTalkLevel 2, any other state
        // sends 0. Every type then reroutes through resumeAudioState.
        if (type == 0) {
            int doubleTalkLevel = 0;
            if (state == 0) {
                doubleTalkLevel = 2;
            }
            Message msg = Message.obtain();
            msg.what = 3028;
            msg.getData().putInt("doubleTalkLevel",
                    doubleTalkLevel);
            mContainer.sendMessage(ModuleTag.AUDIO_MODULE,
                    ModuleTag.CALL_MODULE, msg);
        }

        resumeAudioState();
    }

    @Override
    public void onAudioFocusStateChanged(int focusState) {
        // Transient and permanent loss are handled the same. The mFocusLoss guard keeps a repeated
        // loss from overwriting the saved mute with the forced one: with the speaker unmuted, a
        // loss saves false and mutes, a second loss is skipped, and gain then unmutes. Without the
        // guard the saved value would be true and gain would leave the speaker muted.
        if (focusState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            L.i(TAG, "onAudioFocusChange: loss transient!");
            if (!mFocusLoss) {
                mFocusLoss = true;
                mAudioMuteBeforeFocusLoss = isMuteOutput();
                setSpeakerMute(true);
            }
        } else if (focusState == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
            L.i(TAG,
                    "onAudioFocusChange: loss transient can duck! do nothing");

        } else if (focusState == AudioManager.AUDIOFOCUS_GAIN) {
            L.i(TAG, "onAudioFocusChange: gain focus!");
            // Acts only after a recorded loss, and restores routing as well as mute.
            if (mFocusLoss) {
                mFocusLoss = false;
                if (!mAudioMuteBeforeFocusLoss) {
                    setSpeakerMute(false);
                }
                resumeAudioState();
            }

        } else if (focusState == AudioManager.AUDIOFOCUS_LOSS) {
            L.i(TAG, "onAudioFocusChange: loss focus!");
            if (!mFocusLoss) {
                mFocusLoss = true;
                mAudioMuteBeforeFocusLoss = isMuteOutput();
                setSpeakerMute(true);
            }
        }
        L.i(TAG, "onAudioFocusChange: done! mFocusLoss is " + mFocusLoss);

    }

}
