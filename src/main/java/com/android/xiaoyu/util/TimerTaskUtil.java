/*
 * Schedules a single wake-up broadcast with action T_ACTION, sent only to this app's package,
 * after a given delay in milliseconds.
 */
package com.android.xiaoyu.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TimerTaskUtil {

	/**
	 * Ten seconds in milliseconds. startTimer takes its delay as a parameter and does not read
	 * this value.
	 */
	public static final long T_TIMEATMILLIS = 10 * 1000;

	public static final String T_ACTION = "com.dorlaria.meeting.reciver.timer";

	/**
	 * 启动一个计时
	 *
	 * @param context
	 * @param updateTimeMillis 多少毫秒后触发
	 */
	public static void startTimer(Context context, long updateTimeMillis) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(T_ACTION).setPackage(context.getPackageName());
		// Request code 0 with the same intent makes every call target one PendingIntent, and
		// FLAG_CANCEL_CURRENT replaces it. A new start therefore cancels the previous alarm's
		// intent, so only the latest one fires.
		PendingIntent pendingIntent = PendingIntent.getBroadcast
				(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// updateTimeMillis is a delay from now; AlarmManager wants the absolute wall-clock time.
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + updateTimeMillis, pendingIntent);
	}
}
