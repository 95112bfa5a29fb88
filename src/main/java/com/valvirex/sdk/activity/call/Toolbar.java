/*
 * Builds and runs an in-call control bar inside this RelativeLayout. setLayoutStatus inflates one
 * of two layouts and binds its buttons. Each tap becomes an integer action code passed to the
 * UserActionListener, sometimes with a Bundle flag. The caller pushes call state back through
 * public setters for mute, recording, button enablement and FECC directions, which change icons,
 * backgrounds and visibility; several buttons disable themselves on tap and wait for such a setter
 * to re-enable them. Direction buttons and a draggable knob send FECC codes through
 * sendFeccCommand, which drops repeats and picks the matching stop code. setVisible fades the
 * whole bar in and out, and destroy frees the shutter sound player.
 */
package com.valvirex.sdk.activity.call;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.log.L;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.utils.ResourceUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvirex.sdk.base.widget.CallRosterView;
import com.valvirex.sdk.base.widget.CallStatisticsView;
import com.valvirex.shared.call.RecordingState;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Control window
 */
public class Toolbar extends RelativeLayout {
    private static final String TAG = "Toolbar";
    /**
     * Fade-in and fade-out lengths in milliseconds, used by the two AlphaAnimations built in
     * initAnimations.
     */
    public static final int ANIMATION_DURATION_SHOW = 150;
    public static final int ANIMATION_DURATION_HIDE = 300;
    public static final int FECC_ANIMATION_DURATION = 0;
    public static final String REMOTE_URI = "key_remote_uri";
    /**
     * Mute, video-mute and buzzer states live here rather than in the buttons, so they survive
     * setLayoutStatus re-inflating the views and are reapplied to the new buttons in
     * initToolbarButtons.
     */
    private AtomicBoolean muteAudioState = new AtomicBoolean(false);
    private AtomicBoolean muteVideoState = new AtomicBoolean(false);
    private AtomicBoolean mBuzzerState = new AtomicBoolean(false);
    private UserActionListener actionListener;
    private ImageButton mRecordingBtn;
    private ImageButton mMuteBtn;
    private ImageButton mHandupBtn;
    private TextView mHandupText;
    private ImageButton mMuteVideoBtn;
    private ImageButton mBuzzerBtn;
    private ImageButton mSwitchCameraBtn;
    private ImageButton mAudioOnlyBtn;
    private ImageButton mSwitchSpeakerBtn;
    private ImageButton mFeccLeftBtn;
    private ImageButton mFeccRightBtn;
    private ImageButton mFeccUpBtn;
    private ImageButton mFeccDownBtn;
    private RelativeLayout mFeccControl;
    private RelativeLayout mSwitchCameraLayout;
    private RelativeLayout mSwitchSpeakerLayout;
    private ImageView mFeccControlBg;
    private ImageView mFeccControlBgLeft;
    private ImageView mFeccControlBgRight;
    private ImageView mFeccControlBgUp;
    private ImageView mFeccControlBgDown;
    private ImageView mFeccPanView;
    /**
     * Counts consecutive long presses on the mute button; a normal tap resets it to zero, and the
     * third long press reveals the debug buttons and resets it.
     */
    private int mMuteBtnLongPress;
    private Button mViewStats;
    private Button mViewRoster;
    private Button mSaveDump;
    private CallStatisticsView mStatisticsView;
    private CallRosterView mRosterView;

    /**
     * Target visibility chosen by setVisible, not what is on screen: during the fade-out it is
     * already false while the view is still VISIBLE.
     */
    private boolean mVisible = false;
    /**
     * Set by setFeccTiltControl; they gate which direction codes the knob drag may send and on
     * which axes the knob may move.
     */
    private boolean feccHorizontalControl = false;
    private boolean feccVerticalControl = false;
    /**
     * Flipped by the audio-only button; true hides the switch-camera group and shows the
     * switch-speaker group.
     */
    private boolean mAudioOnly = false;
    /**
     * Starts true; the speaker button flips it before telling the listener, and
     * setToolbarSpeakerOnState(true) shows the unpressed icon.
     */
    private boolean mSpeakerModeState = true;

    private ImageButton mCaptureBtn;
    /**
     * Created lazily on the first audible snapshot and reused afterwards; destroy releases it.
     */
    private MediaPlayer shootMP;
    private ImageButton mEndCallBtn;
    private ImageButton mAddOtherBtn;
    private ImageView mStopToWatch;
    private ImageView mSwitchVertical;
    private Button mEnableVoiceButton;
    private RelativeLayout mTopAreaLayout;
    private RelativeLayout mMicMuteView;
    private RelativeLayout mHandupView;
    private ViewGroup mToolbarTopLayout;
    private ViewGroup mToolbarRightLayout;
    /**
     * Both animations are built once per Toolbar and reused by every setVisible call.
     */
    private AlphaAnimation mAlphShowaAnimation = null;
    private AlphaAnimation mAlphHideAnimation = null;
    /**
     * Mirrors the last state reported through setRecordingState; a tap on the recording button
     * reads it but never changes it.
     */
    private boolean recording;
    private boolean isPublicNemo;

    /**
     * marker for last sent long touch event to avoid duplicates
     */
    private int lastFeccCommand = 14;

    /**
     * Null until the first setLayoutStatus call, so that first call passes the equality check;
     * initToolbarButtons reads it to choose which buttons to bind.
     */
    private CallActivity.LayoutStatus mLayoutStatus;

    /**
     * Only the fade animations are prepared here; no child views exist until setLayoutStatus
     * inflates a layout, so setters that dereference buttons without a null check must not run
     * before that.
     */
    public Toolbar(Context context) {
        super(context);
        initAnimations();
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public void setActionListener(UserActionListener actionListener) {
        this.actionListener = actionListener;
    }

    private void initAnimations() {
        mAlphShowaAnimation = new AlphaAnimation(0, 1);
        mAlphShowaAnimation.setDuration(ANIMATION_DURATION_SHOW);
        mAlphHideAnimation = new AlphaAnimation(1, 0);
        mAlphHideAnimation.setDuration(ANIMATION_DURATION_HIDE);
        // Fill-after keeps the bar at alpha 0 once the fade ends, so it does not flash back to
        // full opacity in the moment before the end listener sets it GONE.
        mAlphHideAnimation.setFillEnabled(true);
        mAlphHideAnimation.setFillAfter(true);
        mAlphHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The bar is hidden only if it is still meant to be hidden; if setVisible(true)
                // ran during the fade, mVisible is true and the view is left alone. clearAnimation
                // drops the filled alpha-0 transform before the view goes GONE.
                if (!mVisible) {
                    clearAnimation();
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Reveals the statistics, roster and dump buttons; reached only through three long presses on
     * the mute button.
     */
    private void displayDebugButton() {
        mViewStats.setVisibility(VISIBLE);
        mViewRoster.setVisibility(VISIBLE);
        mSaveDump.setVisibility(VISIBLE);
    }

    /**
     * Re-enables the switch-camera button, which disables itself on each tap until the caller
     * calls this or setSwitchCameraButtonEnable.
     */
    public void setSwitchCameraEnable() {
        mSwitchCameraBtn.setEnabled(true);
    }

    /**
     * Binds the views of the layout just inflated by setLayoutStatus. The debug buttons are looked
     * up first in every case, so both toolbar layouts must contain them; the rest depends on
     * mLayoutStatus, which must already hold the new status. Every listener calls actionListener
     * directly, so setActionListener must come before any tap.
     */
    private void initToolbarButtons() {
        mToolbarTopLayout = (ViewGroup) findViewById(ResourceUtils.getResIdID("toolbar_top_layout"));
        mToolbarRightLayout = (ViewGroup) findViewById(ResourceUtils.getResIdID("toolbar_right_layout"));

        mViewStats = (Button) findViewById(ResourceUtils.getResIdID("stats_btn"));
        mViewRoster = (Button) findViewById(ResourceUtils.getResIdID("roster_btn"));
        mSaveDump = (Button) findViewById(ResourceUtils.getResIdID("save_dump"));

        mViewStats.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mStatisticsView is set only by initStatisticsController, which must run before
                // this button can be tapped.
                mStatisticsView.setVisibility(View.VISIBLE);
                // view statistics
                actionListener.onUserAction(101, null);
            }
        });
        mViewRoster.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // mRosterView is set only by initRosterController, which must run before this
                // button can be tapped.
                mRosterView.setVisibility(View.VISIBLE);
                // view roster
                actionListener.onUserAction(103, null);
            }
        });
        mSaveDump.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // save dump
                actionListener.onUserAction(105, null);
            }
        });
        // The landscape layout carries the full control set; the P2P_NO_HARD branch below binds
        // only a subset of it.
        if (mLayoutStatus == CallActivity.LayoutStatus.SVC_OR_HARD) {
            mTopAreaLayout = (RelativeLayout) findViewById(ResourceUtils.getResIdID("top_area"));
            mEnableVoiceButton = (Button) findViewById(ResourceUtils.getResIdID("enable_voice"));
            mSwitchCameraLayout = (RelativeLayout) findViewById(ResourceUtils.getResIdID("switch_camera_layout"));
            mSwitchCameraBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("switch_camera"));
            mAudioOnlyBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("audio_only_btn"));
            mSwitchSpeakerLayout = (RelativeLayout) findViewById(ResourceUtils.getResIdID("switch_speaker_layout"));
            mSwitchSpeakerBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("switch_speaker"));

            mFeccLeftBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("fecc_left"));
            mFeccRightBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("fecc_right"));
            mFeccUpBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("fecc_up"));
            mFeccDownBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("fecc_down"));
            mFeccControl = (RelativeLayout) findViewById(ResourceUtils.getResIdID("fecc_control"));
            mFeccControlBg = (ImageView) findViewById(ResourceUtils.getResIdID("fecc_control_bg"));
            mFeccControlBgLeft = (ImageView) findViewById(ResourceUtils.getResIdID("fecc_control_bg_left"));
            mFeccControlBgRight = (ImageView) findViewById(ResourceUtils.getResIdID("fecc_control_bg_right"));
            mFeccControlBgUp = (ImageView) findViewById(ResourceUtils.getResIdID("fecc_control_bg_up"));
            mFeccControlBgDown = (ImageView) findViewById(ResourceUtils.getResIdID("fecc_control_bg_down"));
            mFeccPanView = (ImageView) findViewById(ResourceUtils.getResIdID("fecc_pan"));
            mRecordingBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("recording_btn"));
            mCaptureBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("capture_btn"));
            mMicMuteView = (RelativeLayout) findViewById(ResourceUtils.getResIdID("mic_mute_view"));
            mMuteBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("mute_btn"));
            mHandupView = (RelativeLayout) findViewById(ResourceUtils.getResIdID("handup_view"));
            mHandupBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("handup_btn"));
            mHandupText = (TextView) findViewById(ResourceUtils.getResIdID("handup_text"));
            // The hand-up button starts selected, so the first tap takes the selected branch and
            // sends 204.
            mHandupBtn.setSelected(true);
            mEndCallBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("endcall_btn"));
            mMuteVideoBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("mute_video_btn"));
            mBuzzerBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("buzzer_btn"));
            mAddOtherBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("addother_btn"));

            // Must run after all direction buttons and pan views above are found, because it
            // attaches listeners to them.
            initFeccEventListeners();

            mEnableVoiceButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // enable voice
                    actionListener.onUserAction(18, null);
                    // The top area is hidden as soon as the code is sent; setTopAreaVisible can
                    // show it again.
                    mTopAreaLayout.setVisibility(View.GONE);
                }
            });

            mEndCallBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling before notifying stops a second quick tap from sending the
                    // end-call code twice.
                    mEndCallBtn.setEnabled(false);
                    // end call
                    actionListener.onUserAction(3, null);
                }
            });

            // Reapplies the stored mute state to the freshly inflated button so its icon and
            // background match after a layout switch.
            setMuteState(muteAudioState.get());
            mMuteBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap breaks a long-press streak, so the three long presses that reveal the
                    // debug buttons must come without a tap between them.
                    mMuteBtnLongPress = 0;
                    // toggle microphone mute
                    actionListener.onUserAction(6, null);
                }
            });


            mHandupBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selected means the hand-up text is showing: a tap then sends 204 and leaves
                    // the selection for the caller to change through setHandupBtnSelectState;
                    // otherwise the button selects itself at once and sends 205.
                    if (mHandupBtn.isSelected()) {
                        actionListener.onUserAction(204, null);
                    } else {
                        setHandupBtnSelectState(true);
                        actionListener.onUserAction(205, null);
                    }
                }
            });

            // As with mute, the stored video-mute flag is reapplied to the new button's
            // background.
            setMuteVideoState(muteVideoState.get());
            mMuteVideoBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggle camera mute
                    actionListener.onUserAction(9, null);
                }
            });
            // setBuzzerState only stores the flag, so the buzzer button's look is not changed
            // here.
            setBuzzerState(mBuzzerState.get());
            mBuzzerBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // buzzer
                    actionListener.onUserAction(17, null);
                }
            });

            mAddOtherBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // add another participant
                    actionListener.onUserAction(19, null);
                }
            });

            mRecordingBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // recording is not changed in this listener; it moves only when
                    // setRecordingState reports. If it was true, the stop code is sent and the
                    // button is then disabled until setRecordingState re-enables it; if false, the
                    // start code is sent and the button stays enabled.
                    if (recording) {
                        stopRecordingVideo();
                    } else {
                        startRecordingVideo();
                    }
                    if (recording) {
                        mRecordingBtn.setEnabled(false);
                    }
                }

                // Helper local to this listener; its stop counterpart is the class method
                // stopRecordingVideo, which also resets the icon.
                private void startRecordingVideo() {
                    // start recording
                    actionListener.onUserAction(4, null);
                }
            });

            mCaptureBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // snapshot
                    actionListener.onUserAction(7, null);
                    // The shutter sound plays after the snapshot code is sent, and only when the
                    // notification stream volume is not zero.
                    shootSound();
                }
            });

            mSwitchCameraBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSwitchCameraBtn.isEnabled()) {
                        // The button stays disabled after a tap until setSwitchCameraEnable or
                        // setSwitchCameraButtonEnable(true) is called, so repeated taps cannot
                        // queue several camera switches.
                        mSwitchCameraBtn.setEnabled(false);
                        // toggle camera
                        actionListener.onUserAction(8, null);
                    }
                }
            });

            mAudioOnlyBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAudioOnlyBtn.isEnabled()) {
                        // Disabled until setAudioOnlyButtonEnable(true). The mode is flipped
                        // locally first and then sent as key_call_audio_only_flag. Example: from
                        // false, one tap sets mAudioOnly true, hides the switch-camera group,
                        // shows the switch-speaker group and sends code 25 with the flag true.
                        mAudioOnlyBtn.setEnabled(false);
                        mAudioOnly = !mAudioOnly;
                        if (mAudioOnly) {
                            mSwitchCameraLayout.setVisibility(GONE);
                            mSwitchSpeakerLayout.setVisibility(VISIBLE);
                        } else {
                            mSwitchCameraLayout.setVisibility(VISIBLE);
                            mSwitchSpeakerLayout.setVisibility(GONE);
                        }

                        setAudioOnlyState(mAudioOnly);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("key_call_audio_only_flag", mAudioOnly);
                        // toggle audio only
                        actionListener.onUserAction(25, bundle);
                    }
                }
            });

            mSwitchSpeakerBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSwitchSpeakerBtn.isEnabled()) {
                        mSwitchSpeakerBtn.setEnabled(false);
                        // Same pattern as audio-only: the button waits for
                        // setSwitchSpeakerButtonEnable(true). Starting from true, the first tap
                        // sends key_call_speaker_mode_flag false and shows the pressed icon and
                        // background.
                        mSpeakerModeState = !mSpeakerModeState;

                        setToolbarSpeakerOnState(mSpeakerModeState);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("key_call_speaker_mode_flag", mSpeakerModeState);
                        // toggle speaker
                        actionListener.onUserAction(26, bundle);
                    }
                }
            });
        } else if (mLayoutStatus == CallActivity.LayoutStatus.P2P_NO_HARD) {
            // These fields are cleared because this branch does not look them up, so
            // setRecordButtonEnable, setCaptureButtonEnable and setFECCButtonVisible do nothing in
            // this mode, and setRecordingState skips its button update.
            mRecordingBtn = null;
            mCaptureBtn = null;
            mFeccLeftBtn = null;
            mFeccRightBtn = null;
            mFeccControl = null;
            mFeccControlBgRight = null;
            mFeccControlBgLeft = null;
            mSwitchCameraBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("switch_camera"));
            mMuteBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("mute_btn"));
            mEndCallBtn = (ImageButton) findViewById(ResourceUtils.getResIdID("endcall_btn"));
            mTopAreaLayout = (RelativeLayout) findViewById(ResourceUtils.getResIdID("top_area"));
            mEnableVoiceButton = (Button) findViewById(ResourceUtils.getResIdID("enable_voice"));

            mEnableVoiceButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // enable voice
                    actionListener.onUserAction(18, null);
                    mTopAreaLayout.setVisibility(View.GONE);
                }
            });

            mEndCallBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEndCallBtn.setEnabled(false);
                    // end call
                    actionListener.onUserAction(3, null);
                }
            });

            setMuteState(muteAudioState.get());
            mMuteBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mMuteBtnLongPress = 0;
                    // toggle microphone mute
                    actionListener.onUserAction(6, null);
                }
            });
            setMuteVideoState(muteVideoState.get());

            mSwitchCameraBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSwitchCameraBtn.isEnabled()) {
                        mSwitchCameraBtn.setEnabled(false);
                        // toggle camera
                        actionListener.onUserAction(8, null);
                    }
                }
            });
        }

        // Bound for both layouts. Returning true consumes the long press so it is not also
        // delivered as a click. Example: three long presses in a row count 1, 2, 3; on the third
        // the debug buttons appear and the count goes back to 0.
        if (mMuteBtn != null) {
            mMuteBtn.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mMuteBtnLongPress++;
                    if (mMuteBtnLongPress >= 3) {
                        displayDebugButton();
                        mMuteBtnLongPress = 0;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Gives the coordinate the pan knob is animated to for a direction button: the button's own x
     * or y for left and up, and its x minus width or y minus height for right and down; any other
     * view yields 0. Example: a right button at x 200 with width 40 gives 160.
     */
    private float GetFeccBtnPositon(ImageButton btnFecc) {
        if (btnFecc == mFeccRightBtn) {
            return btnFecc.getX() - btnFecc.getWidth();
        } else if (btnFecc == mFeccLeftBtn) {
            return btnFecc.getX();
        } else if (btnFecc == mFeccUpBtn) {
            return btnFecc.getY();
        } else if (btnFecc == mFeccDownBtn) {
            return btnFecc.getY() - btnFecc.getHeight();
        } else {
            return 0;
        }
    }

    /**
     * Runs on a long press: highlights the pressed direction's background, slides the knob to that
     * button over 100 ms and hides the neutral background; the knob stays there until
     * FeccPanTurnOrigin. Callers pass only the four direction buttons, the only values that create
     * an animator.
     */
    private void FeccPanTurnSide(ImageButton feccButton) {
        ObjectAnimator animator = null;
        float positonFecc = GetFeccBtnPositon(feccButton);
        if (feccButton == mFeccLeftBtn) {
            mFeccControlBgLeft.setVisibility(View.VISIBLE);
            animator = ObjectAnimator.ofFloat(mFeccPanView, "x", positonFecc);
        } else if (feccButton == mFeccRightBtn) {
            mFeccControlBgRight.setVisibility(View.VISIBLE);
            animator = ObjectAnimator.ofFloat(mFeccPanView, "x", positonFecc);
        } else if (feccButton == mFeccUpBtn) {
            mFeccControlBgUp.setVisibility(View.VISIBLE);
            animator = ObjectAnimator.ofFloat(mFeccPanView, "y", positonFecc);
        } else if (feccButton == mFeccDownBtn) {
            mFeccControlBgDown.setVisibility(View.VISIBLE);
            animator = ObjectAnimator.ofFloat(mFeccPanView, "y", positonFecc);
        }
        animator.setDuration(100);
        animator.start();
        mFeccControlBg.setVisibility(View.INVISIBLE);
    }

    /**
     * Runs on a single tap: the knob goes from its laid-out position to the button's position and
     * back within 200 ms, so it ends where it started.
     */
    private void FeccPanTurnPingPong(final ImageButton feccButton) {
        ObjectAnimator animator = null;
        float positonFecc = GetFeccBtnPositon(feccButton);
        if (feccButton == mFeccLeftBtn) {
            animator = ObjectAnimator.ofFloat(mFeccPanView, "x", mFeccPanView.getLeft(), positonFecc, mFeccPanView.getLeft());
            animator.setDuration(200);

        } else if (feccButton == mFeccRightBtn) {
            animator = ObjectAnimator.ofFloat(mFeccPanView, "x", mFeccPanView.getLeft(), positonFecc, mFeccPanView.getLeft());
            animator.setDuration(200);

        } else if (feccButton == mFeccUpBtn) {
            animator = ObjectAnimator.ofFloat(mFeccPanView, "y", mFeccPanView.getTop(), positonFecc, mFeccPanView.getTop());
            animator.setDuration(200);

        } else if (feccButton == mFeccDownBtn) {
            animator = ObjectAnimator.ofFloat(mFeccPanView, "y", mFeccPanView.getTop(), positonFecc, mFeccPanView.getTop());
            animator.setDuration(200);
        }
        // The directional highlight is shown only while the ping-pong runs; onAnimationEnd
        // restores the neutral background and hides the highlight again.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (feccButton == mFeccLeftBtn) {
                    mFeccControlBg.setVisibility(View.INVISIBLE);
                    mFeccControlBgLeft.setVisibility(View.VISIBLE);
                } else if (feccButton == mFeccRightBtn) {
                    mFeccControlBg.setVisibility(View.INVISIBLE);
                    mFeccControlBgRight.setVisibility(View.VISIBLE);
                } else if (feccButton == mFeccUpBtn) {
                    mFeccControlBg.setVisibility(View.INVISIBLE);
                    mFeccControlBgUp.setVisibility(View.VISIBLE);
                } else if (feccButton == mFeccDownBtn) {
                    mFeccControlBg.setVisibility(View.INVISIBLE);
                    mFeccControlBgDown.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mFeccControlBg.setVisibility(View.VISIBLE);
                if (feccButton == mFeccLeftBtn) {
                    mFeccControlBgLeft.setVisibility(View.GONE);
                } else if (feccButton == mFeccRightBtn) {
                    mFeccControlBgRight.setVisibility(View.GONE);
                } else if (feccButton == mFeccUpBtn) {
                    mFeccControlBgUp.setVisibility(View.GONE);
                } else if (feccButton == mFeccDownBtn) {
                    mFeccControlBgDown.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();

    }

    /**
     * Animating x to getLeft and y to getTop returns the knob to its laid-out position, removing
     * any offset left by a drag or a long press; both axes run together over 100 ms.
     */
    private void FeccPanTurnOrigin() {
        ObjectAnimator animator = null;
        float fecc_x = mFeccPanView.getLeft();
        float fecc_y = mFeccPanView.getTop();

        animator = ObjectAnimator.ofFloat(mFeccPanView, "x", fecc_x);
        animator.setDuration(100);
        animator.start();

        animator = ObjectAnimator.ofFloat(mFeccPanView, "y", fecc_y);
        animator.setDuration(100);
        animator.start();

        // All four highlights are cleared whichever was on, since a drag can switch between them.
        mFeccControlBg.setVisibility(View.VISIBLE);
        mFeccControlBgUp.setVisibility(View.GONE);
        mFeccControlBgDown.setVisibility(View.GONE);
        mFeccControlBgRight.setVisibility(View.GONE);
        mFeccControlBgLeft.setVisibility(View.GONE);
    }

    /**
     * Wires the four direction buttons and the drag area. The first code of each pair is sent on a
     * long press and stays in force until release, the second is sent once per single tap.
     */
    private void initFeccEventListeners() {
        // left: turn 12, step 15; right: turn 13, step 16; up: turn 20, step 22; down: turn 21, step 23
        createFeccBtnGestureDetector(mFeccLeftBtn, 12, 15);
        createFeccBtnGestureDetector(mFeccRightBtn, 13, 16);
        createFeccBtnGestureDetector(mFeccUpBtn, 20, 22);
        createFeccBtnGestureDetector(mFeccDownBtn, 21, 23);
        createFeccPanGestureDetector(mFeccControlBg, mFeccPanView);
    }

    private void createFeccBtnGestureDetector(final ImageButton feccButton, final int actionTurn,
                                              final int actionStep) {
        // The detector tells a long press, giving the turn code with the knob held at the side,
        // from a confirmed single tap, giving the step code with the knob ping-pong.
        final GestureDetector mGestureDetector = new GestureDetector(feccButton.getContext(), new GestureDetector
                .SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                sendFeccCommand(actionTurn);
                FeccPanTurnSide(feccButton);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                sendFeccCommand(actionStep);
                FeccPanTurnPingPong(feccButton);
                return true;
            }
        });

        feccButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Events the detector consumes end here. Others fall through, so an up or cancel
                // it leaves unhandled, such as the release after a long press, recentres the knob
                // and sends stop 14, which sendFeccCommand forwards only if a turn code was sent
                // last.
                if (mGestureDetector.onTouchEvent(event)) {
                    return true;
                }
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        FeccPanTurnOrigin();
                        // stop
                        sendFeccCommand(14);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        FeccPanTurnOrigin();
                        sendFeccCommand(14);
                        break;
                    default:
                        break;
                }
                // Returning true keeps the rest of the gesture coming to this button.
                return true;
            }
        });
    }

    /**
     * Turns drags on the large circle into continuous direction codes and moves the small knob
     * after the finger, clamped inside the circle; lifting or cancelling returns the knob and
     * sends stop.
     */
    private void createFeccPanGestureDetector(final ImageView feccBigCircle,
                                              final ImageView feccSmallCircle) {
        feccBigCircle.setLongClickable(true);
        feccBigCircle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() >= 1) {
                            // Radii are half the view widths; controlLength is how far the knob
                            // centre may move from the big circle's centre. Example: widths 200
                            // and 60 give radii 100 and 30 and a range of 70.
                            int bigRadius = feccBigCircle.getWidth() / 2;
                            int smallRadius = feccSmallCircle.getWidth() / 2;
                            int controlLength = bigRadius - smallRadius;
                            float moveToX = event.getX(0);
                            float moveToY = event.getY(0);

                            // Offsets of the first pointer from the big circle's centre, in the
                            // big circle's own coordinates.
                            float diff_x = moveToX - bigRadius;
                            float diff_abs_x = Math.abs(diff_x);
                            float diff_y = moveToY - bigRadius;
                            float diff_abs_y = Math.abs(diff_y);

                            // The larger offset picks the direction, and only if that axis is
                            // enabled. Example: a touch at (190, 110) gives offsets 90 and 10, so
                            // with horizontal control this sends 13. With equal offsets, or a
                            // disabled main axis, no code is sent but the knob still moves on any
                            // enabled axis. Repeats of one code during a drag are dropped by
                            // sendFeccCommand.
                            if (moveToX > bigRadius && diff_abs_x > diff_abs_y && feccHorizontalControl) {
                                mFeccControlBg.setVisibility(View.INVISIBLE);
                                mFeccControlBgRight.setVisibility(View.VISIBLE);
                                mFeccControlBgLeft.setVisibility(View.GONE);
                                mFeccControlBgUp.setVisibility(View.GONE);
                                mFeccControlBgDown.setVisibility(View.GONE);
                                sendFeccCommand(13);
                            } else if (moveToX < bigRadius && diff_abs_x > diff_abs_y && feccHorizontalControl) {
                                mFeccControlBg.setVisibility(View.INVISIBLE);
                                mFeccControlBgLeft.setVisibility(View.VISIBLE);
                                mFeccControlBgRight.setVisibility(View.GONE);
                                mFeccControlBgUp.setVisibility(View.GONE);
                                mFeccControlBgDown.setVisibility(View.GONE);
                                sendFeccCommand(12);
                            } else if (moveToY > bigRadius && diff_abs_y > diff_abs_x && feccVerticalControl) {
                                mFeccControlBg.setVisibility(View.INVISIBLE);
                                mFeccControlBgLeft.setVisibility(View.GONE);
                                mFeccControlBgRight.setVisibility(View.GONE);
                                mFeccControlBgUp.setVisibility(View.GONE);
                                mFeccControlBgDown.setVisibility(View.VISIBLE);
                                sendFeccCommand(21);
                            } else if (moveToY < bigRadius && diff_abs_y > diff_abs_x && feccVerticalControl) {
                                mFeccControlBg.setVisibility(View.INVISIBLE);
                                mFeccControlBgLeft.setVisibility(View.GONE);
                                mFeccControlBgRight.setVisibility(View.GONE);
                                mFeccControlBgDown.setVisibility(View.GONE);
                                mFeccControlBgUp.setVisibility(View.VISIBLE);
                                sendFeccCommand(20);
                            }

                            // Beyond controlLength - 1 the offset is scaled back onto that radius
                            // along the same line. Continuing the example: the distance is about
                            // 90.55, over 69, so the knob centre goes to about (168.6, 107.6) and
                            // setX gets 168.6 - 30 = 138.6.
                            double radius = Math.sqrt(diff_x * diff_x + diff_y * diff_y);
                            if (radius > controlLength - 1) {
                                float fixedX = diff_x * (controlLength - 1) / ((float) radius) + bigRadius;
                                float fixedY = diff_y * (controlLength - 1) / ((float) radius) + bigRadius;
                                if (feccHorizontalControl)
                                    feccSmallCircle.setX(fixedX - smallRadius);
                                if (feccVerticalControl)
                                    feccSmallCircle.setY(fixedY - smallRadius);
                            } else {
                                if (feccHorizontalControl)
                                    feccSmallCircle.setX(moveToX - smallRadius);
                                if (feccVerticalControl)
                                    feccSmallCircle.setY(moveToY - smallRadius);
                            }
                            invalidate();
                        }
                        break;
                    // A lifted secondary finger also ends control, the same as the last finger
                    // lifting or a cancel.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_POINTER_UP:
                        FeccPanTurnOrigin();
                        sendFeccCommand(14);
                        break;

                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Passes direction codes to the listener while tracking the last one. Turn codes 12, 13, 20
     * and 21 are dropped when equal to the last code; other non-stop codes always pass. A stop
     * goes out only right after a turn code. Example: 13, 13, 14 sends 13 then 14; 20 then 14
     * sends 20 then 24.
     */
    private void sendFeccCommand(int command) {
        // 14 stops any movement; a pan stop is sent as 14, a tilt stop as 24
        if (command == 14) {
            if (lastFeccCommand == 13 ||
                    lastFeccCommand == 12) {
                actionListener.onUserAction(command, null);
            } else if (lastFeccCommand == 20 ||
                    lastFeccCommand == 21) {
                command = 24;
                actionListener.onUserAction(24, null);
            }
        } else if (command == 12 ||
                command == 13 ||
                command == 20 ||
                command == 21) {
            if (command == lastFeccCommand)
                return;
            else {
                actionListener.onUserAction(command, null);
            }
        } else {
            actionListener.onUserAction(command, null);
        }
        // Recorded even when nothing was sent, so a second stop finds 14 or 24 and stays silent,
        // and a tap's step code means the following release sends no stop. Example: 15 then 14
        // sends only 15.
        lastFeccCommand = command;

    }

    /**
     * Sends the stop code and resets the icon at once; recording itself stays true until
     * setRecordingState reports idle.
     */
    private void stopRecordingVideo() {
        // stop recording
        actionListener.onUserAction(5, null);
        updateButtonState(mRecordingBtn, ResourceUtils.getResDrawableID("ic_toolbar_recording"), false);
    }

    /**
     * Switches the toolbar between layouts. A repeated status is ignored. P2P_NO_HARD inflates the
     * portrait layout and SVC_OR_HARD the landscape one, each followed by binding its buttons;
     * OBSERVER clears all children and inflates nothing, and any other status only records the new
     * value.
     */
    public void setLayoutStatus(CallActivity.LayoutStatus layoutStatus) {
        if (mLayoutStatus == layoutStatus) {
            return;
        }
        int layoutID = 0;
        boolean needUpdateView = false;
        if (layoutStatus == CallActivity.LayoutStatus.P2P_NO_HARD) {
            layoutID = ResourceUtils.getResLayoutID("conversation_toolbar_portrait");
            needUpdateView = true;
        } else if (layoutStatus == CallActivity.LayoutStatus.SVC_OR_HARD) {
            layoutID = ResourceUtils.getResLayoutID("conversation_toolbar_landscape");
            needUpdateView = true;
        } else if (layoutStatus == CallActivity.LayoutStatus.OBSERVER) {
            needUpdateView = true;
        }

        // Stored before inflating because initToolbarButtons branches on it.
        mLayoutStatus = layoutStatus;
        if (needUpdateView) {
            L.i("NEMO_UI", "Toolbar layout select by status: " + layoutStatus);
            // Old children are removed so the new layout does not stack on top of them; the saved
            // mute, video and buzzer flags are reapplied while binding.
            removeAllViews();
            if (layoutID != 0) {
                View.inflate(getContext(), layoutID, this);
                initToolbarButtons();
            }
            invalidate();
        }
    }

    /**
     * set fecc button visibility
     */
    public void setFECCButtonVisible(boolean isVisible) {
        if (mFeccControl != null) {
            mFeccControl.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * set audio only button enable state,make icon not clear on disable mode
     */
    public void setAudioOnlyButtonEnable(boolean enable) {
        if (mAudioOnlyBtn != null) {
            if (enable) {
                // ImageView's int setAlpha uses a 0 to 255 scale: 250 is nearly opaque and 50
                // about a fifth, so a disabled icon stays visible but faded. The six setters below
                // repeat this pattern, each doing nothing when its field is null.
                mAudioOnlyBtn.setAlpha(250);
            } else {
                mAudioOnlyBtn.setAlpha(50);
            }
            mAudioOnlyBtn.setEnabled(enable);
        }
    }

    /**
     * set switch speaker button enable state,make icon not clear on disable mode
     */
    public void setSwitchSpeakerButtonEnable(boolean enable) {
        if (mSwitchSpeakerBtn != null) {
            if (enable) {
                mSwitchSpeakerBtn.setAlpha(250);
            } else {
                mSwitchSpeakerBtn.setAlpha(50);
            }
            mSwitchSpeakerBtn.setEnabled(enable);
        }
    }

    /**
     * set record button enable state,make icon not clear on disable mode
     */
    public void setRecordButtonEnable(boolean enable) {
        if (mRecordingBtn != null) {
            if (enable) {
                mRecordingBtn.setAlpha(250);
            } else {
                mRecordingBtn.setAlpha(50);
            }
            mRecordingBtn.setEnabled(enable);
        }
    }

    /**
     * set capture button enable state,make icon not clear on disable mode
     */
    public void setCaptureButtonEnable(boolean enable) {
        if (mCaptureBtn != null) {
            if (enable) {
                mCaptureBtn.setAlpha(250);
            } else {
                mCaptureBtn.setAlpha(50);
            }
            mCaptureBtn.setEnabled(enable);
        }
    }

    /**
     * set add other button enable state,make icon not clear on disable mode
     */
    public void setAddotherButtonEnable(boolean enable) {
        if (mAddOtherBtn != null) {
            if (enable) {
                mAddOtherBtn.setAlpha(250);
            } else {
                mAddOtherBtn.setAlpha(50);
            }
            mAddOtherBtn.setEnabled(enable);
        }
    }

    /**
     * set switch camera button enable state,make icon not clear on disable mode
     */
    public void setSwitchCameraButtonEnable(boolean enable) {
        if (mSwitchCameraBtn != null) {
            if (enable) {
                mSwitchCameraBtn.setAlpha(250);
            } else {
                mSwitchCameraBtn.setAlpha(50);
            }
            mSwitchCameraBtn.setEnabled(enable);
        }
    }

    /**
     * set buzzer button enable state,make icon not clear on disable mode
     */
    public void setBuzzerButtonEnable(boolean enable) {
        if (mBuzzerBtn != null) {
            if (enable) {
                mBuzzerBtn.setAlpha(250);
            } else {
                mBuzzerBtn.setAlpha(50);
            }
            mBuzzerBtn.setEnabled(enable);
        }
    }

    /**
     * set top area visibility
     */
    public void setTopAreaVisible(boolean isVisible) {
        if (mTopAreaLayout != null) {
            // INVISIBLE keeps the top area's space in the layout, unlike the GONE set by the
            // enable-voice button.
            mTopAreaLayout.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * set which fecc directions are controllable and show the matching buttons
     */
    public void setFeccTiltControl(boolean horizontalControl, boolean verticalControl) {
        // The flags are stored even when the direction buttons are missing, because the drag
        // handler reads them directly; null buttons are skipped.
        feccHorizontalControl = horizontalControl;
        feccVerticalControl = verticalControl;
        if (feccHorizontalControl) {
            if (mFeccLeftBtn != null) {
                mFeccLeftBtn.setVisibility(View.VISIBLE);
            }
            if (mFeccRightBtn != null) {
                mFeccRightBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (mFeccLeftBtn != null) {
                mFeccLeftBtn.setVisibility(View.GONE);
            }
            if (mFeccRightBtn != null) {
                mFeccRightBtn.setVisibility(View.GONE);
            }
        }

        if (feccVerticalControl) {
            if (mFeccUpBtn != null) {
                mFeccUpBtn.setVisibility(View.VISIBLE);
            }
            if (mFeccDownBtn != null) {
                mFeccDownBtn.setVisibility(View.VISIBLE);
            }
        } else {
            if (mFeccUpBtn != null) {
                mFeccUpBtn.setVisibility(View.GONE);
            }
            if (mFeccDownBtn != null) {
                mFeccDownBtn.setVisibility(View.GONE);
            }
        }
    }

    public boolean getVisible() {
        return mVisible;
    }

    /**
     * Showing sets VISIBLE before the fade-in so it can be seen; hiding leaves the view VISIBLE
     * until the fade-out ends and the end listener sets GONE. A call with the current value does
     * nothing.
     */
    public void setVisible(boolean visible) {
        if (mVisible == visible) {
            return;
        }
        mVisible = visible;
        if (visible) {
            setVisibility(View.VISIBLE);
        }
        startAnimation(visible ? mAlphShowaAnimation : mAlphHideAnimation);
    }

    /**
     * A null state is ignored. The button is re-enabled on every report, undoing the disable from
     * a stop tap. Starting and acting both count as recording; states other than these three leave
     * icon and flag unchanged.
     */
    public void setRecordingState(RecordingState recordingState) {
        if (recordingState == null) {
            return;
        }
        L.i("NEMO_UI", "Toolbar setRecordingState recordingState " + recordingState);
        if (mRecordingBtn != null) {
            mRecordingBtn.setEnabled(true);
            switch (recordingState) {
                case RECORDING_STATE_ACTING:
                case RECORDING_STATE_STARTING:
                    updateButtonState(mRecordingBtn, ResourceUtils.getResDrawableID("ic_toolbar_recording_ing"), true);
                    recording = true;
                    break;
                case RECORDING_STATE_IDLE:
                    updateButtonState(mRecordingBtn, ResourceUtils.getResDrawableID("ic_toolbar_recording"), false);
                    recording = false;
                    break;
                default:
                    break;
            }
        }
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * Pressed icon and background mark audio-only mode. Only the audio-only button's listener
     * calls this, so mAudioOnlyBtn is bound whenever it runs.
     */
    private void setAudioOnlyState(boolean audioOnly) {
        if (audioOnly) {
            updateButtonState(mAudioOnlyBtn, ResourceUtils.getResDrawableID("ic_toolbar_audio_only_pressed"), audioOnly);
            mAudioOnlyBtn.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_only_white_pressed"));
        } else {
            updateButtonState(mAudioOnlyBtn, ResourceUtils.getResDrawableID("ic_toolbar_audio_only"), audioOnly);
            mAudioOnlyBtn.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_white"));
        }
    }

    /**
     * The parameter means speaker on: true shows the normal icon and white background, false the
     * pressed ones. The background call dereferences mSwitchSpeakerBtn, so callers need the
     * landscape layout bound first.
     */
    public void setToolbarSpeakerOnState(boolean audioOnly) {
        if (audioOnly) {
            updateButtonState(mSwitchSpeakerBtn, ResourceUtils.getResDrawableID("ic_svc_toolbar_switch_speaker"), audioOnly);
            mSwitchSpeakerBtn.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_white"));
        } else {
            updateButtonState(mSwitchSpeakerBtn, ResourceUtils.getResDrawableID("ic_svc_toolbar_switch_speaker_pressed"), audioOnly);
            mSwitchSpeakerBtn.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_only_white_pressed"));

        }
    }

    /**
     * Returns the current mute state
     */
    public boolean getMuteState() {
        return muteAudioState.get();
    }

    /**
     * Sets the mute state
     */
    public void setMuteState(boolean mute) {
        // The flag is stored first so it survives re-inflation. Muted shows the muted icon on a
        // pressed background. mMuteBtn must be bound, so outside initToolbarButtons this must
        // follow a setLayoutStatus that inflated a layout.
        muteAudioState.set(mute);
        if (mute) {
            updateButtonState(mMuteBtn, ResourceUtils.getResDrawableID("ic_toolbar_mic_muted"), false);
            mMuteBtn.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_only_white_pressed"));
        } else {
            updateButtonState(mMuteBtn, ResourceUtils.getResDrawableID("ic_toolbar_mic"), true);
            mMuteBtn.setBackgroundResource(ResourceUtils.getResDrawableID("bg_toolbar_white"));
        }
    }

    /**
     * This and the mic-mute helper do nothing until the landscape layout has bound their views.
     */
    public void setHandupViewVisibility(boolean visibility) {
        if (mHandupView != null) {
            mHandupView.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    public void setMicMuteViewVisibility(boolean visibility) {
        if (mMicMuteView != null) {
            mMicMuteView.setVisibility(visibility ? VISIBLE : GONE);
        }
    }

    /**
     * Updates button state
     */
    private void updateButtonState(ImageButton button, int resId, boolean status) {
        // Only the image changes; a null button, as for a view the current layout lacks, is
        // skipped.
        if (button != null) {
            button.setImageResource(resId);
        }
    }

    /**
     * Returns the current mute video state
     */
    public boolean getMuteVideoState() {
        return muteVideoState.get();
    }

    /**
     * Sets the mute video state
     */
    public void setMuteVideoState(boolean muted) {
        // Stored first so it is reapplied after re-inflation; only the background marks the state.
        muteVideoState.set(muted);
        if (mMuteVideoBtn != null) {
            mMuteVideoBtn.setBackgroundResource(ResourceUtils.getResDrawableID(muted ? "bg_toolbar_only_white_pressed" : "bg_toolbar_white"));
        }
    }

    public boolean getBuzzerState() {
        return mBuzzerState.get();
    }

    public void setBuzzerState(boolean on) {
        mBuzzerState.set(on);
    }

    /**
     * Must be called before the stats debug button is tapped, since that click shows this view.
     * Closing hides it, clears its data and sends 102; the view starts hidden.
     */
    public void initStatisticsController(CallStatisticsView statisticsView) {
        mStatisticsView = statisticsView;
        mStatisticsView.setOnCloseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mStatisticsView.setVisibility(View.INVISIBLE);
                mStatisticsView.clearData();
                // close statistics
                actionListener.onUserAction(102, null);
            }
        });
        mStatisticsView.setVisibility(View.INVISIBLE);
    }

    public CallStatisticsView getStatisticsView() {
        return mStatisticsView;
    }

    /**
     * Must come before any roster button tap; closing hides the view and sends 104 without
     * clearing anything, and the view starts hidden.
     */
    public void initRosterController(CallRosterView rosterView) {
        mRosterView = rosterView;
        mRosterView.setOnCloseListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRosterView.setVisibility(View.INVISIBLE);
                // close roster
                actionListener.onUserAction(104, null);
            }
        });
        mRosterView.setVisibility(View.INVISIBLE);
    }

    public CallRosterView getRosterView() {
        return mRosterView;
    }

    /**
     * Starts the fade-out if the bar is shown, then frees the shutter player; a later snapshot
     * would create a new one.
     */
    public void destroy() {
        setVisible(false);
        if (shootMP != null) {
            shootMP.release();
            shootMP = null;
        }
    }

    /**
     * The player is created once from a fixed system sound path and reused. MediaPlayer.create
     * returns null on failure, and then nothing plays. A zero notification volume skips both
     * creation and playback.
     */
    private void shootSound() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
        if (volume != 0) {
            if (shootMP == null)
                shootMP = MediaPlayer.create(getContext(), Uri.parse("/system/media/audio/ui/camera_click.ogg"));
            if (shootMP != null)
                shootMP.start();
        }
    }

    public boolean isPublicNemo() {
        return isPublicNemo;
    }

    public void setPublicNemo(boolean publicNemo) {
        isPublicNemo = publicNemo;
    }

    /**
     * Selected shows the hand-up text, unselected the hand-down text; a tap on the unselected
     * button calls this with true itself. mHandupText is bound together with mHandupBtn in the
     * landscape layout.
     */
    public void setHandupBtnSelectState(boolean isSelected) {
        if (mHandupBtn != null) {
            mHandupBtn.setSelected(isSelected);
            if (isSelected) {
                mHandupText.setText(ResourceUtils.getResStringID("button_text_handup"));
            } else {
                mHandupText.setText(ResourceUtils.getResStringID("button_text_handdown"));
            }
        }
    }

}
