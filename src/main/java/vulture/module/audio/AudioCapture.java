/*
 * Records microphone PCM on a dedicated thread and hands each 20 ms frame to
 * NativeDataSourceManager under the current source id. Calls go initRecorder, which builds the
 * AudioRecord and may attach a platform echo canceler to its session, then startCapture, which
 * spawns the reader thread, then stopCapture, which stops that thread, waits for it and releases
 * recorder and canceler, so a new initRecorder is needed before the next start. The reader thread
 * and the calling threads share mSourceId, mMute and mIsRecording, which is why those are volatile
 * or atomic. Start failures and failed reads clear the audio-enabled flag and broadcast the
 * CALL_AUDIO intent.
 */
package vulture.module.audio;

import android.content.Context;
import android.content.Intent;
import android.log.L;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.os.SystemClock;
import android.utils.BaseUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import vulture.module.call.nativemedia.NativeDataSourceManager;

public class AudioCapture {
    private static final String TAG = "AudioCapture";

    /**
     * Null until getAudioRecord succeeds and again after stopCapture; startCapture and stopCapture
     * both return early on null.
     */
    private AudioRecord mRecorder = null;
    private int mFrameBufferSize;
    /**
     * Set true by the compareAndSet in startCapture and false only in stopCapture; the reader loop
     * polls it between reads, so one reader runs at a time.
     */
    private AtomicBoolean mIsRecording = new AtomicBoolean(false);
    private Thread mRecordingThread;
    /**
     * Frames are forwarded only while this is non-empty; it is set from other threads, so the
     * reader copies it once per frame.
     */
    private volatile String mSourceId;
    private volatile boolean mMute = false;
    private AcousticEchoCanceler mAEC;
    private boolean mUsingEmbedAEC = false;
    private volatile boolean audioEnable = true;
    private Context mContext;

    public AudioCapture(Context context) {

        this.mContext = context;
    }

    /**
     * The sample rate also fixes mFrameBufferSize inside getAudioRecord. A null recorder is only
     * logged here; it surfaces later when startCapture broadcasts the disabled intent.
     */
    public void initRecorder(int audioSource, int samplerate, boolean usingEmbeddedACE) {

        mUsingEmbedAEC = usingEmbeddedACE;
        L.i(TAG, "AudioCapture setConfig: audioSource=" + audioSource + ", sampleRate=" + samplerate + ", usingEmbedAEC=" + usingEmbeddedACE);
        mRecorder = getAudioRecord(audioSource, samplerate);
        if (mRecorder == null) {
            L.i(TAG, "AudioCapture getAudioRecord failed");
            return;
        }
        if (mUsingEmbedAEC) {
            initAEC(mRecorder.getAudioSessionId());
        }
    }

    public boolean isMute() {
        return mMute;
    }

    public void setMute(boolean mute) {
        L.i(TAG, "setMute from " + mMute + " to " + mute);
        mMute = mute;
    }

    public void startCapture() {
        if (mRecorder == null) {
            // send notification to UI
            sendAudioDisabled();
            L.w(TAG, "startCapture failed: recorder is null");
            return;
        }

        L.i(TAG, "startCapture: sourceId: " + mSourceId + ", state: " + mRecorder.getState()
                + ", sampleRate: " + mRecorder.getSampleRate() + ", audioSource: " + mRecorder.getAudioSource());

        // A second startCapture while the flag is already true returns here instead of starting a
        // second reader on the same recorder.
        if (!mIsRecording.compareAndSet(false, true)) {
            L.w(TAG, "startCapture: isRecording value is not expected");
            return;
        }

        mRecordingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                L.i(TAG, "startCapture: Recorder Thread Enter, id: " + mRecordingThread.getId());
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                try {
                    // Started on the reader thread itself; on failure the thread exits before the
                    // loop and the UI is told audio is disabled.
                    mRecorder.startRecording();
                } catch (Exception e) {
                    L.w(TAG, "startCapture: startRecording failed, message is " + e.getMessage());
                    setAudioEnable(false);
                    sendAudioDisabled();
                    return;
                }
                L.i(TAG, "startCapture: recoder is started");

                final byte[] frameBuffer = new byte[mFrameBufferSize];
                // Never written, so it stays all zeros; it is sent in place of the real frame
                // while muted with embedded AEC, giving silence without stopping the recorder.
                final byte[] saveBuffer = new byte[mFrameBufferSize];
                while (mIsRecording.get()) {
                    int read = mRecorder.read(frameBuffer, 0, mFrameBufferSize);
                    // A read of 0 or an error code clears audioEnable and broadcasts, once per
                    // failing read; a later positive read sets it back.
                    checkEnable(read);
                    if (read < 0) {
                        L.i(TAG, "startCapture: Recording Thread read data error, ret=" + read);
                        // The short pause keeps a recorder that keeps failing from spinning this
                        // thread.
                        SystemClock.sleep(5);
                        continue;
                    }

                    String sourceId = mSourceId;
                    if (BaseUtils.isNotEmpty(sourceId)) {
                        // Timestamps are nanoTime divided by 100, so they count 100-nanosecond
                        // units. Silence replaces the frame only when mMute and mUsingEmbedAEC are
                        // both true.
                        NativeDataSourceManager.putAudioData(sourceId, (mMute && mUsingEmbedAEC) ? saveBuffer : frameBuffer, mFrameBufferSize, mRecorder.getSampleRate(), System.nanoTime() /100, -1);
                    }
                }

                try {
                    mRecorder.stop();
                } catch (Exception e) {
                    L.w(TAG, "startCapture: stop recoder failed");
                }
                L.i(TAG, "startCapture: Recorder Thread Exit");
            }
        }, "Audio Recorder");

        mRecordingThread.start();
    }

    /**
     * Any count above zero means enabled; 0 and negative codes both count as disabled.
     */
    private boolean checkEnable(int readResult) {
        final boolean enable = readResult > 0;
        setAudioEnable(enable);

        if (!enable) {
            sendAudioDisabled();
        }
        return enable;
    }

    private void sendAudioDisabled() {
        mContext.sendBroadcast(new Intent(AudioHandler.CALL_AUDIO));
    }

    public void stopCapture() {
        L.i(TAG, "stopCapture enter");
        // Mute is cleared even when there is no recorder, so the next capture starts unmuted.
        mMute = false;
        if (mRecorder == null) {
            L.w(TAG, "stopCapture failed: recorder is null");
            return;
        }

        // Clearing the flag ends the loop after the current read returns; join then waits for the
        // thread's own stop(), so release below never runs while the thread still uses the
        // recorder.
        mIsRecording.set(false);
        if (mRecordingThread != null) {
            try {
                mRecordingThread.join();
            } catch (InterruptedException e) {
                L.w(TAG, "stopCapture: recordingThread join failed, message is " + e.getMessage());
            } finally {
                mRecordingThread = null;
            }

        }

        if (mRecorder != null) {
            try {
                mRecorder.release();
            } catch (Exception e) {
                L.w(TAG, "startCapture: release recoder failed, message is " + e.getMessage());
            } finally {
                mRecorder = null;
            }
        }

        releaseAEC();
        L.i(TAG, "stopCapture exit");
    }

    private AudioRecord getAudioRecord(int audioSource, int sampleRateInHz) {

        try {
            int channelConfig = 16;
            int audioFormatCode = 2;
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormatCode);
            if (minBufferSize == AudioRecord.ERROR_BAD_VALUE) {
                L.w(TAG, "AudioRecord.getAudioRecord: getMinBufferSize failed, audioSource=" + audioSource + ", sampleRate = " + sampleRateInHz);
                return null;
            }

            // 20 ms of 16-bit mono samples per frame
            mFrameBufferSize = sampleRateInHz * 2 * 20 / 1000;
            // Example at 16000 Hz: the frame is 16000*2*20/1000 = 640 bytes. If getMinBufferSize
            // returned 512, the buffer is 512+640 = 1152; if it returned 1280, the buffer is
            // 2*1280 = 2560. Either way it holds the minimum plus at least one full frame.
            int recordBufferSize = (mFrameBufferSize > minBufferSize ? minBufferSize + mFrameBufferSize : 2 * minBufferSize);
            mRecorder = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormatCode, recordBufferSize);

            // Construction can return a recorder that never initialized; such a recorder is
            // released and reported as null.
            if (mRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
                L.w(TAG, "AudioRecord.getAudioRecord: try audioSource (" + audioSource + "),  sampleRate (" + sampleRateInHz + ") failed.");
                mRecorder.release();
                mRecorder = null;
                return null;
            }

            L.i(TAG, "getAudioRecord successful, sampleRate = " + sampleRateInHz + ", audioSource = " + audioSource + ", bufferSize = " + recordBufferSize);
            return mRecorder;
        } catch (Exception e) {
            L.w(TAG, "getAudioRecord failed, sampleRate = " + sampleRateInHz + ", audioSource = " + audioSource + ", error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Called only when initRecorder asks for embedded AEC. A negative session, no platform
     * support, a null create or an exception each return false; otherwise it returns whether the
     * canceler ended up enabled, which initRecorder does not check.
     */
    private boolean initAEC(int audioSession) {

        if (audioSession < 0) {
            L.w(TAG, "initAEC: bad audioSession " + audioSession);
            return false;
        }

        if (!AcousticEchoCanceler.isAvailable()) {
            L.w(TAG, "initAEC: AcousticEchoCanceler.isAvailable() false");
            return false;
        }

        try {
            mAEC = AcousticEchoCanceler.create(audioSession);
            if (mAEC == null) {
                L.w(TAG, "initAEC: canceler create fail");
                return false;
            }
        } catch (Exception e) {
            L.w(TAG, "initAEC: create aec exception, " + e.getMessage());
            return false;
        }

        mAEC.setEnabled(true);
        L.i(TAG, "initAEC: canceler Enabled = " + mAEC.getEnabled());
        return mAEC.getEnabled();
    }

    /**
     * Disables, then releases the canceler and clears the field, so a second call returns false.
     */
    private boolean releaseAEC() {

        if (mAEC == null) return false;

        L.i(TAG, "releaseAEC");

        mAEC.setEnabled(false);
        mAEC.release();
        mAEC = null;
        return true;
    }

    public boolean isAudioEnable() {
        return audioEnable;
    }

    public void setAudioEnable(boolean audioEnable) {
        this.audioEnable = audioEnable;
    }

    public void setSourceId(String sourceId) {
        L.i(TAG, "setSourceId: source id from " + mSourceId + " to " + sourceId);
        mSourceId = sourceId;
    }

}
