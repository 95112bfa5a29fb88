/*
 * Builds and caches the folder paths used for hybrid apps, from the SD path, the package name and
 * the current user code. Each getter that takes an appHisId first calls isOldInstall. If that
 * returns true, the getter gives the fixed FilePathConstants path; otherwise it gives the per-user
 * path, creating the folder on first use. The "New" getters skip that check and always return the
 * per-user path, which is where downloads and unzips land. getInstance replaces the instance when
 * the current user code changes, so a lookup made after a user switch gets that user's paths.
 */
package com.dorlaria.sie.utils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;
import com.dorlaria.sie.app.VPApp;
import com.dorlaria.sie.bean.MpAppHisVersion;
import com.dorlaria.utils.StringUtils;

import java.io.File;

public class HyBirdFilePathManager {

	private static HyBirdFilePathManager ourInstance;

	/**
	 * Paths are per user, so a new manager is made for the first call after a user switch.
	 */
	public static synchronized HyBirdFilePathManager getInstance() {
		// Requires a current user to be set. The comparison uses the user code captured when the
		// instance was constructed.
		if (ourInstance == null || !ourInstance.userCode.equals(VPApp.getInstance().getCurrentUser().userCode)) {
			ourInstance = new HyBirdFilePathManager();
		}
		return ourInstance;
	}
	private String userCode;
    private String APP_FILE_PATH;
    private String APP_FILE_APPSHOP_PATH;
	private String HYBRIDROOTPATH;
	private String HYBRIDROOTPATH_TMP;
	private String HYBRIDROOTPATH_INNER;
	private String HYBRIDROOTPATH_ALLFILE;

	private HyBirdFilePathManager() {
        String packageName = VPApp.getInstance().getPackageName();
        userCode = VPApp.getInstance().getCurrentUser().userCode;
        // Example: with package p and user code u, this is "<sdPath>/p/.u/file/", and the app-shop
        // root below becomes "<sdPath>/p/.u/file/.appShopFile/".
        APP_FILE_PATH = FileUtils.getSdPath() +"/"+ packageName +"/." + userCode+"/file/";
        checkDir(APP_FILE_PATH);

        APP_FILE_APPSHOP_PATH = APP_FILE_PATH+".appShopFile/";

        checkDir(APP_FILE_APPSHOP_PATH);
    }

	public String getHybridrootpath(long appHisId) {
		if(isOldInstall(appHisId)){
			return FilePathConstants.HYBRIDROOTPATH;
		}
		// The cached HYBRIDROOTPATH is shared with getNewHybridrootpath; both resolve to
		// ".appShopFile/hybrid/".
		if (StringUtils.isNullOrEmpty(HYBRIDROOTPATH)) {
			HYBRIDROOTPATH = APP_FILE_APPSHOP_PATH+"hybrid/";
			HyBirdFilePathManager.checkDir(HYBRIDROOTPATH);
		}
		return HYBRIDROOTPATH;
	}

	public String getNewHybridrootpath() {
		if (StringUtils.isNullOrEmpty(HYBRIDROOTPATH)) {
			HYBRIDROOTPATH = APP_FILE_APPSHOP_PATH+"hybrid/";
			HyBirdFilePathManager.checkDir(HYBRIDROOTPATH);
		}
		return HYBRIDROOTPATH;
	}

	public String getHybridrootpathTmp(long appHisId) {
		if(isOldInstall(appHisId)){
			return FilePathConstants.HYBRIDROOTPATH_TMP;
		}
		if (StringUtils.isNullOrEmpty(HYBRIDROOTPATH_TMP)) {
			HYBRIDROOTPATH_TMP = APP_FILE_APPSHOP_PATH+"hybrid/tmp/";
			HyBirdFilePathManager.checkDir(HYBRIDROOTPATH_TMP);
		}
		return HYBRIDROOTPATH_TMP;
	}


	public String getNewHybridrootpathTmp() {
		if (StringUtils.isNullOrEmpty(HYBRIDROOTPATH_TMP)) {
			HYBRIDROOTPATH_TMP = APP_FILE_APPSHOP_PATH+"hybrid/tmp/";
			HyBirdFilePathManager.checkDir(HYBRIDROOTPATH_TMP);
		}
		return HYBRIDROOTPATH_TMP;
	}

	public String getHybridrootpathInner(long appHisId) {
		if(isOldInstall(appHisId)){
			return FilePathConstants.HYBRIDROOTPATH_INNER;
		}
		if (StringUtils.isNullOrEmpty(HYBRIDROOTPATH_INNER)) {
			// Unlike the other roots, this one sits under the app's internal files directory, not
			// the SD path.
			String typePath = VPApp.getInstance().getApplicationContext().getFilesDir()+"/";
			HYBRIDROOTPATH_INNER =typePath+"/"+ VPApp.getInstance().getPackageName()+"/"+
					VPApp.getInstance().getCurrentUser().userCode+"/files/hybrid/";
			HyBirdFilePathManager.checkDir(HYBRIDROOTPATH_INNER);
		}
		return HYBRIDROOTPATH_INNER;
	}

	public String getHybridrootpathAllfile(long appHisId) {
		if(isOldInstall(appHisId)){
			return FilePathConstants.HYBRIDROOTPATH_ALLFILE;
		}
		// Resolves to the same folder as HYBRIDROOTPATH but is cached in a separate field.
		if (StringUtils.isNullOrEmpty(HYBRIDROOTPATH_ALLFILE)) {
			HYBRIDROOTPATH_ALLFILE = APP_FILE_APPSHOP_PATH+"hybrid/";
			HyBirdFilePathManager.checkDir(HYBRIDROOTPATH_ALLFILE);
		}
		return HYBRIDROOTPATH_ALLFILE;
	}

	private boolean isOldInstall(long appHisId){
		// Returns true in three cases: for an id of 0, when no MpAppHisVersion row has this
		// APP_HIS_ID, and when the query throws, since version then stays null.
		if(appHisId == 0){
			return true;
		}
		MpAppHisVersion version = null;
		try {
			QueryBuilder queryBuilder = BaseApp.getDao(MpAppHisVersion.class).queryBuilder();
			queryBuilder.where().eq("APP_HIS_ID", appHisId);
			version = (MpAppHisVersion) queryBuilder.queryForFirst();
		}catch(Exception e){
			e.printStackTrace();
		}
		return version != null ? false : true;
	}

	private static void checkDir(String paht) {
		File fileDir = new File(paht);
		// mkdirs also creates any missing parent folders.
		if (!fileDir.exists())
			fileDir.mkdirs();
	}

}
