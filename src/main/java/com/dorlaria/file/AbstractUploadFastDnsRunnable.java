package com.dorlaria.file;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Shared status and notification helpers for upload tasks; file must be set before any of them
 * run.
 */
public abstract class AbstractUploadFastDnsRunnable implements Runnable {
	protected MpPhysicalFiles file;

	protected BlockReader reader = null;

	protected boolean assertNetwork() {
		return NetworkUtils.checkNet(BaseApp.getInstance().getApplicationInstance());
	}

	/**
	 * COMPLETE resets the error count and records the full size; ERROR adds one error and marks
	 * the exception status EXCEPTION, which the upload list reads. PROGRESS
	 * changes only the in-memory record, so frequent progress reports queue no database writes.
	 * Other statuses only set the status and ext.
	 */
	protected void saveFileStatus(String status, String ext, long progress) {
		file.uploadStatus = status;
		if ("COMPLETE".equalsIgnoreCase(status)) {
			file.setIsComplete("Y");
			file.setErrorCount(0L);
			file.setUploadSize(file.fileSize);
		} else if ("ERROR".equalsIgnoreCase(status)) {
			file.setErrorCount(file.errorCount + 1);
			file.setIsComplete("N");
			ext = UploadConstants.UPLOAD_STATUS_EXCEPTION;
		} else if ("PENDING".equalsIgnoreCase(status) || "PROGRESS".equalsIgnoreCase(status)) {
			file.setIsComplete("N");
			file.setUploadSize(progress);
		}
		file.setExceptionStatus(ext);
		if (!"PROGRESS".equalsIgnoreCase(status)) {
			DAOUtils.saveEntity(file, DBHandlerQueue.OP_UPDATE);
		}
	}
	
	protected void notifyFileStatusChange(String eventType, String subFolder) {
		UploadNotifyEvent event = new UploadNotifyEvent();
		event.fileId = file.fileId;
		event.clientId = file.clientId;
		event.sourceCode = file.sourceCode;
		event.sourceId = file.sourceId;
		event.tagId = file.tagId;
		event.uploadSize = file.uploadSize;
		event.totalSize = file.fileSize;
		event.eventType = eventType;
		EventBus.getDefault().post(event);
	}

	public MpPhysicalFiles getFile() {
		return file;
	}

	public void setFile(MpPhysicalFiles file) {
		this.file = file;
	}

	/**
	 * True only for a JSON body whose status is the integer 1; null, empty, non-JSON or any other
	 * value gives false.
	 */
	protected boolean checkUploadResult(String result) {
		if (result != null && result.length() != 0) {
			try {
				JSONObject jobj = new JSONObject(result);
				if (jobj.has("status")) {
					if (jobj.getInt("status") == 1) {

						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
}
