/*
 * Downloads one task's file over HTTP and keeps the task's saved row, an optional progress
 * notification and EventBus subscribers in step. download() resets the task to ACTIVE and saves
 * it, then builds the notification only when showNotification is "Y", and then starts the request.
 * The callback updates the shared task and one reused DownloadEvent. Progress is saved to the
 * database in steps above 10%, and posted to the bus and the notification in steps above one
 * percentage point. On finish or error the task is saved with its final status, the notification
 * is cancelled, the task goes to DownloadMgr.closeTask and a last event is posted.
 */
package com.dorlaria.file;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpDownloadTasks;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.okhttp.OkHttpUtils;
import com.dorlaria.okhttp.callback.FileCallBack;
import com.dorlaria.utils.TimeUtils;

import java.io.File;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class DownloadRequest {
	private int notificationId;
	private NotificationManager nm;
	private RemoteViews remoteViews;
	private Notification notification;

	private MpDownloadTasks task;
	/**
	 * One event object is reused for every post, so subscribers always get the same instance with
	 * its progress field overwritten.
	 */
	private DownloadEvent event;
	
	/**
	 * Progress fraction at the last database save and at the last bus post; the two kinds of
	 * update are throttled separately.
	 */
	private float lastProgress = 0;
	private float lastNotify = 0;
	
	public int getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(int notificationId) {
		this.notificationId = notificationId;
	}

	public MpDownloadTasks getTask() {
		return task;
	}

	public void setTask(MpDownloadTasks task) {
		this.task = task;
	}

	/**
	 * setTask must be called first, because task is read here without a null check; the reset
	 * below and every callback change this same task object.
	 */
	public void download() {
		if (event == null) {
			event = new DownloadEvent();
		}
		event.task = task;
		event.progress = 0.0f;

		task.downloadProgress = 0.0f;
		task.endDate = null;
		task.taskStatus  = "ACTIVE";
		task.startDate = TimeUtils.newDate();
		DAOUtils.saveEntity(task, DBHandlerQueue.OP_CREATE_OR_UPDATE);
		if ("Y".equalsIgnoreCase(task.showNotification)) {
			initNotification();
		}
		OkHttpUtils.get().url(task.serverUrl).build()
				.execute(new FileCallBack(task.localPath, task.localFile) {
					@Override
					public void inProgress(float progress, long total, int id,long sumsize) {
						task.downloadProgress = progress;
						event.progress = progress;
						// Limits database writes: progress is a 0..1 fraction, and the task is
						// saved only when it is more than 0.1 (10%) above the last saved value.
						if((progress  - lastProgress) > 0.1f){
							lastProgress = progress;
							DAOUtils.saveEntity(task, DBHandlerQueue.OP_CREATE_OR_UPDATE);
						}
						// Example: with lastNotify at 0.05, a progress of 0.058 gives 0.8 and is
						// skipped, while 0.065 gives 1.5 and is posted, so subscribers get roughly
						// one event per percentage point.
						if(((progress  - lastNotify) * 100 > 1))//不能避免在通知栏显示的话，可以避免某些耗时操作
						{
							lastNotify = progress;
							//下载进度 并在通志栏上显示
							if ("Y".equalsIgnoreCase(task.showNotification)) {
								updateNotification(progress);
							}
							
							EventBus.getDefault().post(event);
						}
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						task.errorCount = task.errorCount + 1;
						task.taskStatus = "ERROR";
						DAOUtils.saveEntity(task, DBHandlerQueue.OP_CREATE_OR_UPDATE);
						// -1 tells subscribers the download failed; progress events carry a 0..1
						// fraction and the finish event carries 100.
						event.progress = -1.0f;
						if ("Y".equalsIgnoreCase(task.showNotification)) {
							// nm is set here because initNotification ran under the same
							// showNotification check in download().
							closeNotification();
						}
						
						DownloadMgr.getInstance().closeTask(task);
						EventBus.getDefault().post(event);
					}

					@Override
					public void onResponse(File response, int id) {
						
						event.progress = 100f;
						if ("Y".equalsIgnoreCase(task.showNotification)) {
							closeNotification();
						}
						
						task.taskStatus = "FINISH";
						task.downloadProgress = 100f;
						DAOUtils.saveEntity(task, DBHandlerQueue.OP_CREATE_OR_UPDATE);
						
						DownloadMgr.getInstance().closeTask(task);
						
						EventBus.getDefault().post(event);
					}
					
				});
		
	}
	private void updateNotification(float progress){
		// Does nothing until initNotification has built the views and the manager.
		if(remoteViews == null || nm == null){
			return ;
		}
		// Scales the fraction to a whole percentage, e.g. 0.437 becomes 43, for both the bar (max
		// 100) and the text; notifying again with the same id replaces the shown notification,
		// which holds these RemoteViews.
		remoteViews.setProgressBar(R.id.update_notification_progressbar, 100, (int)(progress * 100), false);
		remoteViews.setTextViewText(R.id.update_notification_progresstext, (int)(progress * 100) + "%");
		nm.notify(notificationId, notification);
	}
	private void closeNotification() {
		 nm.cancel(notificationId);
	}
	private void initNotification(){
		nm = (NotificationManager) BaseApp.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		remoteViews = new RemoteViews(BaseApp.getInstance().getPackageName(),R.layout.layout_notification_progress);
		remoteViews.setTextViewText(R.id.update_notification_title, BaseApp.getInstance().getString(R.string.app_name)); 
		remoteViews.setTextViewText(R.id.update_notification_progresstext, "0%");
		// Starts as an indeterminate bar; the first updateNotification switches it to a
		// determinate 0..100 bar.
		remoteViews.setProgressBar(R.id.update_notification_progressbar, 0, 0,true);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(BaseApp
				.getInstance().getApplicationContext());
		builder.setSmallIcon(R.drawable.stat_sys_download);
		builder.setContentTitle(task.fileTitle);
		builder.setContentText("0%");
		builder.setOngoing(true);
		builder.setContent(remoteViews);
		notification = builder.build();
		// Replaces the builder's flags so the notification stays until closeNotification cancels
		// it and cannot be swiped away.
		notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
	}
}
