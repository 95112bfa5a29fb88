/*
 * Removes cached files of hybrid apps and copies the current user's database to external storage.
 * delAllFile empties a directory by recursing into subfolders and deleting them through delFolder.
 * The per-app methods build paths from appHisId under the tmp zip folder and the app folder.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.os.Environment;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.file.FilePathConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileHandleUtil {

	//删除全部缓存
	public static void deleteAllFile(){
		// This empties the whole hybrid root but leaves the root folder itself in place.
		delAllFile(FilePathConstants.HYBRIDROOTPATH_ALLFILE);
	}

	public static void deleteZie(MpAppHisV appHisV){
		// The zip lives at the tmp root plus appHisId plus ".zip".
		String zipPath = FilePathConstants.HYBRIDROOTPATH_TMP+appHisV.appHisId + ".zip";
		File file = new File(zipPath);
		if(!file.exists()){
			return;
		}
		file.delete();
	}

	public static void deleteZieAndFile(MpAppHisV appHisV){
		String zipPath = FilePathConstants.HYBRIDROOTPATH_TMP+appHisV.appHisId + ".zip";
		String filePath = FilePathConstants.HYBRIDROOTPATH + appHisV.appHisId;
		File file = new File(zipPath);
		// The app folder's contents are deleted before the zip check, so they are cleared even
		// when no zip exists; the emptied folder itself remains.
		delAllFile(filePath);
		if(!file.exists()){
			return;
		}
		file.delete();
	}

	//删除指定文件夹下所有文件
	//param path 文件夹完整绝对路径
	public static boolean delAllFile(String path) {
		// This returns true only when at least one subdirectory was removed. A missing path, a
		// plain file, or a folder holding only files returns false.
		boolean flag = false;
		File file = new File(path);
		if (!file.exists()) {
			return flag;
		}
		if (!file.isDirectory()) {
			return flag;
		}
		String[] tempList = file.list();
		File temp = null;
		for (int i = 0; i < tempList.length; i++) {
			if (path.endsWith(File.separator)) {
				temp = new File(path + tempList[i]);
			} else {

				temp = new File(path + File.separator + tempList[i]);
			}
			if (temp.isFile()) {
				temp.delete();
			}
			if (temp.isDirectory()) {
				delAllFile(path + "/" + tempList[i]);  //先删除文件夹里面的文件
				delFolder(path + "/" + tempList[i]);      //再删除空文件夹
				flag = true;

			}
		}
		return flag;

	}

	//删除文件夹
//param folderPath 文件夹完整绝对路径
	public static void delFolder(String folderPath) {
		try {
			// The folder is emptied first because File.delete does not remove a non-empty
			// directory.
			delAllFile(folderPath);
			String filePath = folderPath;
			filePath = filePath.toString();
			java.io.File myFilePath = new java.io.File(filePath);
			myFilePath.delete();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

//把数据库导出SD卡
	public static void handleDb(Context context) {
		// The per-user database is named "vp_" plus the current user id plus ".db" and is copied
		// to the vplus folder under external storage.
		String db = "vp_" + BaseApp.getCurrentUserId() + ".db";
		File databaseFile = context.getDatabasePath(db);
		File externalDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/vplus");
		if (!externalDir.exists()) {
			externalDir.mkdirs();
		}
		try {
			db = externalDir.getAbsolutePath() + "/" + db;
			File exportDbFile = new File(db);
			exportDbFile.deleteOnExit();
			// If the file already exists, createNewFile returns false, but FileOutputStream
			// truncates it anyway, so the copy overwrites it.
			exportDbFile.createNewFile();
			try (FileOutputStream fos = new FileOutputStream(exportDbFile);
				 FileInputStream fis = new FileInputStream(databaseFile)) {
			byte[] buffer = new byte[128];
			int count = 0;
			// This copies in 128-byte chunks until read returns -1 at end of file.
			while ((count = (fis.read(buffer, 0, buffer.length))) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.flush();
			fos.close();
			fis.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
