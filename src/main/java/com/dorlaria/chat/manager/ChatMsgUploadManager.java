/*
 * Takes a recorded voice file, has MediaUtil encode it, and turns the encoded file into an
 * MpPhysicalFiles descriptor tagged CHAT and VOICE for the current user, which goes to the
 * listener.
 */
package com.dorlaria.chat.manager;

import android.text.TextUtils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.util.MediaUtil;

import java.io.File;

public class ChatMsgUploadManager {

	/**
	 * 功能：处理录音文件 步骤1：判断文件是否存在，存在则去执行步骤2， 步骤2：对录音文件进行编码 步骤3：生成上传文件信息并回调监听器
	 *
	 * @param recodeFilePath 源文件绝对路径
	 * @param fileClientId   文件clientId
	 * @param listener       监听器
	 */
	public void uploadRecodeFile(final String recodeFilePath, final String fileClientId, final IUploadRecodeFileListener listener) {
		// An empty path or a missing source file returns silently, so the listener is never
		// called.
		if (TextUtils.isEmpty(recodeFilePath)) {
			return;
		}

		File recodeFile = new File(recodeFilePath);
		if (!recodeFile.exists()) {
			return;
		}

		MediaUtil.getInstance().encodeRecodeFile(recodeFilePath, new MediaUtil.IEncodeRecodeFileListener() {
			@Override
			public void encodeFinsh(String disposedFilePath) {
				// The same silent return applies when encoding gives no path or its file does not
				// exist.
				if (TextUtils.isEmpty(disposedFilePath)) {
					return;
				}

				File recodeFile = new File(disposedFilePath);
				if (!recodeFile.exists()) {
					return;
				}

				MpPhysicalFiles mpPhysicalFiles = VPIMClient.getInstance().getDefaultUploadFile(disposedFilePath, "CHAT",
						"VOICE", fileClientId, BaseApp.getCurrentUserId());
				if (listener != null) {
					listener.disposeMpPhysicalFiles(mpPhysicalFiles);
				}
			}
		});
	}

	public interface IUploadRecodeFileListener {
		public void disposeMpPhysicalFiles(MpPhysicalFiles mpPhysicalFiles);
	}
}
