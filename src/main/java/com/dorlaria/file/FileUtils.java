package com.dorlaria.file;

import android.os.Environment;

/**
 * 存储路径工具
 */
public class FileUtils {

	/**
	 * 外部存储根目录
	 */
	public static String getSdPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
