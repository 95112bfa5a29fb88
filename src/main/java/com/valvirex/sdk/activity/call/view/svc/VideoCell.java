package com.valvirex.sdk.activity.call.view.svc;

import android.content.Context;
import android.graphics.Color;
import android.utils.ResourceUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvirex.shared.LayoutVideoState;
import com.valvirex.shared.SDKLayoutInfo;

/**
 * One participant's cell in the video grid: the video view in a frame, and over it the cell's
 * state (the name; "adding" with a spinner and a cancel mark while the participant is being
 * invited; muted or audio only). Taps, double taps, long presses and drags go to the listener.
 */
public class VideoCell extends ViewGroup {

    public interface OnCellEventListener {
        boolean onSingleTapConfirmed(MotionEvent event, VideoCell cell);

        void onLongPress(MotionEvent event, VideoCell cell);

        boolean onDoubleTap(MotionEvent event, VideoCell cell);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY, VideoCell cell);

        void onShakeDone(VideoCell cell);

        void onCancelAddother(VideoCell cell);
    }

    /** The state shown over the video. */
    public class CellStateView extends LinearLayout {
        private final TextView name;
        private final TextView state;
        private final ImageView loading;
        private boolean cancelAddother;

        CellStateView(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            loading = new ImageView(context);
            loading.setImageResource(ResourceUtils.getResDrawableID("ic_cell_state_loading_small"));
            addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            name = new TextView(context);
            name.setTextColor(Color.WHITE);
            addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            state = new TextView(context);
            state.setTextColor(Color.LTGRAY);
            addView(state, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        /** Marks (or unmarks) an invitation in progress to be cancelled; marking tells the listener. */
        public void setCancleAddother(boolean cancel) {
            cancelAddother = cancel;
            state.setText(cancel ? "\u00d7" : "");
            if (cancel && listener != null) {
                listener.onCancelAddother(VideoCell.this);
            }
        }

        public boolean getCancelAddother() {
            return cancelAddother;
        }

        void update() {
            name.setText(layoutInfo == null || layoutInfo.getRemoteName() == null ? "" : layoutInfo.getRemoteName());
            boolean adding = layoutInfo != null && layoutInfo.getLayoutVideoState() == LayoutVideoState.kLayoutStateAddother;
            loading.setVisibility(adding ? VISIBLE : GONE);
            if (adding) {
                loading.startAnimation(AnimationUtils.loadAnimation(getContext(), ResourceUtils.getResAnimID("rotate")));
            } else {
                loading.clearAnimation();
            }
            String text = "";
            if (layoutInfo != null && layoutInfo.getLayoutVideoState() == LayoutVideoState.kLayoutStateAddotherFailed) {
                text = "!";
            } else if (audioOnly || muteVideo) {
                text = "\u266a";
            }
            if (muteAudio) {
                text += " \u2205";
            }
            state.setText(text);
        }
    }

    public final CellStateView cellStateView;
    private final OpenGLTextureView videoView;
    private final CellRectView rectView;
    private final OnCellEventListener listener;
    private final GestureDetector gestureDetector;
    private SDKLayoutInfo layoutInfo;
    private boolean fullScreen;
    private boolean draged;
    private boolean muteVideo;
    private boolean muteAudio;
    private boolean audioOnly;

    public VideoCell(boolean playCreateAnimation, Context context, OnCellEventListener listener) {
        super(context);
        this.listener = listener;
        int background = context.getResources().getColor(ResourceUtils.getResColorID("no_video_bg"));
        setBackgroundColor(background);
        videoView = new OpenGLTextureView(context, background);
        addView(videoView);
        rectView = new CellRectView(context);
        addView(rectView);
        cellStateView = new CellStateView(context);
        addView(cellStateView);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return VideoCell.this.listener != null && VideoCell.this.listener.onSingleTapConfirmed(e, VideoCell.this);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return VideoCell.this.listener != null && VideoCell.this.listener.onDoubleTap(e, VideoCell.this);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (VideoCell.this.listener != null) {
                    VideoCell.this.listener.onLongPress(e, VideoCell.this);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return VideoCell.this.listener != null
                        && VideoCell.this.listener.onScroll(e1, e2, distanceX, distanceY, VideoCell.this);
            }
        });
        if (playCreateAnimation) {
            startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        rectView.layout(0, 0, w, h);
        int border = rectView.getVisibility() == VISIBLE ? rectView.getBorderWidth() : 0;
        videoView.layout(border, border, w - border, h - border);
        cellStateView.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST));
        int sw = cellStateView.getMeasuredWidth();
        int sh = cellStateView.getMeasuredHeight();
        cellStateView.layout((w - sw) / 2, (h - sh) / 2, (w + sw) / 2, (h + sh) / 2);
    }

    public SDKLayoutInfo getLayoutInfo() {
        return layoutInfo;
    }

    public void setLayoutInfo(SDKLayoutInfo layoutInfo) {
        this.layoutInfo = layoutInfo;
        cellStateView.update();
    }

    public OpenGLTextureView getVideoView() {
        return videoView;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isDraged() {
        return draged;
    }

    public void setDraged(boolean draged) {
        this.draged = draged;
    }

    public void setRectVisible(boolean visible) {
        rectView.setVisibility(visible ? VISIBLE : GONE);
        requestLayout();
    }

    public void setMuteVideo(boolean mute, SDKLayoutInfo.MuteReason reason) {
        muteVideo = mute;
        videoView.setVisibility(mute ? INVISIBLE : VISIBLE);
        cellStateView.update();
    }

    public void setMuteAudio(boolean mute) {
        muteAudio = mute;
        cellStateView.update();
    }

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
        videoView.setVisibility(audioOnly ? INVISIBLE : VISIBLE);
        cellStateView.update();
    }

    /** Shakes the cell sideways, then tells the listener (which removes it). */
    public void shake() {
        TranslateAnimation shake = new TranslateAnimation(0, getWidth() / 20f, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(3));
        shake.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onShakeDone(VideoCell.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(shake);
    }

    public void requestRender() {
        videoView.requestRender();
    }

    public void onPause() {
        videoView.onPause();
    }

    public void onResume() {
        videoView.onResume();
    }
}
