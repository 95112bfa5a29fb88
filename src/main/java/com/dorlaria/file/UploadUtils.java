package com.dorlaria.file;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 上传文件记录的查询工具: 待上传、上传出错、已完成. 条件为 null 时不参与过滤.
 */
public class UploadUtils {

	private static final List<String> ERROR_STATUS = Arrays.asList(UploadConstants.UPLOAD_STATUS_FASTDNS_ERROR,
			UploadConstants.UPLOAD_STATUS_EXCEPTION);

	private static final List<String> IMAGE_SUFFIX = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

	private static Dao<MpPhysicalFiles, String> dao() throws SQLException {
		return BaseApp.getDao(MpPhysicalFiles.class);
	}

	/**
	 * Adds "column = value" for each pair whose value is not null; returns whether any was added.
	 */
	private static boolean eqIfSet(Where<MpPhysicalFiles, String> where, boolean started, Object... pairs) throws SQLException {
		for (int i = 0; i < pairs.length; i += 2) {
			if (pairs[i + 1] == null) {
				continue;
			}
			if (started) {
				where.and();
			}
			where.eq((String) pairs[i], pairs[i + 1]);
			started = true;
		}
		return started;
	}

	/**
	 * IS_COMPLETE is null or not "Y".
	 */
	private static Where<MpPhysicalFiles, String> notComplete(Where<MpPhysicalFiles, String> where) throws SQLException {
		return where.or(where.isNull("IS_COMPLETE"), where.ne("IS_COMPLETE", "Y"));
	}

	public static MpPhysicalFiles getFileById(String clientId) throws SQLException {
		Dao<MpPhysicalFiles, String> dao = dao();
		if (dao == null) {
			return null;
		}
		return dao.queryForId(clientId);
	}

	/**
	 * 未完成且未出错的文件, 按创建时间排序
	 */
	public static List<MpPhysicalFiles> queryPendingUploadFiles(String sourceCode, String sourceId, String tagId,
			String attribute1, String attribute2, String attribute3, String attribute4, String attribute5) throws SQLException {
		Dao<MpPhysicalFiles, String> dao = dao();
		if (dao == null) {
			return new ArrayList<MpPhysicalFiles>();
		}
		QueryBuilder<MpPhysicalFiles, String> qb = dao.queryBuilder();
		Where<MpPhysicalFiles, String> where = qb.where();
		where.and(notComplete(where), where.or(where.isNull("UPLOAD_STATUS"), where.notIn("UPLOAD_STATUS", ERROR_STATUS)));
		eqIfSet(where, true, "SOURCE_CODE", sourceCode, "SOURCE_ID", sourceId, "TAG_ID", tagId,
				"ATTRIBUTE1", attribute1, "ATTRIBUTE2", attribute2, "ATTRIBUTE3", attribute3,
				"ATTRIBUTE4", attribute4, "ATTRIBUTE5", attribute5);
		qb.orderBy("CREATION_DATE", true);
		return qb.query();
	}

	/**
	 * 上传出错的文件
	 */
	public static List<MpPhysicalFiles> queryErrorFiles(String sourceCode, String tagId, String sourceId) throws SQLException {
		Dao<MpPhysicalFiles, String> dao = dao();
		if (dao == null) {
			return new ArrayList<MpPhysicalFiles>();
		}
		QueryBuilder<MpPhysicalFiles, String> qb = dao.queryBuilder();
		Where<MpPhysicalFiles, String> where = qb.where();
		where.and(notComplete(where), where.in("UPLOAD_STATUS", ERROR_STATUS));
		eqIfSet(where, true, "SOURCE_CODE", sourceCode, "TAG_ID", tagId, "SOURCE_ID", sourceId);
		qb.orderBy("LAST_UPDATE_DATE", false);
		return qb.query();
	}

	public static int getCompleteFileCount(String sourceCode, String tagId, String sourceId) throws SQLException {
		Dao<MpPhysicalFiles, String> dao = dao();
		if (dao == null) {
			return 0;
		}
		QueryBuilder<MpPhysicalFiles, String> qb = dao.queryBuilder();
		Where<MpPhysicalFiles, String> where = qb.where();
		where.eq("IS_COMPLETE", "Y");
		eqIfSet(where, true, "SOURCE_CODE", sourceCode, "TAG_ID", tagId, "SOURCE_ID", sourceId);
		qb.setCountOf(true);
		return (int) dao.countOf(qb.prepare());
	}

	/**
	 * 已完成的文件, 最近完成的在前, 从 begin 起最多 length 条
	 */
	public static List<MpPhysicalFiles> queryCompleteFiles(int begin, int length, String sourceCode, String sourceId,
			String tagId) throws SQLException {
		Dao<MpPhysicalFiles, String> dao = dao();
		if (dao == null) {
			return new ArrayList<MpPhysicalFiles>();
		}
		QueryBuilder<MpPhysicalFiles, String> qb = dao.queryBuilder();
		Where<MpPhysicalFiles, String> where = qb.where();
		where.eq("IS_COMPLETE", "Y");
		eqIfSet(where, true, "SOURCE_CODE", sourceCode, "SOURCE_ID", sourceId, "TAG_ID", tagId);
		qb.orderBy("COMPLETE_DATE", false).offset((long) begin).limit((long) length);
		return qb.query();
	}

	public static boolean isImageFile(String path) {
		if (path == null || path.lastIndexOf('.') < 0) {
			return false;
		}
		String suffix = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		return IMAGE_SUFFIX.contains(suffix);
	}

	/**
	 * 文件大小显示, 如 512B, 1.5KB, 2.3MB, 1.1GB
	 */
	public static String parseFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.#");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024L * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 向服务器查询未完成文件的状态 (请求 45), 回复的文件记录写回数据库
	 */
	public static void syncUploadFileStatus() {
		try {
			Dao<MpPhysicalFiles, String> dao = dao();
			if (dao == null) {
				return;
			}
			QueryBuilder<MpPhysicalFiles, String> qb = dao.queryBuilder();
			notComplete(qb.where());
			List<MpPhysicalFiles> files = qb.query();
			if (files == null || files.isEmpty()) {
				return;
			}
			ArrayList<String> clientIds = new ArrayList<String>();
			for (MpPhysicalFiles f : files) {
				clientIds.add(f.clientId);
			}
			BaseApp.sendRequest(RequestEntryPoint.REQ_FILEREQUEST_SYNCUPLOADFILESTATUS, "userId", BaseApp.getCurrentUserId(), "clientIds", clientIds);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
