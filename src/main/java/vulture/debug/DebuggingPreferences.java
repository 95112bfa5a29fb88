/*
 * Stores debugging and tuning settings for calls, ICE, audio and automation tests in one
 * app-private SharedPreferences file. Each getter reads one key and falls back to a default when
 * the key is absent. Each setter writes one key and commits at once. Public key and default
 * constants let other code name the same settings.
 */
package vulture.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

public class DebuggingPreferences {

    /**
     * Appended to the package name to form the file name, e.g. "com.example.app" gives
     * "com.example.app_debugging_preferences".
     */
    private static final String SETTING_DEBUGGING_FILE_SUFIX = "_debugging_preferences";

    /* Enable dba control, default is true */
    public static final String ENABLE_DBA = "enable_dba";

    /* Enable ice control, default is true */
    public static final String ENABLE_ICE = "enable_ice";

    /** Enable automation test debugging, default is false. */
    public static final String ENABLE_AUTOTEST = "enable_automation_test";

    /** The room id for automation test */
    public static final String AUTOTEST_ROOMID = "autotest_room_id";

    /**
     * Default call rate, returned by getCallRate until setCallRate stores a value.
     */
    public static final int DEFAULT_FRAME_RATE = 15;
    public static final int DEFAULT_CALL_RATE = 512;

    /**
     * Default for the automation-test switch, read by isEnableAutoTest.
     */
    public static final boolean DEDAULT_ENABLE_AUTOTEST = false;
    public static final boolean DEFAULT_ENABLE_DBA = true;
    public static final boolean DEFAULT_ENABLE_ICE = true;

    /* Enable tel control, default is false */
    public static final String ENABLE_TEL = "enable_tel";
    public static final boolean DEFAULT_ENABLE_TEL = false;

    /* Enable new fc, default is true */
    public static final String ENABLE_NEW_FC = "enable_new_fc";

    /* Event report */
    private static final String ENABLE_EVENT_REPORT = "enable_event_report";

    /** ICE stun server configuration. */
    public static final String ICE_STUN_SERVER = "ice_stun_server";
    /**
     * Default STUN server, returned by getIceStunServer until a value is stored.
     */
    public static final String DEFAULT_STUN_SERVER =  "";

    /** ICE retransmission timeout. */
    public static final String ICE_RTO = "ice_rto";
    /**
     * Default ICE retransmission timeout, returned by getIceRto when no value is stored.
     */
    public static final int DEFAULT_ICE_RTO = 500;

    /** ice retransmission number. */
    public static final String ICE_RC = "ice_rc";
    /**
     * Default ICE retransmission count, returned by getIceRc when no value is stored.
     */
    public static final int DEFAULT_ICE_RC = 5;

    /** ice retransmission spacing. */
    public static final String ICE_RM = "ice_rm";
    /**
     * Default ICE retransmission spacing, returned by getIceRm when no value is stored.
     */
    public static final int DEFAULT_ICE_RM = 16;

    /**
     * Resolutions are width_height strings. This default has the same value as RESOLUTION_180P;
     * the two variants below match RESOLUTION_360P and RESOLUTION_720P.
     */
    public static final String DEFAULT_MAX_RESOLUTION =  "320_180";
    public static final String DEFAULT_MAX_RESOLUTION_NEMO_SVC =  "640_360";
    public static final String DEFAULT_MAX_RESOLUTION_NEMO_OMAP =  "1280_720";

	/* Max resolution for Rx */
	public static final String DEFAULT_MAX_RESOLUTION_RX =  "640_360";

    /** The call rate */
    public static final String CALL_RATE = "call_rate";

    /** Auto answer constant **/
    public static final String AUTO_ANSWER = "auto_answer";

    /**
     * Call mode names as plain strings; no getter or setter in this class stores them.
     */
    public static final String CALL_MODE_AUDIO_VIDEO = "AUDIO_VIDEO";
    public static final String CALL_MODE_AUDIO_CONTENT_ONLY = "AUDIO_CONTENT_ONLY";
    public static final String CALL_MODE_AUDIO_ONLY = "AUDIO_ONLY";

    public static final String ENABLE_LIP_SYNC = "enable_lip_sync";

    public static final String ENABLE_AEC = "enable_aec";

    public static final String ENABLE_AUDIO_AE_DUMP = "enable_audio_ae_dump";

    public static final String ENABLE_AUDIO_IO_DUMP = "enable_audio_io_dump";

    public static final String ENABLE_AUDIO_CODEC_DUMP = "enable_audio_codec_dump";

    public static final String CAP_AUDIO_SOURCE = "cap_audio_source";

    public static final String CAP_SAMPLE_RATE = "cap_sample_rate";

    public static final String PLAY_STREAM_TYPE = "play_stream_type";

    public static final String PLAY_SAMPLE_RATE = "play_sample_rate";

    public static final String USING_OPENSLES  = "using_opensles_default";

    public static final String OUT_DRC_GAIN =  "out_drc_gain";

    public static final String ENABLE_SPEAKER_TEST = "enable_speaker_test";

    public static final String AUDIO_MODE = "audio_mode";

    public static final String PUSH_MODULE_ACTIVE = "push_module_active";

    /**
     * Standard resolutions in the same width_height form, e.g. "1920_1080" is 1920 wide by 1080
     * high.
     */
    public static final String RESOLUTION_180P = "320_180";
    public static final String RESOLUTION_360P = "640_360";
    public static final String RESOLUTION_720P = "1280_720";
    public static final String RESOLUTION_1080P = "1920_1080";

    /**
     * Opened once in the constructor and shared by every accessor; all reads and writes go through
     * this single file.
     */
    private SharedPreferences preferences;

    /**
     * MODE_PRIVATE keeps the file readable only by this app. Opening the same name from another
     * instance gives the same stored values.
     */
    public DebuggingPreferences(Context ctx) {
        preferences = ctx.getSharedPreferences(ctx.getPackageName() + SETTING_DEBUGGING_FILE_SUFIX, Context.MODE_PRIVATE);
    }

    /**
     * SharedPreferences throws ClassCastException if a key holds a value of another type. Keep
     * each key tied to one type, here an int.
     */
    public int getCallRate() {
        return preferences.getInt(CALL_RATE, DEFAULT_CALL_RATE);
    }

    /**
     * commit writes synchronously on the calling thread, so every setter blocks until the value is
     * saved. Its boolean result is not passed back to callers.
     */
    public void setCallRate(int rate) {
        preferences.edit().putInt(CALL_RATE, rate).commit();
    }

    public boolean isEnableDBA() {
        return preferences.getBoolean(DebuggingPreferences.ENABLE_DBA, DEFAULT_ENABLE_DBA);
    }

    public void setEnableDBA(boolean enable) {
        preferences.edit().putBoolean(DebuggingPreferences.ENABLE_DBA, enable).commit();
    }

    public boolean isEnableICE() {
        return preferences.getBoolean(DebuggingPreferences.ENABLE_ICE, DEFAULT_ENABLE_ICE);
    }

    public void setEnableICE(boolean enable) {
        preferences.edit().putBoolean(DebuggingPreferences.ENABLE_ICE, enable).commit();
    }

    public boolean isEnableTel() {
        return preferences.getBoolean(DebuggingPreferences.ENABLE_TEL, DEFAULT_ENABLE_TEL);
    }

    public void setEnableTel(boolean enable) {
        preferences.edit().putBoolean(DebuggingPreferences.ENABLE_TEL, enable).commit();
    }

    public boolean isEnableAutoTest() {
        return preferences.getBoolean(DebuggingPreferences.ENABLE_AUTOTEST, DEDAULT_ENABLE_AUTOTEST);
    }

    public void setEnableAutoTest(boolean enable) {
        preferences.edit().putBoolean(DebuggingPreferences.ENABLE_AUTOTEST, enable).commit();
    }

    /**
     * With no stored room id this returns 0, so callers cannot tell an unset id from an id of 0.
     */
    public int getAutoTestRoomId() {
        return preferences.getInt(DebuggingPreferences.AUTOTEST_ROOMID, 0);
    }

    public void setAutoTestRoomId(int roomId) {
        preferences.edit().putInt(DebuggingPreferences.AUTOTEST_ROOMID, roomId).commit();
    }

    /**
     * Stored as a string; the value is returned as stored, with no check of its format.
     */
    public String getIceStunServer() {
        return preferences.getString(DebuggingPreferences.ICE_STUN_SERVER, DebuggingPreferences.DEFAULT_STUN_SERVER);
    }

    public void setIceStunServer(String server) {
        preferences.edit().putString(DebuggingPreferences.ICE_STUN_SERVER, server).commit();
    }

    public int getIceRto() {
        return preferences.getInt(DebuggingPreferences.ICE_RTO, DebuggingPreferences.DEFAULT_ICE_RTO);
    }

    public void setIceRto(int rto) {
        preferences.edit().putInt(DebuggingPreferences.ICE_RTO, rto).commit();
    }

    public int getIceRc() {
        return preferences.getInt(DebuggingPreferences.ICE_RC, DebuggingPreferences.DEFAULT_ICE_RC);
    }

    public void setIceRc(int rc) {
        preferences.edit().putInt(DebuggingPreferences.ICE_RC, rc).commit();
    }

    public int getIceRm() {
        return preferences.getInt(DebuggingPreferences.ICE_RM, DebuggingPreferences.DEFAULT_ICE_RM);
    }

    public void setIceRm(int rm) {
        preferences.edit().putInt(DebuggingPreferences.ICE_RM, rm).commit();
    }

    /**
     * Auto answer is off unless set; the false default is written inline, not as a named constant.
     */
    public boolean isAutoAnswer() {
        return preferences.getBoolean(DebuggingPreferences.AUTO_ANSWER, false);
    }

    public void setAutoAnswer(boolean value) {
        preferences.edit().putBoolean(DebuggingPreferences.AUTO_ANSWER, value).commit();
    }

    /**
     * Lip sync defaults to on through an inline literal rather than a DEFAULT_ constant.
     */
    public boolean isEnableLipSync() {
        return preferences.getBoolean(DebuggingPreferences.ENABLE_LIP_SYNC, true);
    }

    public void setEnableLipSync(boolean value) {
        preferences.edit().putBoolean(DebuggingPreferences.ENABLE_LIP_SYNC, value).commit();
    }

    /**
     * Echo cancellation defaults to on through an inline literal.
     */
    public boolean isEnableAEC() {
        return preferences.getBoolean(DebuggingPreferences.ENABLE_AEC, true);
    }

    public void setEnableAEC(boolean value) {
        preferences.edit().putBoolean(DebuggingPreferences.ENABLE_AEC, value).commit();
    }

    /**
     * The dump switches (AE, IO and codec) all default to off.
     */
    public boolean isEnableAudioAEDump() {
        return preferences.getBoolean(DebuggingPreferences.ENABLE_AUDIO_AE_DUMP, false);
    }

    public void setEnableAudioAEDump(boolean value) {
        preferences.edit().putBoolean(DebuggingPreferences.ENABLE_AUDIO_AE_DUMP, value).commit();
    }

    public boolean isEnableAudioIODump() {
        return preferences.getBoolean(DebuggingPreferences.ENABLE_AUDIO_IO_DUMP, false);
    }

    public void setEnableAudioIODump(boolean value) {
        preferences.edit().putBoolean(DebuggingPreferences.ENABLE_AUDIO_IO_DUMP, value).commit();
    }

    public boolean isEnableAudioCodecDump() {
        return preferences.getBoolean(DebuggingPreferences.ENABLE_AUDIO_CODEC_DUMP, false);
    }

    public void setEnableAudioCodecDump(boolean value) {
        preferences.edit().putBoolean(DebuggingPreferences.ENABLE_AUDIO_CODEC_DUMP, value).commit();
    }

    /**
     * The default 7 is an inline literal with no named constant; a stored value replaces it.
     */
    public int getCapAudioSource(){
        return preferences.getInt(DebuggingPreferences.CAP_AUDIO_SOURCE, 7);
    }

    public void setCapAudioSource(int value) {
        preferences.edit().putInt(DebuggingPreferences.CAP_AUDIO_SOURCE, value).commit();
    }

    /**
     * Capture sample rate defaults to 16000, the same default as the playback rate.
     */
    public int getCapSampleRate() {
        return preferences.getInt(DebuggingPreferences.CAP_SAMPLE_RATE, 16000);
    }

    public void setCapSampleRate(int value) {
        preferences.edit().putInt(DebuggingPreferences.CAP_SAMPLE_RATE, value).commit();
    }

    /**
     * Playback stream type defaults to 0 when unset.
     */
    public int getPlayStreamType() {
        return preferences.getInt(DebuggingPreferences.PLAY_STREAM_TYPE, 0);
    }

    public void setPlayStreamType(int value) {
        preferences.edit().putInt(DebuggingPreferences.PLAY_STREAM_TYPE, value).commit();
    }

    public int getPlaySampleRate() {
        return preferences.getInt(DebuggingPreferences.PLAY_SAMPLE_RATE, 16000);
    }

    public void setPlaySampleRate(int value) {
        preferences.edit().putInt(DebuggingPreferences.PLAY_SAMPLE_RATE, value).commit();
    }

    /**
     * Output DRC gain defaults to 1.0f and is stored as a float. Reading it after another type was
     * stored under this key throws ClassCastException.
     */
    public float getOutDRCGain() {
        return preferences.getFloat(DebuggingPreferences.OUT_DRC_GAIN, 1.0f);
    }

    public void setOutDRCGain(float value) {
        preferences.edit().putFloat(DebuggingPreferences.OUT_DRC_GAIN, value).commit();
    }

    /**
     * The default comes from AudioManager.MODE_IN_COMMUNICATION, so an unset mode matches the
     * platform constant.
     */
    public int getAudioMode() {
        return preferences.getInt(DebuggingPreferences.AUDIO_MODE, AudioManager.MODE_IN_COMMUNICATION);
    }

    public void setAudioMode(int value) {
        preferences.edit().putInt(DebuggingPreferences.AUDIO_MODE, value).commit();
    }

    /**
     * Speaker test is off unless set.
     */
    public boolean isEnableSpeakerTest() {
        return preferences.getBoolean(DebuggingPreferences.ENABLE_SPEAKER_TEST, false);
    }

    public void setEnableSpeakerTest(boolean value) {
        preferences.edit().putBoolean(DebuggingPreferences.ENABLE_SPEAKER_TEST, value).commit();
    }

    /**
     * New fc defaults to on; the inline true matches the constant's comment.
     */
    public boolean isEnableNewFc() {
        return preferences.getBoolean(DebuggingPreferences.ENABLE_NEW_FC, true);
    }

    public void setEnableNewFc(boolean value) {
        preferences.edit().putBoolean(DebuggingPreferences.ENABLE_NEW_FC, value).commit();
    }

    /**
     * The event report key is private, so only this getter and its setter can reach it by name. It
     * defaults to on.
     */
    public boolean isEnableEventReport() {
        return preferences.getBoolean(DebuggingPreferences.ENABLE_EVENT_REPORT, true);
    }

    public void setEnableEventReport(boolean value) {
        preferences.edit().putBoolean(DebuggingPreferences.ENABLE_EVENT_REPORT, value).commit();
    }
}
