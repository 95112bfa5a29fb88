package com.dorlaria.camera.opencamera;

import android.widget.Toast;

/* Holds the toast currently used for showing popup messages.
*/
@SuppressWarnings("deprecation")
public class ToastBoxer {
	/**
	 * Starts null, so users must check it before cancelling or reusing.
	 */
	public Toast toast = null;
}
