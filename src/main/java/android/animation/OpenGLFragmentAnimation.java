/*
 * Plays a sprite-sheet animation by repeatedly asking an OpenGLFragmentAnimationView to render,
 * with the requests coming from a background HandlerThread. The sheet layout, frame rate and loop
 * count are passed to the view or kept in fields. start() posts a runnable that renders once per
 * tick, counts ticks and posts itself again. When a nonzero loop count is reached, that runnable
 * resets the view, clears isRunning and notifies the listener. stop() and destroy() clear the same
 * isRunning flag to end the chain, and destroy() also quits the thread.
 */
package android.animation;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.view.OpenGLFragmentAnimationView;
import android.view.View;

import java.util.logging.Logger;

public class OpenGLFragmentAnimation {

    private static final Logger LOGGER = Logger.getLogger(OpenGLFragmentAnimation.class
            .getName());

    private OpenGLFragmentAnimationView mView = null;
    private Handler mHandler = null;
    private OpenGLFragmentAnimationListener mListener = null;
    private Runnable mRunnable = null;
    /**
     * Written on the caller's thread by start and stop and read on the animation thread, hence
     * volatile; while it is true the runnable keeps posting itself.
     */
    private volatile boolean isRunning = false;
    /**
     * The delay between ticks is 1000 / rate milliseconds by integer division, so 24 fps gives 41
     * ms.
     */
    private volatile int mFrameRate = 24;
    /**
     * The number of full passes over mframeCount frames before the animation stops itself; 0 means
     * it runs until stop().
     */
    private volatile int mLoopCount = 0;
    /**
     * Counts render ticks since the last start(), across all loops.
     */
    private int mcurFrame = 0;
    private int mframeCount; // how many frames
    private HandlerThread mThread;

    public OpenGLFragmentAnimation() {
        mView = null;
        init();

    }

    public OpenGLFragmentAnimation(OpenGLFragmentAnimationView view) {
        mView = view;
        if (mView != null) {
            mView.reset();
        } else {
            LOGGER.warning("OpenGLFragmentAnimation view is null");
        }
        init();

    }

    private void init() {
        // A background-priority looper thread, so render requests are scheduled off the caller's
        // thread; it runs until destroy() quits it.
        mThread = new HandlerThread("fragment animation thread", Process.THREAD_PRIORITY_BACKGROUND);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        isRunning = false;
        mRunnable = new Runnable() {

            @Override
            public void run() {
                if (mView != null) {
                    // With a loop count of 3 and 8 cells, this fires once 24 ticks have been
                    // rendered; a loop count of 0 skips the check.
                    if (mLoopCount != 0 && mcurFrame >= mLoopCount * mframeCount) {
                        reset();
                        LOGGER.info("animation stop total frame count is " + mcurFrame
                                + " isRunning " + isRunning);
                        if (mListener != null) {
                            mListener.onAinmationStop();
                        }
                    }
                    // On the stopping tick a render is still requested and the counter still
                    // advances; only the posting below is skipped, because reset() cleared
                    // isRunning.
                    mView.requestRender();
                    mcurFrame++;
                    if (isRunning) {
                        try {
                            // A rate of 0 would divide by zero, so 24 is used directly as the
                            // delay in milliseconds.
                            int duration = mFrameRate == 0 ? 24 : 1000 / mFrameRate;
                            // Dropping any pending copy before posting keeps at most one tick
                            // queued.
                            mHandler.removeCallbacks(this);
                            mHandler.postDelayed(this, duration);
                        } catch (Exception ex) {
                            LOGGER.warning("fail to triger next animation refres " + ex);
                        }
                    }
                }
            }

            // Acts only while running, so it does nothing if stop() has already run.
            private void reset() {
                if (isRunning) {
                    isRunning = false;
                    if (mView != null) {
                        mView.reset();
                    }
                    mHandler.removeCallbacks(mRunnable);
                }
            }
        };
    }

    public void setAnimationView(OpenGLFragmentAnimationView view) {
        mView = view;
        if (mView != null) {
            mView.reset();
        } else {
            LOGGER.warning("OpenGLFragmentAnimation view is null");
        }
    }

    public void setFrameRate(int framerate) {
        // Rates outside 1..30 fall back to 24, so both 60 and 0 become 24.
        if (framerate > 0 && framerate <= 30) {
            mFrameRate = framerate;
        } else {
            mFrameRate = 24;
        }
    }

    public void setDrawable(int resourceId) {
        if (mView != null) {
            mView.setDrawable(resourceId);
        } else {
            LOGGER.warning("OpenGLFragmentAnimation view is null when trying to set drawable");
        }
    }

    public void setLoopCount(int count) {
        mLoopCount = count;
    }

    public void setListener(OpenGLFragmentAnimationListener l) {
        mListener = l;
    }

    public void setRegion(float u0, float v0, float u1, float v1, float u2, float v2, float u3,
            float v3) {
        if (mView != null) {
            mView.setRegion(u0, v0, u1, v1, u2, v2, u3, v3);
        } else {
            LOGGER.warning("OpenGLFragmentAnimation view is null when trying to set region");
        }
    }

    /**
     * Row and column describe the sheet layout for the view; count is also kept as the number of
     * frames per loop for the auto-stop check.
     */
    public void setCells(int row, int column, int count) {
        if (mView != null) {
            mView.setCells(row, column, count);
        } else {
            LOGGER.warning("OpenGLFragmentAnimation view is null when trying to set cells");
        }
        // Stored even when no view is set, because the runnable's stop check reads it.
        mframeCount = count;
    }

    public void start() {
        // The counter resets on every call, even while running, which restarts the loop count
        // without posting a second runnable.
        mcurFrame = 0;
        LOGGER.info("animation start isRunning " + isRunning + " " + mcurFrame);
        mView.setVisibility(View.VISIBLE);
        if (!isRunning) {
            isRunning = true;
            mHandler.post(mRunnable);
        }

    }

    public void stop() {
        if (isRunning) {
            LOGGER.info("animation stop " + isRunning + " " + mcurFrame);
            isRunning = false;
            if (mView != null) {
                mView.reset();
                mView.setVisibility(View.GONE);
            }
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Quitting the thread ends its looper, so runnables posted after this are not run.
     */
    public void destroy() {
        stop();
        mThread.quit();
    }

    /**
     * Called on the animation thread when the loop count is reached, not when stop() is called.
     */
    public interface OpenGLFragmentAnimationListener {
        public void onAinmationStop();
    }
}
