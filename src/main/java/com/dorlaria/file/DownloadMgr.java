/*
 * Process-wide singleton that starts downloads. addDownloadTask rejects a duplicate, saves a new
 * PENDING task with OP_ADD, keeps it in an in-memory list and hands it to a DownloadRequest;
 * closeTask drops it from that list. Both public methods are synchronized on the instance, so the
 * check and the add happen together.
 */
package com.dorlaria.file;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpDownloadTasks;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;

import java.util.ArrayList;
import java.util.List;

public class DownloadMgr {
	private static DownloadMgr instance;

	public static synchronized DownloadMgr getInstance() {
		if (instance == null) {
			instance = new DownloadMgr();
		}
		return instance;
	}

	private List<MpDownloadTasks> queues = new ArrayList<>();

	private int lastNotificationId = 0;

	private DownloadMgr() {

	}

	public synchronized void addDownloadTask(String source, long id, String attr1, String serverUrl, String localPath,
			String localFile, String description, boolean isShowNotification) {
		// A duplicate is dropped silently, with no new record and no request.
		if (hasSameTask(source, id, attr1))
			return;
		MpDownloadTasks task = new MpDownloadTasks();
		task.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
		task.attribute1 = attr1;
		task.downloadProgress = 0;
		task.endDate = null;
		task.errorCount = 0L;
		task.fileSize = 0L;
		task.localFile = localFile;
		task.localPath = localPath;
		task.serverUrl = serverUrl;
		task.showNotification = isShowNotification ? "Y" : "N";
		task.sourceCode = source;
		task.sourceId = id;
		task.startDate = null;
		task.taskStatus = "PENDING";
		task.fileTitle = description;
		DAOUtils.saveEntity(task, DBHandlerQueue.OP_ADD);
		queues.add(task);
		DownloadRequest request = new DownloadRequest();
		// The notification id comes from a counter that starts at 1 and only grows, so ids do not
		// repeat when closeTask shrinks the list.
		int index = ++lastNotificationId;
		request.setNotificationId(index);
		request.setTask(task);
		request.download();
	}

	private boolean hasSameTask(String source, long id, String attr1) {
		// A non-blank attr1 narrows the database query to ATTRIBUTE1 as well; the in-memory match
		// below compares only source and id.
		boolean isDoubleCheck = attr1 != null && attr1.trim().length() != 0;
		List<MpDownloadTasks> tasklList = null;
		if (isDoubleCheck) {
			tasklList = DAOUtils.queryDataSimple(MpDownloadTasks.class, "SOURCE_CODE", source, "SOURCE_ID", id,
					"ATTRIBUTE1", attr1);
		} else {
			tasklList = DAOUtils.queryDataSimple(MpDownloadTasks.class, "SOURCE_CODE", source, "SOURCE_ID", id);
		}
		if (tasklList == null || tasklList.size() == 0) {
			return false;
		}
		int size = tasklList.size();
		boolean isAlive = false; // 是否存在正在进行中的任务
		for (int i = 0; i < size; i++) {
			MpDownloadTasks t = tasklList.get(i);
			String status = t.taskStatus;
			if ("PENDING".equalsIgnoreCase(status) || "ACTIVE".equalsIgnoreCase(status)) {
				isAlive = true; // 执行中
			}
		}
		// A task counts as a duplicate only when the database shows it PENDING or ACTIVE and the
		// in-memory list still holds one with the same source and id. E.g. a PENDING row with an
		// empty list returns false, so a fresh task is started.
		if (isAlive) {
			if (queues == null || queues.size() == 0) {
				return false;
			}
			for (int i = 0; i < queues.size(); i++) {
				MpDownloadTasks t = queues.get(i);
				if (t.sourceCode.equals(source) && t.sourceId == id) {
					return true;
				}
			}
		} else {
			return false;
		}

		return false;
	}

	/**
	 * Only removes the task from the in-memory list; the stored record is left as it is.
	 */
	public synchronized void closeTask(MpDownloadTasks task) {
		queues.remove(task);
	}

}
