package com.dorlaria.utils;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 记录当前处于前台的 Activity
 */
public class MyActivityManager {
	private static final MyActivityManager instance = new MyActivityManager();
	private WeakReference<Activity> currentActivity;

	private MyActivityManager() {
	}

	public static MyActivityManager getInstance() {
		return instance;
	}

	public Activity getCurrentActivity() {
		return currentActivity == null ? null : currentActivity.get();
	}

	public void setCurrentActivity(Activity activity) {
		currentActivity = new WeakReference<Activity>(activity);
	}
}
