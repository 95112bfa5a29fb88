/*
 * Connects the call and UI modules to the audio device layer through one handler queue. The
 * container passes messages to onMessage. They go onto the AudioProcessor queue, which either
 * forwards them to AudioHandler or answers by sending new messages back through the container.
 * setContainer must run before anything else. It creates the AudioHandler, registers the broadcast
 * receiver and pushes the first audio parameters to the call module. Audio settings are kept in
 * DebuggingPreferences. Incoming config messages (what 4030) update those settings. A settings
 * change can then trigger fresh parameter messages to the call module.
 */
package vulture.module.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.log.L;
import android.os.Handler;
import android.os.Message;
import android.utils.BaseUtils;
import android.utils.SafeHandler;

import com.valvirex.shared.call.CallState;

import vulture.debug.DebuggingPreferences;
import vulture.module.base.IAinemoModule;
import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;

public class AudioModule implements IAinemoModule {

    private static final String TAG = "AudioModule";
    /**
     * Holds the settings that getAudioFeature, updateAudioFeatureAndDeviceParam and
     * handleSetAudioConfig read and write.
     */
    private DebuggingPreferences mPref;

    public AudioModule(Context context) {
        // mContext is needed before the preferences are built, so this assignment must come first.
        this.mContext = context;
        this.mPref = new DebuggingPreferences(mContext);
    }

    @Override
    public ModuleTag getModuleTag() {
        return ModuleTag.AUDIO_MODULE;
    }

    /**
     * Every message goes to the processor whatever its source tag. Because of this, all audio work
     * happens on that handler's thread, in arrival order.
     */
    @Override
    public void onMessage(ModuleTag moduleTag, Message message) {
        mAudioProcessor.sendMessage(message);
    }

    @Override
    public void setContainer(IModuleContainer moduleContainer) {
        // mContainer is stored before updateAudioFeatureAndDeviceParam runs, because that method
        // sends through it.
        this.mContainer = moduleContainer;
        this.mAudioHandler = new AudioHandler(mContext, moduleContainer);
        register();
        // forceUpdate true makes the first call send the DRC gain as well as the feature mask.
        // Since mAudioFeatures starts at 0, the feature message goes out too.
        updateAudioFeatureAndDeviceParam(true);
    }

    private void register() {
        // register audio state change listener
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dragoon.android.broadcast.audio");
        mContext.registerReceiver(callAudioReceiver, filter);
    }

    @Override
    public void destroy() {
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered, so destroy is only valid after setContainer.
        mContext.unregisterReceiver(callAudioReceiver);
    }

    public boolean switchMicMute() {
        L.i(TAG, "switchMicMute");
        return mAudioHandler.switchMicMute();
    }

    public boolean switchSpeakerMute() {
        return mAudioHandler.switchSpeakerMute();
    }

    /**
     * AudioHandler offers only a toggle, so it is called only when the wanted state differs from
     * the current one. Repeating the same flag does nothing.
     */
    public void setSpeakerMute(boolean flag) {
        if (flag != mAudioHandler.isMuteOutput()) {
            L.i(TAG, "setSpeakerMute:" + flag);
            mAudioHandler.switchSpeakerMute();
        }
    }

    public void switchSpeakerOnMode(boolean on) {
        L.i(TAG, "switchSpeakerOnMode flag: " + on);
        mAudioHandler.switchSpeakerOnMode(on);
    }

    public void setMicMute(boolean mute) {
        L.i(TAG, "setMicMute mute: " + mute + ", muteInput: " + mAudioHandler.isMuteInput());
        // Same toggle-only rule as setSpeakerMute. For example, setMicMute(true) while input is
        // already muted leaves it muted.
        if (mute != mAudioHandler.isMuteInput()) {
            mAudioHandler.switchMicMute();
        }
    }

    public void resumeAudioState() {
        mAudioHandler.resumeAudioState();
    }

    public boolean checkMicEnable() {
        return mAudioHandler.isAudioEnable();
    }

    public boolean isMuteInput() {
        return mAudioHandler.isMuteInput();
    }

    public boolean headsetOrBtConnected() {
        return mAudioHandler.isHeadsetOrBtConnected();
    }

    /**
     * Returns one of two fixed masks, picked only by the AEC preference. It is read on every call,
     * so a preference change shows up right away.
     */
    private int getAudioFeature() {
        int audioFeature;
        if (this.mPref.isEnableAEC()) {
            audioFeature = 478;
        } else {
            audioFeature = 466;
        }
        L.i(TAG, "getAudioFeature audioFeature = " + audioFeature);
        return audioFeature;
    }


    protected void sendAudioReadyMessage() {
        // what 3022 is sent to the activity proxy module with no payload.
        Message audioReadyMessage = Message.obtain();
        audioReadyMessage.what = 3022;
        mContainer.sendMessage(getModuleTag(), ModuleTag.ACTIVITY_PROXY_MODULE, audioReadyMessage);
    }

    /**
     * Sends up to two messages to the call module. The feature/AEC message goes only when the mask
     * changed since the last send. The DRC gain message goes only when forceUpdate is set.
     */
    private void updateAudioFeatureAndDeviceParam(boolean forceUpdate) {
        // mAudioFeatures caches the last mask sent. If AEC is unchanged, this call sends no
        // feature message.
        if (mAudioFeatures != getAudioFeature()) {
            mAudioFeatures = getAudioFeature();

            Message msg = Message.obtain();
            msg.what = 3029;
            // AEC mode is 1 when AEC is enabled and 2 otherwise. The AE delay is always 100.
            msg.getData().putInt("audioAECMode", this.mPref.isEnableAEC() ? 1 : 2);
            msg.getData().putInt("aeFeatureMask", mAudioFeatures);
            msg.getData().putInt("audioAEDelay", 100);
            mContainer.sendMessage(getModuleTag(), ModuleTag.CALL_MODULE, msg);
        }

        // DRC gain is not tracked in mAudioFeatures, so it is sent only when the caller asks. That
        // happens at setup and when handleSetAudioConfig saved a new gain.
        if (forceUpdate) {
            Message msg = Message.obtain();
            msg.what = 3031;
            msg.getData().putDouble("outDRCGain", this.mPref.getOutDRCGain() );
            mContainer.sendMessage(getModuleTag(), ModuleTag.CALL_MODULE, msg);
        }

    }

    /**
     * Every field arrives as an optional string in the message bundle. Fields rejected by
     * BaseUtils.isNotEmpty are left alone. Out-of-range values are dropped without a log.
     * Integer.parseInt and Float.parseFloat throw NumberFormatException on non-numeric text, and
     * nothing in this method catches it.
     */
    private void handleSetAudioConfig(Message message) {
        String embedAEC      = message.getData().getString("embedAEC");
        String audioSource   = message.getData().getString("audioSource");
        String streamType    = message.getData().getString("streamType");
        String captureSampleRate   = message.getData().getString("captureSampleRate");
        String renderSampleRate   = message.getData().getString("renderSampleRate");
        String outDRCGain    = message.getData().getString("outDRCGain");

        L.i(TAG, "Audio Configs: " +
                "embedAEC=" + embedAEC +
                ", audioSource=" + audioSource +
                ", streamType=" + streamType +
                ", captureSampleRate=" + captureSampleRate +
                ", renderSampleRate=" + renderSampleRate +
                ", outDRCGain=" + outDRCGain );

        boolean forceUpdate = false;

        if (BaseUtils.isNotEmpty(embedAEC)) {
            // After trimming, the value "true" in any case turns the AEC preference and AE dump
            // off. Any other non-empty value turns AEC on. The change reaches the call module
            // through the mask comparison in updateAudioFeatureAndDeviceParam.
            if (embedAEC.trim().equalsIgnoreCase("true")) {
                this.mPref.setEnableAEC(false);
                this.mPref.setEnableAudioAEDump(false);
            } else {
                this.mPref.setEnableAEC(true);
            }
        }

        if (BaseUtils.isNotEmpty(audioSource)) {
            int source = Integer.parseInt(audioSource.trim());
            // For example, "5" is saved and "9" is ignored.
            if (source >= 0 && source <= 7) { // accepted audio sources 0~7
                this.mPref.setCapAudioSource(source);
            }
        }

        if (BaseUtils.isNotEmpty(streamType)) {
            int type = Integer.parseInt(streamType.trim());
            if (type >= 0 && type <= 3) { // accepted stream types 0~3
                this.mPref.setPlayStreamType(type);
            }
        }

        if (BaseUtils.isNotEmpty(captureSampleRate)) {
            int sampleRate = Integer.parseInt(captureSampleRate.trim());
            // (8, 16, 44.1, 48)
            if (sampleRate == 16000
                    || sampleRate == 8000
                    || sampleRate == 44100
                    || sampleRate == 48000) {
                // The rate must be one of the four listed values. It is written only when it
                // differs from the stored one. A rate change alone sends no message from here.
                if (this.mPref.getCapSampleRate() != sampleRate){
                    this.mPref.setCapSampleRate(sampleRate);
                }
            }
        }

        if (BaseUtils.isNotEmpty(renderSampleRate)) {
            int sampleRate = Integer.parseInt(renderSampleRate.trim());
            // (16, 44.1, 48)
            if (sampleRate == 16000
                    || sampleRate == 44100
                    || sampleRate == 48000) {
                if (this.mPref.getPlaySampleRate() != sampleRate){
                    this.mPref.setPlaySampleRate(sampleRate);
                }
            }
        }

        if (BaseUtils.isNotEmpty(outDRCGain)) {
            float gain = Float.parseFloat(outDRCGain.trim());
            // The gain must be strictly between 0 and 10 and differ from the stored value. For
            // example, "2.5" against a stored 1.0 is saved and sets forceUpdate, so a 3031 message
            // with 2.5 is sent. "10" is rejected.
            if (this.mPref.getOutDRCGain() != gain && gain > 0 && gain < 10) {
                this.mPref.setOutDRCGain(gain);
                forceUpdate = true;
            }
        }

        // Always called, so an AEC change is pushed even when no gain was given.
        updateAudioFeatureAndDeviceParam(forceUpdate);
    }

    /**
     * Runs every module message on one handler. SafeHandler hands the owning AudioModule to
     * handleMessage, which reaches the module's private fields through it.
     */
    private static final class AudioProcessor extends SafeHandler<AudioModule> {

        private AudioProcessor(AudioModule module) {
            super(module);
        }

        @Override
        public void handleMessage(AudioModule module, Message msg) {
            L.i(TAG, "handleMessage:" + msg.what);
            switch (msg.what) {
                case 3003: {
                    // The state comes in as a Serializable under "state". On disconnect, the
                    // handler is told about the change first and then closed.
                    CallState state = (CallState) msg.getData().getSerializable("state");
                    module.mAudioHandler.handleCallStateChanged(state);
                    if (state == CallState.CALL_STATE_DISCONNECTED) {
                        module.mAudioHandler.close();
                    }
                    break;
                }
                case 3009: {
                    // The ready notice goes to the activity proxy before the stream request is
                    // passed to AudioHandler.
                    module.sendAudioReadyMessage();
                    String sourceId = msg.getData().getString("sourceId");
                    module.mAudioHandler.handleAudioStreamRequested(sourceId);
                    break;
                }
                case 3010: {
                    String sourceId = msg.getData().getString("sourceId");
                    module.mAudioHandler.handleAudioStreamReleased(sourceId);
                    break;
                }
                case 3011: {
                    String sourceId = msg.getData().getString("sourceId");
                    // The channel index is read from the "datasourceKey" int. If the key is
                    // missing, getInt returns 0.
                    int channelIndex = msg.getData().getInt("datasourceKey");
                    module.mAudioHandler.handleAudioStreamReceived(sourceId, channelIndex);
                    break;
                }
                case 3012: {
                    String sourceId = msg.getData().getString("sourceId");
                    int channelIndex = msg.getData().getInt("datasourceKey");
                    module.mAudioHandler.handleAudioStreamRemoved(sourceId, channelIndex);
                    break;                
                }
                // 3034 arrives from callAudioReceiver. It is relayed as a new empty 3034 message
                // to the business module.
                case 3034: {
                    Message msgStartContent = Message.obtain();
                    msgStartContent.what = 3034;
                    module.mContainer.sendMessage(module.getModuleTag(), ModuleTag.BUSINESS_MODULE, msgStartContent);
                    break;
                }
                case 4030: {
                    module.handleSetAudioConfig(msg);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * The starting value 0 never matches either mask from getAudioFeature, so the first update
     * always sends the feature message.
     */
    private int mAudioFeatures = 0;
    /**
     * Any broadcast with the matching action is turned into message 3034 on the processor queue.
     * The actual work then runs on the handler thread, not inside onReceive.
     */
    private BroadcastReceiver callAudioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dragoon.android.broadcast.audio")) {
                mAudioProcessor.sendEmptyMessage(3034);
            }
        }
    };

    private Context mContext;
    private AudioHandler mAudioHandler;
    private IModuleContainer mContainer;
    /**
     * Built when the object is constructed. onMessage therefore has a queue even before
     * setContainer, but most cases then use mAudioHandler, which is set only in setContainer.
     */
    private Handler mAudioProcessor = new AudioProcessor(this);
}
