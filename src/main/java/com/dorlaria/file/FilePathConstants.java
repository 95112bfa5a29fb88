/*
 * Computes the app's per-user storage folders, stores them in public static fields for other code
 * to read, and creates each folder on disk. initRootPath must run before any field is read, since
 * all stay null until then. Calling it again, for example with another user code, overwrites every
 * field. Most paths sit under the external root from FileUtils.getSdPath() plus the package name.
 * The *_INNER paths use the app's internal files folder, and the three hybrid paths switch between
 * the two by VAppConfigManager.isSaveInRoot().
 */
package com.dorlaria.file;

import android.content.Context;
import android.text.TextUtils;

import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.VAppConfigManager;

import java.io.File;

/**
 * 此类管理文件夹路径生成结构
 */
public class FilePathConstants {
	public static String APP_FILE_APPSHOP_PATH;
	public static String APP_ROOT_PATH;
	public static String APP_AUDIO_ROOT_PATH;
	public static String APP_VIDEO_ROOT_PATH;
	public static String APP_IMAGE_ROOT_PATH;
	public static String APP_IMAGE_CACHE_PATH;
	public static String APP_AVATAR_ROOT_PATH;
	public static String APP_CRASH_ROOT_PATH;
	public static String APP_MAP_ROOT_PATH;
	public static String APP_COLLECTION_ROOT_PATH;
	public static String APP_SHARE_ROOT_PATH;
	public static String APP_FILE_CHAT_PATH;
	public static String PUGINROOTPATH;
	public static String HYBRIDROOTPATH;
	public static String WEBAPPS_ROOTPATH;
	public static String APKROOTPATH;
	public static String PUGINROOTPATH_INNER;
	public static String HYBRIDROOTPATH_INNER;
	public static String WEBAPPS_ROOTPATH_INNER;
	public static String APKROOTPATH_INNER;
	public static String HYBRIDROOTPATH_TMP;
	public static String HYBRIDROOTPATH_ALLFILE;
	public static String HYBRIDROOTPATH_H5_FILE;
	public static String HYBRIDROOTPATH_HIDE_H5_FILE;
	
	/**
	 * Same as passing a null user code, so the code is looked up from the last saved user.
	 */
	public static void initRootPath(Context context) {
		initRootPath(context, null);
	}

	public static void initRootPath(Context context, String userCode) {
		// For an empty code, uses the user whose id is stored under LAST_USER_ID if that id is
		// above 0 and the row exists, otherwise "0"; so with no earlier login every per-user
		// folder ends in /0/.
		if (TextUtils.isEmpty(userCode)) {
			long lastUserId = SharedPreferencesUtils.getLong("LAST_USER_ID",0L);
			if(lastUserId>0){
				MpUsers user = DAOUtils.getEntity(MpUsers.class, lastUserId);
				if(user!=null)
				    userCode = user.userCode;
				else
				    userCode = "0";
			}else{
				userCode = "0";
			}
		}
		String packageName = context.getPackageName();
		String sdcard = FileUtils.getSdPath();
		// getFilesDir() has no trailing slash, so one is added here; the inner paths below then
		// add another "/" after it.
		String inner = context.getApplicationContext().getFilesDir() + "/";
		// Example with package p and user code 7: the root is <sd>/p/ and the audio folder
		// <sd>/p/audio/7/; most folders follow <sd>/p/<kind>/<userCode>/.
		APP_ROOT_PATH = sdcard + "/" + packageName + "/";
		checkDir(APP_ROOT_PATH);
		// 音频
		APP_AUDIO_ROOT_PATH = sdcard + "/" + packageName + "/audio/" + userCode
				+ "/";
		checkDir(APP_AUDIO_ROOT_PATH);
		// 视频
		APP_VIDEO_ROOT_PATH = sdcard + "/" + packageName + "/video/" + userCode
				+ "/";
		checkDir(APP_VIDEO_ROOT_PATH);
		// 图片
		APP_IMAGE_ROOT_PATH = sdcard + "/" + packageName + "/image/" + userCode
				+ "/";
		checkDir(APP_IMAGE_ROOT_PATH);
		// 图片缓存
		APP_IMAGE_CACHE_PATH = sdcard + "/" + packageName + "/.imagecache/"
				+ userCode + "/";
		checkDir(APP_IMAGE_CACHE_PATH);
		// 头像
		APP_AVATAR_ROOT_PATH = sdcard + "/" + packageName + "/avatar/"
				+ userCode + "/";
		checkDir(APP_AVATAR_ROOT_PATH);
		// 异常日志
		APP_CRASH_ROOT_PATH = sdcard + "/" + packageName + "/" + "crash/"
				+ userCode + "/";
		checkDir(APP_CRASH_ROOT_PATH);
		APP_FILE_APPSHOP_PATH = sdcard + "/" + packageName + "/" + "files/"
				+ userCode + "/";
		checkDir(APP_FILE_APPSHOP_PATH);
		// Plugin and APK folders nest inside the user's files folder, e.g. <sd>/p/files/7/pugin/.
		PUGINROOTPATH = sdcard + "/" + packageName + "/" + "files/" + userCode + "/pugin/";
		checkDir(PUGINROOTPATH);
		// isSaveInRoot() is read once per hybrid path, and internal storage is chosen when it is
		// true; HYBRIDROOTPATH_ALLFILE names the same folder as HYBRIDROOTPATH but without the
		// trailing slash.
		if(VAppConfigManager.getInstance().isSaveInRoot())
			HYBRIDROOTPATH_ALLFILE = inner +"/"+packageName+"/files/" + "hybrid/" + userCode ;
		else
			HYBRIDROOTPATH_ALLFILE = sdcard+"/"+packageName+"/files/" + "hybrid/" + userCode ;
		checkDir(HYBRIDROOTPATH_ALLFILE);
		if(VAppConfigManager.getInstance().isSaveInRoot())
			HYBRIDROOTPATH = inner +"/"+packageName+"/files/" + "hybrid/" + userCode + "/";
		else
			HYBRIDROOTPATH = sdcard+"/"+packageName+"/files/" + "hybrid/" + userCode + "/";
		
		checkDir(HYBRIDROOTPATH);
		// The tmp folder puts tmp before the user code: hybrid/tmp/7/, not hybrid/7/tmp/.
		if(VAppConfigManager.getInstance().isSaveInRoot())
			HYBRIDROOTPATH_TMP = inner + "/" + packageName + "/files/" + "hybrid/tmp/" + userCode + "/";
		else
			HYBRIDROOTPATH_TMP = sdcard + "/" + packageName + "/files/" + "hybrid/tmp/" + userCode +"/";
		checkDir(HYBRIDROOTPATH_TMP);
		
		WEBAPPS_ROOTPATH = sdcard + "/" + packageName + "/" + "webApps/" + userCode + "/";
		checkDir(WEBAPPS_ROOTPATH);
		APKROOTPATH = sdcard + "/" + packageName + "/" + "files/" + userCode + "/apk/";
		checkDir(APKROOTPATH);
		// Internal-storage counterparts of the plugin, hybrid, webApps and APK folders, placed
		// under getFilesDir() whatever isSaveInRoot() returns.
		PUGINROOTPATH_INNER = inner + "/" + packageName + "/" + "files/" + userCode + "/pugin/";
		checkDir(PUGINROOTPATH_INNER);
		HYBRIDROOTPATH_INNER = inner + "/" + packageName + "/" + "files/" + userCode + "/hybrid/";
		checkDir(HYBRIDROOTPATH_INNER);
		WEBAPPS_ROOTPATH_INNER = inner + "/" + packageName + "/" + "webApps/" + userCode + "/";
		checkDir(WEBAPPS_ROOTPATH_INNER);
		APKROOTPATH_INNER = inner + "/" + packageName + "/" + "files/" + userCode + "/apk/";
		checkDir(APKROOTPATH_INNER);
		APP_MAP_ROOT_PATH = sdcard+"/" + packageName + "/map/" + userCode + "/";
		checkDir(APP_MAP_ROOT_PATH);
		APP_COLLECTION_ROOT_PATH = sdcard+"/" + packageName + "/collection/" + userCode + "/";
		checkDir(APP_COLLECTION_ROOT_PATH);
		APP_SHARE_ROOT_PATH = sdcard+"/" + packageName + "/share/" + userCode + "/";
		checkDir(APP_SHARE_ROOT_PATH);
		APP_FILE_CHAT_PATH = sdcard + "/" + packageName + "/" + "files/chat/" + userCode + "/";
		checkDir(APP_FILE_CHAT_PATH);
		// Both H5 folders sit inside the user's chat folder; the leading dot on .hideh5 hides it
		// from default Unix-style listings.
		HYBRIDROOTPATH_H5_FILE = sdcard+"/"+packageName+"/files/chat/" + userCode +"/h5/";
		checkDir(HYBRIDROOTPATH_H5_FILE);
		HYBRIDROOTPATH_HIDE_H5_FILE = sdcard+"/"+packageName+"/files/chat/" + userCode +"/.hideh5/";
		checkDir(HYBRIDROOTPATH_HIDE_H5_FILE);
	}

	/**
	 * mkdirs also creates any missing parent folders; its boolean result is not checked, so a path
	 * field is assigned whether or not the folder could be made.
	 */
	private static void checkDir(String path) {
		File root = new File(path);
		if (!root.exists()) {
			root.mkdirs();
		}
	}
}
