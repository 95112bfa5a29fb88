/*
 * Keeps the queue of files waiting for upload and the consumer thread that drains it. The
 * constructor creates a PriorityBlockingQueue and then starts an UploadConsumer at maximum
 * priority, which takes from that queue. preparePendingFile builds records from a local path, and
 * the addPendingFile overloads save them through DAOUtils with OP_ADD and queue them through
 * addPendingFile(MpPhysicalFiles). loadPendingFiles re-queues stored auto-upload records that are
 * still waiting or have failed. The shared instance comes from BaseApp rather than from a call to
 * this constructor.
 */
package com.dorlaria.file;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class UploadQueueMgr {
	private static UploadQueueMgr instance;

	/**
	 * Unbounded and thread-safe; UploadConsumer reads this package-visible field directly, and its
	 * order follows the natural ordering of MpPhysicalFiles because no comparator is given.
	 */
	protected PriorityBlockingQueue<MpPhysicalFiles> touploadQueue;

	protected UploadConsumer consumer;

	protected ArrayList<MpPhysicalFiles> toCompletes;

	/**
	 * The queue must exist before the consumer starts, because the consumer begins taking from it
	 * as soon as it runs.
	 */
	public UploadQueueMgr() {
		touploadQueue = new PriorityBlockingQueue<MpPhysicalFiles>();
		initUploadConsumer();
		toCompletes = new ArrayList<>();
		consumer.setPriority(Thread.MAX_PRIORITY);
		consumer.start();
	}

	/**
	 * Overridable hook that lets a subclass supply its own consumer; it runs before start(), so
	 * the replacement is the one that gets started.
	 */
	protected void initUploadConsumer() {
		consumer = new UploadConsumer(this);
	}

	/**
	 * Lazily caches whatever BaseApp returns; it is synchronized so that concurrent first calls
	 * agree on the result. If BaseApp returns null, the lookup repeats on the next call.
	 */
	public static synchronized UploadQueueMgr getIntance() {
		if (instance == null) {
			instance = BaseApp.getInstance().getUploadQueueMgr();
		}
		return instance;
	}

	/**
	 * Re-queues stored records that have AUTO_UPLOAD Y and a status of TO_ADD, TO_UPLOAD or
	 * EXCEPTION, each also filtered on ERROR_COUNT. The queue does not detect duplicates, so a
	 * second call adds the same records again.
	 */
	public void loadPendingFiles() {

		/**
		 * 自动上传且UPLOAD_STATUS = TO_ADD 的文件
		 */
		List<MpPhysicalFiles> toAddfiles = DAOUtils.queryDataWithOperator(MpPhysicalFiles.class, "AUTO_UPLOAD", "Y",
				0, "UPLOAD_STATUS", UploadConstants.UPLOAD_STATUS_TO_ADD, 0,
				"ERROR_COUNT", 8, 5);
		if (toAddfiles != null) {
			for (int i = 0; i < toAddfiles.size(); i++) {
				touploadQueue.add(toAddfiles.get(i));
			}
		}
		/**
		 * 自动上传且UPLOAD_STATUS = TO_UPLOAD 的文件
		 */
		List<MpPhysicalFiles> toupload = DAOUtils.queryDataWithOperator(MpPhysicalFiles.class, "AUTO_UPLOAD", "Y",
				0, "UPLOAD_STATUS", UploadConstants.UPLOAD_STATUS_TO_UPLOAD, 0,
				"ERROR_COUNT", 8, 5);
		if (toupload != null) {
			for (int i = 0; i < toupload.size(); i++) {
				touploadQueue.add(toupload.get(i));
			}
		}
		// These are records whose status is EXCEPTION; they are queued for another attempt just
		// like the waiting ones.
		List<MpPhysicalFiles> toCompletes = DAOUtils.queryDataWithOperator(MpPhysicalFiles.class, "AUTO_UPLOAD", "Y",
				0, "UPLOAD_STATUS", UploadConstants.UPLOAD_STATUS_EXCEPTION, 0,
				"ERROR_COUNT", 8, 5);
		if (toCompletes != null) {
			for (int i = 0; i < toCompletes.size(); i++) {
				touploadQueue.add(toCompletes.get(i));
			}
		}
		
		// 更新未处理完成的文件状态
		UploadUtils.syncUploadFileStatus();
	}

	/**
	 * Drops every waiting record; uploads already handed to the consumer's pool keep running.
	 */
	public synchronized void clear() {
		touploadQueue.clear();
	}

	/**
	 * Null is ignored; put never blocks here because the queue is unbounded.
	 */
	public void addPendingFile(MpPhysicalFiles file) {
		if (file == null)
			return;

		touploadQueue.put(file);
	}

	/**
	 * A null array is ignored, and null entries are skipped by the single-file add.
	 */
	public void addPendingFiles(MpPhysicalFiles[] files) {
		if (files != null) {
			for (MpPhysicalFiles file : files) {
				addPendingFile(file);
			}
		}
	}

	public void addPendingFiles(List<MpPhysicalFiles> files) {
		if (files != null) {
			for (MpPhysicalFiles file : files) {
				addPendingFile(file);
			}
		}
	}

	/**
	 * 
	 * @param filePath
	 * @param sourceCode
	 * @param sourceId
	 * @param tagId
	 * @param attribute1
	 * @param attribute2
	 * @param attribute3
	 * @param attribute4
	 * @param attribute5
	 * @param breakPoint
	 * @param autoUpload
	 * @return
	 */
	public static MpPhysicalFiles preparePendingFile(String filePath, String sourceCode, String sourceId, String tagId,
			String attribute1, String attribute2, String attribute3, String attribute4, String attribute5,
			String breakPoint, String autoUpload) {
		// Builds an unsaved record with a fresh clientId for the current user, status TO_ADD and
		// exception status NONE. When the arguments are null, autoUpload defaults to Y and
		// breakPoint to N.
		MpPhysicalFiles physicalFile = new MpPhysicalFiles();
		physicalFile.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
		physicalFile.filePath = filePath;
		physicalFile.localPath = filePath;
		physicalFile.localPath = filePath;
		physicalFile.sourceCode = sourceCode;
		physicalFile.sourceId = sourceId;
		physicalFile.tagId = tagId;
		physicalFile.creationDate = TimeUtils.newDate();
		physicalFile.lastUpdateDate = physicalFile.creationDate;
		physicalFile.attribute1 = attribute1;
		physicalFile.attribute2 = attribute2;
		physicalFile.attribute3 = attribute3;
		physicalFile.attribute4 = attribute4;
		physicalFile.attribute5 = attribute5;
		physicalFile.setExceptionStatus("NONE");
		physicalFile.uploadStatus = UploadConstants.UPLOAD_STATUS_TO_ADD;
		physicalFile.createdBy = BaseApp.getCurrentUserId();
		physicalFile.lastUpdatedBy = BaseApp.getCurrentUserId();

		File tmpFile = new File(filePath);
		// File.length() returns 0 for a missing file, so a bad path gives a size of 0 rather than
		// an error.
		physicalFile.fileSize = tmpFile.length();
		if (autoUpload == null) {
			autoUpload = "Y";
		}
		physicalFile.setAutoUpload(autoUpload);
		if (breakPoint == null) {
			breakPoint = "N";
		}
		physicalFile.setBreakPoint(breakPoint);
		physicalFile.isDelete = "N";

		physicalFile.totalBlock = BlockReader.getBlockCount(tmpFile);
		physicalFile.fileName = tmpFile.getName();
		physicalFile.isComplete = "N";
		return physicalFile;
	}

	/**
	 * 创建上传文件，保存并加入上传队列
	 */
	public MpPhysicalFiles addPendingFile(String filePath, String sourceCode, String sourceId, String tagId,
			String attribute1, String attribute2, String attribute3, String attribute4, String attribute5,
			String breakPoint, String autoUpload) {
		// The record's save is requested before it is queued.
		MpPhysicalFiles physicalFile = preparePendingFile(filePath, sourceCode, sourceId, tagId, attribute1, attribute2,
				attribute3, attribute4, attribute5, breakPoint, autoUpload);
		DAOUtils.saveEntity(physicalFile, DBHandlerQueue.OP_ADD);
		addPendingFile(physicalFile);
		return physicalFile;
	}

	/**
	 * 创建上传文件（无附加属性），保存并加入上传队列
	 */
	public MpPhysicalFiles addPendingFile(String filePath, String sourceCode, String sourceId, String tagId,
			String breakPoint, String autoUpload) {
		MpPhysicalFiles physicalFile = preparePendingFile(filePath, sourceCode, sourceId, tagId, null, null, null,
				null, null, breakPoint, autoUpload);
		DAOUtils.saveEntity(physicalFile, DBHandlerQueue.OP_ADD);
		addPendingFile(physicalFile);
		return physicalFile;
	}

	/**
	 * 准备需要上传的文件
	 * 
	 * @param filePath
	 * @param sourceCode
	 * @param sourceId
	 * @param tagId
	 * @param attribute1
	 * @param attribute2
	 * @param attribute3
	 * @param attribute4
	 * @param attribute5
	 * @param breakPoint
	 * @param autoUpload
	 * @param save
	 *            if true 保存数据库
	 * @param enqueue
	 *            当此处为true时，save始终保存
	 * @return
	 */
	public MpPhysicalFiles addPendingFile(String filePath, String sourceCode, String sourceId, String tagId,
			String attribute1, String attribute2, String attribute3, String attribute4, String attribute5,
			String breakPoint, String autoUpload, boolean save, boolean enqueue) {
		// Sets the same fields as preparePendingFile, written out inline here, so a field change
		// in one must be copied to the other.
		MpPhysicalFiles physicalFile = new MpPhysicalFiles();
		physicalFile.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
		physicalFile.filePath = filePath;
		physicalFile.localPath = filePath;
		physicalFile.sourceCode = sourceCode;
		physicalFile.sourceId = sourceId;
		physicalFile.tagId = tagId;
		physicalFile.attribute1 = attribute1;
		physicalFile.attribute2 = attribute2;
		physicalFile.attribute3 = attribute3;
		physicalFile.attribute4 = attribute4;
		physicalFile.attribute5 = attribute5;
		physicalFile.setExceptionStatus("NONE");
		physicalFile.uploadStatus = UploadConstants.UPLOAD_STATUS_TO_ADD;
		physicalFile.createdBy = BaseApp.getCurrentUserId();
		physicalFile.lastUpdatedBy = BaseApp.getCurrentUserId();

		File tmpFile = new File(filePath);
		physicalFile.fileSize = tmpFile.length();
		if (autoUpload == null) {
			autoUpload = "Y";
		}
		physicalFile.setAutoUpload(autoUpload);
		if (breakPoint == null) {
			breakPoint = "N";
		}
		physicalFile.setBreakPoint(breakPoint);
		physicalFile.totalBlock = BlockReader.getBlockCount(tmpFile);
		physicalFile.fileName = tmpFile.getName();
		physicalFile.isDelete = "N";
		physicalFile.isComplete = "N";
		physicalFile.creationDate = TimeUtils.newDate();
		physicalFile.lastUpdateDate = physicalFile.creationDate;
		// If enqueue is true, the record is saved and queued whatever save is, so save=false with
		// enqueue=true still saves once. If only save is true, the record is saved but not queued;
		// if both are false, an unsaved record is returned.
		if (save && !enqueue) {
			DAOUtils.saveEntity(physicalFile, DBHandlerQueue.OP_ADD);
		}
		if (enqueue) {
			DAOUtils.saveEntity(physicalFile, DBHandlerQueue.OP_ADD);
			addPendingFile(physicalFile);
		}
		return physicalFile;
	}

	/**
	 * 按fileId查询文件并插入队列
	 * 
	 * @param fileId
	 */
	public void addPendingFile(long fileId) {
		// The result goes through the null check in addPendingFile(MpPhysicalFiles), so a lookup
		// that yields null queues nothing.
		MpPhysicalFiles physicalFile = (MpPhysicalFiles) DAOUtils.queryDataSimple4First(MpPhysicalFiles.class, "FILE_ID", fileId);
		addPendingFile(physicalFile);
	}

	/**
	 * Returns the live queue, not a copy, so changes made through it affect what the consumer
	 * takes.
	 */
	public PriorityBlockingQueue<MpPhysicalFiles> getTouploadQueue() {
		return touploadQueue;
	}

}
