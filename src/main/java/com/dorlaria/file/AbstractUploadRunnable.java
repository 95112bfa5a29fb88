/*
 * Gives upload tasks a shared file record, a network check, status saving with OP_UPDATE through
 * DAOUtils, EventBus notices and a check of the server reply. The file record must be set through
 * setFile before the status, notify or getter methods run, since they all read it.
 */
package com.dorlaria.file;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.utils.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public abstract class AbstractUploadRunnable implements Runnable {
	protected MpPhysicalFiles file;

	protected BlockReader reader = null;

	protected boolean assertNetwork() {
		return NetworkUtils.checkNet(BaseApp.getInstance().getApplicationInstance());
	}

	/**
	 * Every status is saved, progress included. TO_COMPLETE records the full size but keeps
	 * isComplete at N. EXCEPTION adds one error and marks the exception status EXCEPTION, which the
	 * upload list reads. Any other status stores progress as the uploaded size.
	 */
	protected void saveFileStatus(String status, String ext, long progress) {
		file.uploadStatus = status;
		if ("COMPLETE".equalsIgnoreCase(status)) {
			file.setIsComplete("Y");
			file.setErrorCount(0L);
			file.setUploadSize(file.fileSize);
		} else if ("TO_COMPLETE".equalsIgnoreCase(status)) {
			file.setIsComplete("N");
			file.setErrorCount(0L);
			file.setUploadSize(file.fileSize);
		} else if ("EXCEPTION".equalsIgnoreCase(status)) {
			file.setErrorCount(file.errorCount + 1);
			file.setIsComplete("N");
			// Overrides whatever ext the caller passed, so in this case the exception status is
			// always the EXCEPTION constant.
			ext = UploadConstants.UPLOAD_STATUS_EXCEPTION;
		} else {
			file.setIsComplete("N");
			file.setUploadSize(progress);
		}
		file.setExceptionStatus(ext);
		DAOUtils.saveEntity(file, DBHandlerQueue.OP_UPDATE);
	}
	
	protected void notifyFileStatusChange(String eventType, String subFolder) {
		UploadNotifyEvent event = new UploadNotifyEvent();
		// Copies the record's fields at call time, so uploadSize is whatever the last
		// saveFileStatus set.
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
	 * True only for non-empty JSON whose status field is 1. {"status":1} gives true, while
	 * {"status":0} or a body without status gives false. Unparsable text prints the exception and
	 * gives false.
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
