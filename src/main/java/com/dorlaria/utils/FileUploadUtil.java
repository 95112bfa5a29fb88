/*
 * Checks a chosen local file and queues it for upload as a chat file. Each entry point confirms
 * the path exists, then compares its size with a 5 MB limit. Smaller files go straight to the
 * upload queue, and larger ones first raise a dialog whose confirm button queues the file. Queuing
 * builds an MpPhysicalFiles record through VPIMClient with the "CHAT"/"FILE" tags and a client id
 * from the current user, resets its fileId to 0 and hands it to UploadQueueMgr. The overload with
 * isImageFile may upload a thumbnail in place of an image.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.file.UploadUtils;
import com.dorlaria.widget.PublicDialog;

import java.io.File;

public class FileUploadUtil {
    /** 文件默认大小：5 M */
    private static long limitFileSize = 5 * 1024 * 1024;

    
    /**
     * 文件上传
     * @param filePath 文件路径
     */
	public static void toSendFile(String filePath, Context context){
		if (filePath != null && new File(filePath).exists()) {
			// The test is strictly greater, so a file of exactly 5 242 880 bytes (5 * 1024 * 1024)
			// is sent without the dialog.
			if (new File(filePath).length() > limitFileSize) {
				showUploadFileDialog(filePath, context);
			} else {
				sendFileMsg(filePath);
			}
		} else {
			// Reached for a null path or a path with no file behind it, and nothing is queued.
			Toast.makeText(context, context.getString(R.string.itb_file_select_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 文件上传（图片可压缩）
	 * @param filePath 文件路径
	 * @param isImageFile 是否压缩图片
	 */
	public static void toSendFile(String filePath, Context context, Boolean isImageFile){
		if (filePath != null && new File(filePath).exists()) {
			if (new File(filePath).length() > limitFileSize) {
				// Oversized files get the same dialog as the plain overload, whose confirm button
				// queues the original path, so no thumbnail is made on this branch.
				showUploadFileDialog(filePath, context);
			} else {	
				sendFileMsg(context, filePath, isImageFile);
			}
		} else {
			Toast.makeText(context, context.getString(R.string.itb_file_select_error), Toast.LENGTH_SHORT).show();
		}
	}
	
	protected static void showUploadFileDialog(final String filePath, final Context context) {
	    if(filePath != null && new File(filePath).exists()){
	    	File file = new File(filePath);
	        PublicDialog dialog = new PublicDialog(context);
	        dialog.setTitle(context.getString(R.string.dialog_title));
	        // The size in the message is whole megabytes by integer division: 7 340 032 bytes
	        // shows as 7.
	        dialog.setContent(String.format(context.getString(R.string.dialog_itb_file_limit_size), file.length() / 1024 / 1024));
	        dialog.setLeftButton(context.getString(R.string.dialog_sure));
	        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Runs only when the confirm button is pressed, and sendFileMsg checks again
	            	// that the file still exists.
	            	sendFileMsg(filePath);
	            }
	        });
	        dialog.showDialog();
	    } else {
	    	Toast.makeText(context, context.getString(R.string.itb_file_select_error), Toast.LENGTH_SHORT).show();
	    }
	}
	
	/**
	 * 发送文件消息(通用文件上传)
	 * 
	 * @param filePath
	 *            文件路径
	 */
	private static void sendFileMsg(final String filePath) {
		if (filePath != null && new File(filePath).exists()) {
			MpPhysicalFiles file = VPIMClient
					.getInstance()
					.getDefaultUploadFile(filePath, "CHAT", "FILE", ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId()), BaseApp.getCurrentUserId());
			if (file != null) {
				file.fileId = 0L;
				UploadQueueMgr.getIntance().addPendingFile(file);
			}
		}
	}
	
	/**
	 * 发送文件消息(需要压缩的图片先生成缩略图再发送)
	 * 
	 * @param filePath
	 *            文件路径
	 * @param isImageFile
	 * 			  是否压缩
	 */
	private static void sendFileMsg(Context context, String filePath, boolean isImageFile){
		if (filePath != null && new File(filePath).exists()) {
			String thumbnailFilePath = filePath;
			if(isImageFile && UploadUtils.isImageFile(filePath)){ //判断是否为图片
				// The thumbnail path from ImageUtils replaces the original only when the caller
				// asks for compression and UploadUtils recognises the path as an image. Otherwise
				// the original path is uploaded.
				thumbnailFilePath = ImageUtils.getThumbnailImage(context, filePath);
			}

			MpPhysicalFiles file = VPIMClient
					.getInstance()
					.getDefaultUploadFile(thumbnailFilePath, "CHAT", "FILE", ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId()), BaseApp.getCurrentUserId());
			if (file != null) {
				file.fileId = 0L;
				UploadQueueMgr.getIntance().addPendingFile(file);
			}
		}
	}
}
