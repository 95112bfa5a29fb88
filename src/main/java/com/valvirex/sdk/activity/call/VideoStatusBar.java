/*
 * Shows a text banner explaining why video quality is reduced, fading it in and out as the status
 * changes. updateVideoStatus takes an integer code and matches it against the codes carried by
 * VideoStatus. For a non-normal code it sets the matching message and shows the bar; for the
 * normal code it hides the bar. Visibility is tracked in mVisible, separately from the view's own
 * visibility, because the hide is animated. The view becomes GONE only when the fade-out finishes
 * and mVisible is still false. setVisible with the current value does nothing, so repeated calls
 * never restart an animation.
 */
package com.valvirex.sdk.activity.call;

import android.content.Context;
import android.util.AttributeSet;
import android.utils.ResourceUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VideoStatusBar extends RelativeLayout {

    /**
     * Each constant carries the integer code that updateVideoStatus compares with; callers pass
     * the raw int, not the enum.
     */
    public enum VideoStatus {
        VIDEO_STATUS_NORMAL(0), VIDEO_STATUS_LOW_AS_LOCAL_BW(1), VIDEO_STATUS_LOW_AS_LOCAL_HARDWARE(2),
        VIDEO_STATUS_LOW_AS_REMOTE(3), VIDEO_STATUS_NETWORK_ERROR(4), VIDEO_STATUS_LOCAL_WIFI_ISSUE(5);

        private int status;

        VideoStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return this.status;
        }
    }

    /**
     * Built once in initAnimations and reused for every show and hide.
     */
    private AlphaAnimation mAlphShowaAnimation = null;

    private AlphaAnimation mAlphHideAnimation = null;

    private TextView mVideoStatusText;

    private boolean mVisible = false;

    private int currentVideoStatus;
    
    public VideoStatusBar(Context context) {
        super(context);
        initView();
    }

    public VideoStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initAnimations() {
        // Fade-in lasts 150 ms. Fade-out lasts 300 ms and keeps its final alpha, so the bar stays
        // transparent until the end listener sets it GONE.
        mAlphShowaAnimation = new AlphaAnimation(0.0f, 1.0f);
        mAlphShowaAnimation.setDuration(150);
        mAlphHideAnimation = new AlphaAnimation(1.0f, 0.0f);
        mAlphHideAnimation.setDuration(300);
        mAlphHideAnimation.setFillEnabled(true);
        mAlphHideAnimation.setFillAfter(true);
        mAlphHideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Rechecks the flag because a show may have been requested after the fade-out
                // began. The view is removed only if it should still be hidden, and clearAnimation
                // drops the held zero alpha first.
                if (!isVisible()) {
                    clearAnimation();
                    setVisibility(View.GONE);
                }
            }
        });
    }

    public void initView() {
        int conversation_bottom_toolbar = ResourceUtils.getResLayoutID("conversation_videostatus_bar");
        inflate(getContext(), conversation_bottom_toolbar, this);
        mVideoStatusText = (TextView) findViewById(ResourceUtils.getResIdID("video_status_text"));
        initAnimations();
    }
    
    public boolean isVisible() {
        return mVisible;
    }

    /**
     * On show, the view is made VISIBLE before the fade-in so the animation can draw. On hide, it
     * stays VISIBLE until the fade-out ends.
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
     * Example: code 3 sets the remote message and shows the bar, and a later 0 hides it. A code
     * matching no constant, such as 9, keeps the previous text but still shows the bar.
     * NETWORK_ERROR and LOCAL_WIFI_ISSUE display the same network-error text.
     */
    public void updateVideoStatus(int status) {
        if (status == VideoStatus.VIDEO_STATUS_NORMAL.status) {
            if (isVisible()) {
                setVisible(false);
            }
        } else {
            if (status == VideoStatus.VIDEO_STATUS_LOW_AS_LOCAL_BW.status) {
                mVideoStatusText.setText(ResourceUtils.getResStringID("video_status_as_low_local_bw"));
            } else if(status == VideoStatus.VIDEO_STATUS_LOW_AS_LOCAL_HARDWARE.status) {
                mVideoStatusText.setText(ResourceUtils.getResStringID("video_status_as_low_local_hardware"));
            } else if(status == VideoStatus.VIDEO_STATUS_LOW_AS_REMOTE.status) {
                mVideoStatusText.setText(ResourceUtils.getResStringID("video_status_as_low_local_remote"));
            }else if (status == VideoStatus.VIDEO_STATUS_NETWORK_ERROR.status) {
                mVideoStatusText.setText(ResourceUtils.getResStringID("video_status_network_error"));
            } else if (status == VideoStatus.VIDEO_STATUS_LOCAL_WIFI_ISSUE.status) {
                mVideoStatusText.setText(ResourceUtils.getResStringID("video_status_network_error"));
            }
            
            if (!isVisible()) {
                setVisible(true);
            }
        }
        // Stored for every input, including unknown codes.
        currentVideoStatus = status;
    }

    public int getCurrentVideoStatus() {
        return currentVideoStatus;
    }

    /**
     * Changes only the stored code; the text and visibility are left unchanged.
     */
    public void setCurrentVideoStatus(int currentVideoStatus) {
        this.currentVideoStatus = currentVideoStatus;
    }
}
