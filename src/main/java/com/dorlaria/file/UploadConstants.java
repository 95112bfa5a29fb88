/*
 * Shared constants for the upload flow: server action names, local upload status values,
 * server-side DFS status values, numeric error codes and broadcast event names.
 */
package com.dorlaria.file;

import com.dorlaria.request.UrlConstants;

/**
 * UPLOAD_STATUS_COMPLETE and UPLOAD_STATUS_FASTDNS_COMPLETE both equal COMPLETE, so comparing the
 * strings cannot tell the local status from the DFS one.
 */
public class UploadConstants {
	/**
	 * Not final, so it can be reassigned at runtime; it takes UrlConstants.MP_HOST when the class
	 * loads.
	 */
	public static String REMOTE_HOST = UrlConstants.MP_HOST;

	/**
	 * 生成文件记录
	 */
	public static final String ADD_CLIENT_FILE_ACTION = "com.dorlaria.upload.upload.prepareFileUpload.biz.ext";
	/**
	 * 批量生成文件记录
	 */
	public static final String ADD_CLIENT_MULIT_FILE_ACTION = "com.sie.mp.filemgr.file.addMultiBlankClientFiles.biz.ext";
	/**
	 * 上传action
	 */
	public static final String UPLOAD_ACTION = "com.sie.mp.filemgr.file.receiveBlockEx.biz.ext";
	/**
	 * 查询断点续传
	 */
	public static final String UPLOAD_QUERY_PENDING_BLOCKS = "com.dorlaria.upload.upload.queryPendingBlocks.biz.ext";
	/**
	 * 上传POST数据
	 */
	public static final String UPLOAD_POST_ACTION = "com.dorlaria.upload.upload.receiveWebUpload.biz.ext";
	/**
	 * 上传URL请求
	 */
	public static final String UPLOAD_STREAM_ACTION = "fileUpload";
	/**
	 * 文件上传完成action
	 */
	public static final String UPLOAD_COMPLETED_ACTION = "com.sie.mp.filemgr.mobile.fileUploadCompleted.biz.ext";
	/**
	 * 客户端开始一个上传请求时调用
	 */
	public static final String UPLOAD_START_ACTION = "com.sie.mp.filemgr.mobile.uploadStart.biz.ext";
	/**
	 * 未处理的文件记录（暂未添加）
	 */
	public static final String UPLOAD_STATUS_TO_ADD = "TO_ADD";
	/**
	 * 暂未处理完成上传
	 */
	public static final String UPLOAD_STATUS_TO_COMPLETE = "TO_COMPLETE";
	/**
	 * 暂未上传
	 */
	public static final String UPLOAD_STATUS_TO_UPLOAD = "TO_UPLOAD";
	/**
	 * 上传出现异常
	 */
	public static final String UPLOAD_STATUS_EXCEPTION = "EXCEPTION";
	/**
	 * 上传完成
	 */
	public static final String UPLOAD_STATUS_COMPLETE = "COMPLETE";
	/**
	 * DFS:PROGRESS
	 */
	public static final String UPLOAD_STATUS_FASTDNS_PROGRESS = "PROGRESS";
	/**
	 * DFS:PENDING
	 */
	public static final String UPLOAD_STATUS_FASTDNS_PENDING = "PENDING";
	/**
	 * DFS:ERROR
	 */
	public static final String UPLOAD_STATUS_FASTDNS_ERROR = "ERROR";
	/**
	 * DFS:COMPLETE
	 */
	public static final String UPLOAD_STATUS_FASTDNS_COMPLETE = "COMPLETE";
	
	/**
	 * 错误码--成功
	 */
	public static final int ERR_CODE_SUCCESS = 0;
	/**
	 * 错误码--文件块数据错误
	 */
	public static final int ERR_CODE_BLOCK_ERROR = 1;
	/**
	 * 错误码--文件上传已完成
	 */
	public static final int ERR_CODE_COMPLETED = 2;
	/**
	 * 错误码--上传数据为空
	 */
	public static final int ERR_CODE_CONTENT_IS_EMPTY =  3;
	/**
	 * 错误码--网络异常
	 */
	public static final int ERR_CODE_NETWORK_EXCEPITON = 4;
	/**
	 * 错误码--服务器上传异常
	 */
	public static final int ERR_CODE_SERVER_EXCEPTION = 5;
	
	/**
	 * Event names share one common prefix, with one name per stage: progress, blank record added,
	 * upload begun, complete and awaiting completion.
	 */
	public static final String BROADCAST_UPDATE_PROGRESS = "com.sie.mp.file.upload.updateProgress";
	public static final String BROADCAST_ADD_BLANK_FILE = "com.sie.mp.file.upload.addBlankFile";
	public static final String BROADCAST_BEGIN_UPLOAD = "com.sie.mp.file.upload.beginUpload";
	public static final String BROADCAST_UPLOAD_COMPLETE = "com.sie.mp.file.upload.complete";
	/**
	 * The error name below is separate from these stage names and covers failures in record
	 * creation or completion.
	 */
	public static final String BROADCAST_UPLOAD_TO_COMPLETE = "com.sie.mp.file.upload.toComplete";
	//生成记录和完成之类的异常
	public static final String BROADCAST_UPLOAD_ERROR = "com.sie.mp.file.upload.exception";

}
