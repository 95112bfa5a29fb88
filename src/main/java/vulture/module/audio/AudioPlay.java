/*
 * Plays received call audio through an AudioTrack on a dedicated thread. The thread can also copy
 * every played frame to a loopback sink. initPlay builds the track, startPlay starts the worker
 * loop, and stopPlay ends the loop, joins the thread and releases the track. Each 20 ms frame is
 * built by pulling the people source, mixing in the content source and replacing the result with
 * silence when muted. The frame is then written to the track. The source ids and the mute flag are
 * volatile fields that other threads change while the loop runs. The loop reads them again on
 * every frame.
 */
package vulture.module.audio;

import android.log.L;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import vulture.module.call.nativemedia.NativeDataSourceManager;

public class AudioPlay {

    private static final String TAG = "AudioPlay";
    /**
     * Data-source channel passed to NativeDataSourceManager.getAudioData. Default is used for the
     * people source and Content for the content source.
     */
    public final static int DataSourceDefault = 0;
    public final static int DataSourceContent = 2;

    private AudioTrack mAudioTracker;
    /**
     * Ensures at most one tracking thread per track. Set by startPlay and cleared by stopPlay.
     */
    private AtomicBoolean mIsAudioTracking = new AtomicBoolean(false);
    private volatile boolean mMute = false;
    private Thread mAudioTrackingThread;
    private volatile String mPeopleSourceId = null;
    private volatile String mContentSourceId = null;
    private volatile String mLoopbackSourceId = null;

    /**
     * Output is always mono 16-bit PCM, so one frame takes 2 bytes. If the constructor throws,
     * mAudioTracker stays as it was and only a warning is logged.
     */
    public void initPlay(int streamType, int sampleRate) {
        int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSizeInBytes;

        L.i(TAG, "config input: streamType=" + streamType + ", sampleRate=" + sampleRate);

        // The track uses the smallest buffer the platform allows for this rate.
        bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);

        try {
            mAudioTracker = new AudioTrack(streamType, sampleRate, channelConfig,
                audioFormat, bufferSizeInBytes, AudioTrack.MODE_STREAM);
            L.i(TAG, "config success: minBufferSize = " + bufferSizeInBytes + ", sampleRate = " + mAudioTracker.getSampleRate());
        } catch (Exception e) {
            L.w(TAG, "construct: create audio tracker failed, message is "
                + e.getMessage());
        }
    }

    /**
     * Returns without doing anything if initPlay failed or a tracking thread is already running.
     */
    public void startPlay() {
        if (mAudioTracker == null) {
            L.w(TAG, "startPlay: audioTracker is null");
            return;
        }

        L.i(TAG, "startPlay: sampleRate: " + mAudioTracker.getSampleRate());
        if (!mIsAudioTracking.compareAndSet(false, true)) {
            L.w(TAG, "startPlay: isAudioTracking value is not expected");
            return;
        }

        mAudioTrackingThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                    long threadID = mAudioTrackingThread.getId();
                    L.i(TAG, "startPlay: tracking thread enter, id: " + threadID);
                    try {
                        // If play throws, the thread exits but mIsAudioTracking stays true. Only
                        // stopPlay clears it, so a later startPlay is refused until then.
                        mAudioTracker.play();
                    } catch (Exception e) {
                        L.w(TAG, "startPlay: audioTracker play failed, message is "
                            + e.getMessage());
                        return;
                    }
                    // 16-bit mono samples for a 20 ms frame
                    int bufferSize = mAudioTracker.getSampleRate() * 2 * 20 / 1000;
                    // bufferSize is 20 ms of mono 16-bit audio. At 16000 Hz that is
                    // 16000*2*20/1000 = 640 bytes, and at 48000 Hz it is 1920.
                    byte[] audioData = new byte[bufferSize];
                    byte[] audioDataContent = new byte[bufferSize];
                    // Never written, so it stays all zero. It is the silence written when muted.
                    byte[] audioMuteData = new byte[bufferSize];

                    // Counts the bytes the track has accepted. The loopback timestamp uses it to
                    // tell how much audio is queued but not yet played.
                    long totalCount = 0;
                    while (mIsAudioTracking.get()) {
                        // Copied once so that the null check and the read use the same id even if
                        // another thread changes it in between.
                        String peopleSourceId = mPeopleSourceId;
                        if (peopleSourceId != null) {

                            boolean readRet = NativeDataSourceManager.getAudioData(peopleSourceId, DataSourceDefault, audioData, bufferSize, mAudioTracker.getSampleRate());
                            // On a failed read the loop waits 5 ms and plays silence for this
                            // frame instead of stale data.
                            if (!readRet) {
                                L.w(TAG, "DataSourceManager.getAudioData failed, sourceId: " + mPeopleSourceId);
                                SystemClock.sleep(5);
                                Arrays.fill(audioData, (byte) 0);
                            }

                        } else {
                            Arrays.fill(audioData, (byte) 0);
                        }

                        // Content audio is mixed into audioData in place, and only when its read
                        // succeeds. A failed content read leaves the people frame as it is.
                        if (mContentSourceId != null) {
                            if (NativeDataSourceManager.getAudioData(mContentSourceId, DataSourceContent, audioDataContent, bufferSize, mAudioTracker.getSampleRate())) {
                                // mix the data
                                NativeDataSourceManager.mixAudioBuffer(audioData, audioDataContent, bufferSize);
                            }
                        }

                        String loopbackSourceId = mLoopbackSourceId;
                        if (loopbackSourceId != null) {
                            // put the data
                            long remainData = (totalCount - mAudioTracker.getPlaybackHeadPosition() * 2);

                            // getPlaybackHeadPosition counts frames, and each frame is 2 bytes, so
                            // remainData is bytes written but not yet played. If it goes negative,
                            // totalCount is raised to the play position and treated as nothing
                            // queued.
                            if (remainData < 0) {
                                L.w(TAG, "AudioPlay something wrong, sourceId: " + mPeopleSourceId + ", totalCount = " + totalCount  + ", remainData = " + remainData);
                                totalCount -= remainData;
                                remainData = 0;
                            }

                            // The timestamp is in 100 ns units: the current time plus the play
                            // time of the queued bytes. For example, at 16000 Hz with 3200 bytes
                            // queued, 3200*10^7/32000 = 1,000,000 units, which is 100 ms.
                            long nowTimestamp =  System.nanoTime() / 100 + (remainData * 10 * 1000 * 1000 / (mAudioTracker.getSampleRate() * 2));

                            NativeDataSourceManager.putLoopbackData(loopbackSourceId, (mMute ? audioMuteData : audioData), bufferSize, mAudioTracker.getSampleRate(), nowTimestamp);
                        }

                        // Loopback and track get the same frame, silent or not.
                        int bytesWrite = mAudioTracker.write((mMute ? audioMuteData : audioData), 0, bufferSize);
                        if (bytesWrite != bufferSize) {
                            L.i(TAG, "startPlay: Tracker Thread error with result=" + bytesWrite);
                            SystemClock.sleep(5);
                        }

                        // A negative result is an error code, not a byte count, so it is kept out
                        // of totalCount.
                        if (bytesWrite >= 0) {
                            totalCount += bytesWrite;
                        }

                    }

                    try {
                        // The track is stopped on the worker thread once the loop sees the flag
                        // cleared. stopPlay releases it only after the join.
                        mAudioTracker.stop();
                    } catch (Exception e) {
                        L.w(TAG, "startPlay: audioTracker stop failed, message is "
                            + e.getMessage());
                    }
                    L.i(TAG, "startPlay: audio tracking thread exit");
                }
            }, "Audio Tracker");
        mAudioTrackingThread.start();

    }

    public void stopPlay() {
        L.i(TAG, "stopPlay: stop play");
        // Mute is cleared even when there is no track, so the next playback starts unmuted.
        mMute = false;
        if (mAudioTracker == null) {
            L.i(TAG, "stopPlay: stop play failed, audioTracker is null");
            return;
        }
        // The flag is cleared before joining so the loop can end. Releasing only after the join
        // keeps the track alive until the worker has stopped it.
        mIsAudioTracking.set(false);
        if (mAudioTrackingThread != null) {
            try {
                mAudioTrackingThread.join();
            } catch (InterruptedException e) {
                L.w(TAG, "stopPlay: audioTrackingThread join failed, message is "
                    + e.getMessage());
            } finally {
                mAudioTrackingThread = null;
            }
        }

        if (mAudioTracker != null) {
            try {
                mAudioTracker.release();
            } catch (Exception e) {
                L.w(TAG, "startPlay: audioTracker release failed, message is "
                    + e.getMessage());
            } finally {
                mAudioTracker = null;
            }
        }
    }

    public void setMute(Boolean mute) {
        L.i(TAG, "setMute: change mute from " + mMute + " to " + mute);
        mMute = mute;
    }

    /**
     * Changes take effect on the loop's next frame. Setting null makes the loop play silence.
     */
    public void setPeopleSourceId(String sourceId) {
        L.i(TAG, "setPeopleSourceId: source id from " + mPeopleSourceId + " to " + sourceId);
        mPeopleSourceId = sourceId;
    }

    public String getPeopleSourceId() {
        return mPeopleSourceId;
    }

    public void setContentSourceId(String sourceId) {
        L.i(TAG, "setContentSourceId: source id from " + mContentSourceId + " to " + sourceId);
        mContentSourceId = sourceId;
    }

    public String getContentSourceId() {
        return mContentSourceId;
    }

    public void setLoopbackSourceId(String sourceId) {
        L.i(TAG, "setLoopbackSourceId: source id from " + mLoopbackSourceId + " to " + sourceId);
        mLoopbackSourceId = sourceId;
    }
}
