/*
 * Plays a frame-by-frame texture animation on an OpenGLTextureAnimationView, where each frame has
 * its own display time. Frames come from addFrame calls or from inflate(), which reads an XML
 * resource with a frame-list or rotate element and item children. Each item's drawable name is
 * resolved against a resource package context that all instances share as a static field. A
 * runnable on a background HandlerThread requests a render and then posts itself again after the
 * duration of the view's current frame, so mDurations must stay in the same order as the frames on
 * the view. start, startOrResume and display all post that runnable, but only the first two set
 * isRunning.
 */
package android.animation;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.view.OpenGLTextureAnimationView;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenGLTextureAnimation {

    private static final Logger LOGGER = Logger.getLogger(OpenGLTextureAnimation.class
            .getName());

    private OpenGLTextureAnimationView mView = null;
    /**
     * Per-frame delays in milliseconds, indexed by the view's current frame number and appended in
     * the order frames are added.
     */
    private ArrayList<Integer> mDurations = null;
    private Handler mHandler = null;
    private HandlerThread mThread;

    private Context mContext = null;
    /**
     * Set by start and cleared by stop on the caller's thread, and read on the animation thread;
     * while it is false the runnable renders once and does not post itself again.
     */
    private volatile boolean isRunning = false;
    private Runnable mRunnable = null;
    /**
     * Shared by all instances and created by the first init that succeeds; a failed lookup leaves
     * it null, so the next instance tries again.
     */
    private static Context mFriendlyResouceContext = null;

    public OpenGLTextureAnimation(Context context) {
        mView = null;
        mContext = context;
        init();

    }

    public OpenGLTextureAnimation(Context context, OpenGLTextureAnimationView view) {
        mView = view;
        mContext = context;
        if (mView != null) {
            mView.reset();
        } else {
            LOGGER.warning("OpenGLTextureAnimation view is null");
        }
        init();
    }

    private void init() {
        mDurations = new ArrayList<Integer>();
        isRunning = false;
        mThread = new HandlerThread("texture animation thread", Process.THREAD_PRIORITY_BACKGROUND);
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mRunnable = new Runnable() {

            @Override
            public void run() {
                if (mView != null) {
                    mView.requestRender();
                    if (isRunning) {
                        try {
                            mHandler.removeCallbacks(this);
                            // The delay comes from the current frame: with durations [41, 100] and
                            // current frame 1, the next render is 100 ms away.
                            mHandler.postDelayed(this, mDurations.get(mView.getCurFrame()));
                        } catch (Exception ex) {
                            LOGGER.warning("fail to triger next animation refres " + ex);
                        }
                    }
                }

            }
        };
        // Any failure, such as the package not being installed, leaves the context null, so
        // getAttributeDrawable returns its default and inflate skips those items.
        try {
            // Frame drawables are looked up in this separate resource package
            if (mFriendlyResouceContext == null) {
                mFriendlyResouceContext = mContext.createPackageContext(
                        "com.valvirex.android.app.resource", Context.CONTEXT_IGNORE_SECURITY);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mFriendlyResouceContext = null;
        }
    }

    public void setAnimationView(OpenGLTextureAnimationView view) {
        mView = view;
        if (mView != null) {
            mView.reset();
        } else {
            LOGGER.warning("OpenGLTextureAnimation view is null");
        }
    }

    /**
     * The duration list grows whether or not a view is set; only the view receives the frame's
     * resource id.
     */
    public void addFrame(int resourceId, int duration) {
        if (mView != null) {
            mView.addFrame(resourceId);
        }
        mDurations.add(duration);
    }

    public void setLoopStart(int loopStart) {
        if (mView != null) {
            mView.setLoopStart(loopStart);
        }
    }

    public void setRatoteAngle(int angle) {
        if (mView != null) {
            mView.setRatoteAngleStep(angle);
        }
    }

    public void setDesignResolution(int width, int height) {
        if (mView != null) {
            mView.setDesignResolution(width, height);
        }
    }

    /**
     * Clearing pending callbacks before posting keeps a single tick chain, and prepare() runs
     * before the first render.
     */
    public void start() {
        if (!isRunning) {
            isRunning = true;
            mHandler.removeCallbacks(mRunnable);
            mView.prepare();
            mView.setVisibility(View.VISIBLE);
            mHandler.post(mRunnable);
        }
    }

    /**
     * Same as start, but resume() is called afterwards even when already running, so a paused view
     * continues.
     */
    public void startOrResume() {
        if (!isRunning) {
            isRunning = true;
            mHandler.removeCallbacks(mRunnable);
            mView.prepare();
            mView.setVisibility(View.VISIBLE);
            mHandler.post(mRunnable);
        }
        resume();
    }

    /**
     * Posts the runnable without setting isRunning, so it draws once and does not post itself
     * again, and isRunning stays false.
     */
    public void display() {
        if (!isRunning) {
            mHandler.removeCallbacks(mRunnable);
            mView.prepare();
            mView.setVisibility(View.VISIBLE);
            mHandler.post(mRunnable);
        }
    }

    public void stop() {

        if (isRunning) {
            isRunning = false;
            if (mView != null) {
                mView.reset();
                mView.setVisibility(View.GONE);
            }
            mHandler.removeCallbacks(mRunnable);
        }
    }

    /**
     * Forwards to the view only; the handler's scheduling is not touched.
     */
    public void resume() {
        if (mView != null) {
            mView.resume();
        }
    }

    public void pause() {
        if (mView != null) {
            mView.pause();
        }
    }

    public void destroy() {
        stop();
        mThread.quit();
    }

    /**
     * Walks every start tag: frame-list sets the loop start and design size, rotate sets the angle
     * step and design size and turns on rotate mode, and each item adds a frame. Loop start or
     * angle step, and the design size, are applied once after parsing.
     */
    public void inflate(Resources res, int resource) throws XmlPullParserException, IOException {

        int duration;
        int drawable;
        boolean isRotate = false;
        int angleStep = -1;
        int loopStart = 0;
        int design_width = 0;
        int design_height = 0;

        XmlResourceParser parser = res.getXml(resource);
        try {
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("frame-list")) {
                        loopStart = getAttributeIntValue(parser, "loopstart", 0);
                        design_width = getAttributeIntValue(parser, "design_width", 640);
                        design_height = getAttributeIntValue(parser, "design_height", 400);
                    } else if (parser.getName().equals("rotate")) {
                        angleStep = getAttributeIntValue(parser, "angle_step", -1);
                        design_width = getAttributeIntValue(parser, "design_width", 640);
                        design_height = getAttributeIntValue(parser, "design_height", 400);
                        isRotate = true;
                    } else if (parser.getName().equals("item")) {
                        // The default is 5 * 1000 / 120 = 41 ms by integer division.
                        duration = getAttributeIntValue(parser, "duration", 5 * 1000 / 120);
                        drawable = getAttributeDrawable(parser, "drawable", 0);
                        // Items with a duration of zero or less, or a drawable that did not
                        // resolve (0), are skipped.
                        if (duration > 0 && drawable > 0) {
                            addFrame(drawable, duration);
                        }
                    }
                }
                eventType = parser.next();
            }
        } finally {
            // Runs even when parsing throws, so the parser is always closed.
            parser.close();
        }

        // In rotate mode the loop start is not applied; if both tags appear, rotate wins.
        if (!isRotate) {
            setLoopStart(loopStart);
        } else {
            setRatoteAngle(angleStep);
        }
        // If neither tag appears, the design size passed is 0 x 0.
        setDesignResolution(design_width, design_height);
    }

    /**
     * Linear scan that returns the first attribute whose name matches, or null if none does.
     */
    private String getAttributeValue(XmlPullParser parser, String name) {
        int count = parser.getAttributeCount();
        String value = null;
        for (int i = 0; i < count; ++i) {
            if (parser.getAttributeName(i).equals(name)) {
                value = parser.getAttributeValue(i);
                break;
            }
        }
        return value;
    }

    private int getAttributeIntValue(XmlPullParser parser, String name, int defValue) {
        String value = null;
        value = getAttributeValue(parser, name);
        try {
            // parseInt(null) throws, so a missing value and an unparsable one such as "abc" both
            // return defValue.
            defValue = Integer.parseInt(value);
        } catch (Exception e) {
        }
        return defValue;
    }

    private int getAttributeDrawable(XmlPullParser parser, String name, int defValue) {
        try {
            String value = null;
            value = getAttributeValue(parser, name);
            // Keeps only the text after the last '/', so "@drawable/frame01" becomes "frame01"; a
            // value with no '/' is used whole. A missing attribute throws here and the default is
            // returned.
            value = value.substring(value.lastIndexOf('/') + 1);
            if (mFriendlyResouceContext != null) {
                // getIdentifier returns 0 for an unknown name, and inflate treats 0 as a frame to
                // skip.
                defValue = mFriendlyResouceContext.getResources().getIdentifier(value,
                        "drawable", mFriendlyResouceContext.getPackageName());
            }
        } catch (Exception e) {
        }
        return defValue;
    }
}
