/*
 * Android service whose binder is a new ReaderCtrlServiceImp built around this service on every
 * bind; when destroyed it calls startService for its own class before running the superclass
 * teardown.
 */
package com.velderel.reader.serviceimp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ReaderCtrlService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return new ReaderCtrlServiceImp(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public void onDestroy() {
		// restart itself when destroyed
		Intent intent = new Intent(this, ReaderCtrlService.class);
		startService(intent);
		super.onDestroy();

	}

}
