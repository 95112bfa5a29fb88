package com.dorlaria.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * 通知栏：进度、单行、带两个按钮、新消息
 */
public class NotifyUtil {
	private static final String CHANNEL_ID = "vplus_default";

	private final Context context;
	private final int notifyId;
	private final NotificationManager manager;
	private NotificationCompat.Builder builder;

	public NotifyUtil(Context context, int id) {
		this.context = context.getApplicationContext();
		this.notifyId = id;
		this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	private NotificationCompat.Builder newBuilder(PendingIntent intent, int icon, String ticker, String title, String content,
			boolean sound, boolean vibrate, boolean lights) {
		NotificationCompat.Builder b = new NotificationCompat.Builder(context, CHANNEL_ID)
				.setSmallIcon(icon)
				.setTicker(ticker)
				.setContentTitle(title)
				.setContentText(content)
				.setContentIntent(intent)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);
		int defaults = 0;
		if (sound) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (vibrate) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		if (lights) {
			defaults |= Notification.DEFAULT_LIGHTS;
		}
		b.setDefaults(defaults);
		return b;
	}

	private void send() {
		manager.notify(notifyId, builder.build());
	}

	/** 带进度条的通知，进度由 setBuilderProgress 更新 */
	public void notify_progress(PendingIntent intent, int icon, String ticker, String title, String content,
			boolean sound, boolean vibrate, boolean lights) {
		builder = newBuilder(intent, icon, ticker, title, content, sound, vibrate, lights);
		builder.setOngoing(true).setAutoCancel(false).setOnlyAlertOnce(true).setProgress(100, 0, false);
		send();
	}

	public void setBuilderProgress(int max, int progress, boolean indeterminate) {
		if (builder == null) {
			return;
		}
		builder.setProgress(max, progress, indeterminate);
		send();
	}

	/** 普通单行通知 */
	public void notify_normal_singline(PendingIntent intent, int icon, String ticker, String title, String content,
			boolean sound, boolean vibrate, boolean lights) {
		builder = newBuilder(intent, icon, ticker, title, content, sound, vibrate, lights);
		send();
	}

	/** 带左右两个按钮的通知 */
	public void notify_button(int icon, int leftIcon, String leftText, PendingIntent leftIntent, int rightIcon,
			String rightText, PendingIntent rightIntent, String ticker, String title, String content,
			boolean sound, boolean vibrate, boolean lights) {
		builder = newBuilder(null, icon, ticker, title, content, sound, vibrate, lights);
		builder.addAction(leftIcon, leftText, leftIntent).addAction(rightIcon, rightText, rightIntent);
		send();
	}

	/** 新消息通知：sound/vibrate 为真且给了铃声、震动节奏时才响铃、震动 */
	public void notifyMsg(PendingIntent intent, int icon, String ticker, String title, String content,
			boolean sound, boolean vibrate, boolean lights, long[] vibratePattern, Uri soundUri) {
		builder = newBuilder(intent, icon, ticker, title, content, false, false, lights);
		if (sound && soundUri != null) {
			builder.setSound(soundUri);
		}
		if (vibrate && vibratePattern != null) {
			builder.setVibrate(vibratePattern);
		}
		send();
	}

	public void clear() {
		manager.cancel(notifyId);
	}
}
