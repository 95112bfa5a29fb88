/*
 * Runs the upload of the file set through setFile by calling SimpleFileUploadRunable directly
 * within this thread's run.
 */
package com.dorlaria.file;

import com.dorlaria.beans.gen.MpPhysicalFiles;

public class SyncUploadThread extends Thread {
	MpPhysicalFiles file;
	
	public MpPhysicalFiles getFile() {
		return file;
	}

	public void setFile(MpPhysicalFiles file) {
		this.file = file;
	}

	@Override
	public void run() {
		SimpleFileUploadRunable uploadTask = new SimpleFileUploadRunable(file);
		uploadTask.run();
		super.run();
	}

}
