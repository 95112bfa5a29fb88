package com.android.xiaoyu.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class TimerTaskUtil {

	public static final long T_TIMEATMILLIS = 10 * 1000;

	public static final String T_ACTION = "com.dorlaria.meeting.reciver.timer";

	/**
	 * 启动一个计时
	 *
	 * @param context
	 * @param updateTimeMillis 触发时间（RTC）
	 */
	public static void startTimer(Context context, long updateTimeMillis) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(T_ACTION);
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending alarm for this
		// action, so only the latest one fires.
		PendingIntent pendingIntent = PendingIntent.getBroadcast
				(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// updateTimeMillis is an absolute wall-clock time, not a delay.
		alarmManager.set(AlarmManager.RTC_WAKEUP, updateTimeMillis, pendingIntent);
	}
}
