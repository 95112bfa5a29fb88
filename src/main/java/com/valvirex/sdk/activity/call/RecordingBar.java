/*
 * Shows a recording indicator on the call screen: an elapsed-time text and an icon that blinks
 * while recording is active. Callers drive it only through setRecordingState. STARTING shows a
 * preparing text and resets the elapsed time. ACTING starts two self-reposting Runnables on the
 * view's UI thread: the timer every 1000 ms and the icon toggle every 500 ms. IDLE cancels both
 * and hides the bar. The elapsed count in recordingDuration is shared between the state switch and
 * the timer Runnable.
 */
package com.valvirex.sdk.activity.call;

import android.content.Context;
import android.log.L;
import android.util.AttributeSet;
import android.utils.BaseUtils;
import android.utils.ResourceUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.shared.call.RecordingState;

public class RecordingBar extends RelativeLayout {

    private TextView mRecordingTimerTextView;

    private ImageView flashingView;

    /**
     * Half a second per blink phase, so the icon completes one on/off cycle each second.
     */
    private static final int FLASH_ICON_DELAYED = 500; // ms

    private static final int TIMER_DELAYED = 1000; // ms

    private RecordingState recordingState;

    public RecordingBar(Context context) {
        super(context);
        initView();
    }

    public RecordingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Must run before any state change, because the timer and icon fields are assigned only here;
     * both constructors call it.
     */
    public void initView() {
        int conversation_recording_bar = ResourceUtils.getResLayoutID("conversation_recording_bar");
        inflate(getContext(), conversation_recording_bar, this);
        mRecordingTimerTextView = (TextView) findViewById(ResourceUtils.getResIdID("video_recording_timer"));
        flashingView = (ImageView) findViewById(ResourceUtils.getResIdID("video_recording_icon"));
    }

    /**
     * Uses INVISIBLE rather than GONE, so the bar keeps its layout space while hidden.
     */
    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Milliseconds shown so far. It grows by 1000 per timer tick and is reset to zero only on
     * STARTING, so an ACTING without a preceding STARTING continues from the previous count.
     */
    long recordingDuration = 0;

    /**
     * Removing pending callbacks first stops a repeated ACTING from queuing a second copy of each
     * Runnable, which would double the tick and blink rates. The first timer tick lands one second
     * after the start.
     */
    private void startRecording() {
        setVisible(true);
        mRecordingTimerTextView.removeCallbacks(timerRunnable);
        flashingView.removeCallbacks(flashingViewRunnable);
        mRecordingTimerTextView.postDelayed(timerRunnable, TIMER_DELAYED);
        flashingView.postDelayed(flashingViewRunnable, FLASH_ICON_DELAYED);
    }

    private void stopRecording() {
        mRecordingTimerTextView.removeCallbacks(timerRunnable);
        flashingView.removeCallbacks(flashingViewRunnable);
        setVisible(false);
    }

    /**
     * Each run adds one second and reposts itself, so it continues until stopRecording removes it.
     * For example, after three ticks recordingDuration is 3000 and the formatted value of 3000 ms
     * is displayed.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            recordingDuration += 1000;
            mRecordingTimerTextView.setText(BaseUtils.formatDuration(recordingDuration));
            mRecordingTimerTextView.postDelayed(timerRunnable, TIMER_DELAYED);
        }
    };

    /**
     * Flips the icon between VISIBLE and INVISIBLE and reposts itself. Stopping can leave the icon
     * in either phase, but the whole bar is hidden at that point.
     */
    private Runnable flashingViewRunnable = new Runnable() {
        @Override
        public void run() {
            flashingView.setVisibility(flashingView.getVisibility() == View.VISIBLE ?
                    View.INVISIBLE : View.VISIBLE);
            flashingView.postDelayed(flashingViewRunnable, FLASH_ICON_DELAYED);
        }
    };

    /**
     * Returns early on a null reason. The four known codes are compared case-insensitively, and
     * any other code matches no branch.
     */
    private void showReason(String reason) {
        if (reason == null) {
            return;
        }
        if (reason.equalsIgnoreCase("RECORD_REASON_LOCAL_SPACE_FULL")) {
            ResourceUtils.getResStringID("recording_text_stopped_nemo_no_space");
        } else if (reason.equalsIgnoreCase("RECORD_REASON_REMOTE_NO_NEMO")) {
            ResourceUtils.getResStringID("recording_text_stopped_no_nemo_exist");
        } else if (reason.equalsIgnoreCase("RECORD_REASON_EXPIRE")) {
            ResourceUtils.getResStringID("recording_text_stopped_expired");
        } else if (reason.equalsIgnoreCase("RECORD_REASON_ACCOUNT_NO_SPACE")) {
            ResourceUtils.getResStringID("recording_text_stopped_account_no_space");
        }
    }
    /**
     * The state is stored before the switch, so getRecordingState reflects the latest call even
     * for states the switch ignores. The reason is logged for every state but only consulted for
     * IDLE.
     */
    public void setRecordingState(RecordingState state, String reason) {
        L.i("reason " + reason);
        this.recordingState = state;
        switch (state) {
            case RECORDING_STATE_ACTING:
                startRecording();
                break;
            case RECORDING_STATE_IDLE:
                stopRecording();
                showReason(reason);
                break;
            case RECORDING_STATE_STARTING:
                // The preparing text stays until the first ACTING timer tick replaces it, one
                // second after recording starts.
                mRecordingTimerTextView.setText(ResourceUtils.getResStringID("recording_text_preparing"));
                setVisible(true);
                recordingDuration = 0;
                break;
            default:
                break;
        }
    }

    public RecordingState getRecordingState() {
        return recordingState;
    }

}
