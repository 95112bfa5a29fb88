/*
 * Watchdog thread that, once per interval, posts a ticker to the main looper and one to its own
 * checker thread, sleeps, and then checks that both counters moved. If either did not, it drops
 * the pending tickers, stops the checker looper, passes a new ANRError to the ANRListener and
 * ends; the default listener throws it on the watchdog thread. An interrupt during the sleep goes
 * to the InterruptionListener and also ends the thread. The checker ticker runs the configurable
 * ANRChecker first, so a check that blocks counts as a hang.
 */
package android.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.logging.Logger;

public class ANRWatchDog extends Thread {
	private static final Logger LOGGER = Logger.getLogger(ANRWatchDog.class.getName());
	/**
	 * The interval is in milliseconds; the thread sleeps this long between posting ticks and
	 * checking them.
	 */
	private static final int DEFAULT_ANR_TIMEOUT = 5000;

	private final Handler mUIHandler; //用于给UI线程发送消息
	private final Handler mSDKCheckHandler; //SDK异步处理线程
	private final int mTimeoutInterval;

	private static final ANRListener DEFAULT_ANR_LISTENER = new ANRListener() {
		@Override
		public void onAppNotResponding(ANRError error) {
			throw error;
		}
	};
	
	private static final InterruptionListener DEFAULT_INTERRUPTION_LISTENER = new InterruptionListener() {
		@Override
		public void onInterrupted(InterruptedException exception) {
			LOGGER.info("Interrupted: " + exception.getMessage());
		}
	};
	
	private static final ANRChecker DEFAULT_SDK_ANR_CHECKER = new ANRChecker() {
		@Override
		public void check() {
		}
	};

	private ANRChecker checker = DEFAULT_SDK_ANR_CHECKER;
	private ANRListener mANRListener = DEFAULT_ANR_LISTENER;
	private InterruptionListener mInterruptionListener = DEFAULT_INTERRUPTION_LISTENER;

	/**
	 * The field is volatile because the UI thread writes it and the watchdog thread reads it; the
	 * modulo keeps it in 0..9, since only a change is tested.
	 */
	private volatile int mUITick = 0;
	private final Runnable mUITicker = new Runnable() {
		@Override
		public void run() {
			LOGGER.info("touch UI thread");
			mUITick = (mUITick + 1) % 10;
		}
	};
	
	private volatile int mSDKTick = 0;
	private final Runnable mSDKTicker = new Runnable() {
		@Override
		public void run() {
			// check runs before the tick, so a check that blocks past the interval leaves mSDKTick
			// unchanged and counts as a hang.
			checker.check();
			mSDKTick = (mSDKTick + 1) % 10;
		}
	};

	public ANRWatchDog(int timeoutInterval) {
		this.mUIHandler = new Handler(Looper.getMainLooper());
		// A null callback is passed because this handler only runs posted Runnables.
		this.mSDKCheckHandler = ThreadedHandler.create("SDKChecker", 10, null);
		
		mTimeoutInterval = timeoutInterval;
	}

	public ANRWatchDog() {
		this(DEFAULT_ANR_TIMEOUT);
	}

	/**
	 * The setters replace null with the default and return this for chaining. Call them before
	 * start, since these fields are not volatile and Thread.start makes earlier writes visible.
	 */
	public ANRWatchDog setANRListener(ANRListener listener) {
		if (listener == null) {
			mANRListener = DEFAULT_ANR_LISTENER;
		} else {
			mANRListener = listener;
		}
		return this;
	}
	
	public ANRWatchDog setSDKANRChecker(ANRChecker checker) {
		if (checker == null) {
			this.checker = DEFAULT_SDK_ANR_CHECKER;
		} else {
			this.checker = checker;
		}
		return this;
	}

	public ANRWatchDog setInterruptionListener(InterruptionListener listener) {
		if (listener == null) {
			mInterruptionListener = DEFAULT_INTERRUPTION_LISTENER;
		} else {
			mInterruptionListener = listener;
		}
		return this;
	}

	@Override
	public void run() {
		setName("AnrWatchDog");
		int lastUITick;
		int lastSDKTick;
		
		while (!isInterrupted()) {
			// Snapshots are taken before posting, so a ticker that runs during the sleep leaves a
			// different value at the check.
			lastUITick = mUITick;
			lastSDKTick = mSDKTick;
			
			LOGGER.info("post command to UI/SDK thread");
			mUIHandler.post(mUITicker);
			mSDKCheckHandler.post(mSDKTicker);

			try {
				Thread.sleep(mTimeoutInterval);
			} catch (InterruptedException e) {
				mInterruptionListener.onInterrupted(e);
				// The checker looper is stopped on every exit path, so its thread ends with the
				// watchdog.
				mSDKCheckHandler.getLooper().quit();
				return;
			}

			//判断两者的tick是否同时changed
			if (mUITick == lastUITick || mSDKTick == lastSDKTick) {
				ANRError error = new ANRError();
				//不再去执行
				mUIHandler.removeCallbacks(mUITicker);
				mSDKCheckHandler.removeCallbacks(mSDKTicker);
				
				mSDKCheckHandler.getLooper().quit();
				mANRListener.onAppNotResponding(error);
				return;
			}
		}
		mSDKCheckHandler.getLooper().quit();
	}

	public interface InterruptionListener {
		public void onInterrupted(InterruptedException exception);
	}
	
	public interface ANRChecker{
		public void check();
	}

	public interface ANRListener {
		public void onAppNotResponding(ANRError error);
	}
}
