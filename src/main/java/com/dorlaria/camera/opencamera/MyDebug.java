package com.dorlaria.camera.opencamera;

/**
 * Compile-time constant, so code guarded by if (LOG) is dropped while false.
 */
public class MyDebug {
	// for debugging; in particular logcat logging
	public static final boolean LOG = false;
}
