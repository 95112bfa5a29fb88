package com.dorlaria.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtils {
	public static final String TAG = "VPlus";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
