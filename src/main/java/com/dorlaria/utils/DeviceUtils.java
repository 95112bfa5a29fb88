package com.dorlaria.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorlaria.app.BaseApp;

/**
 * 本应用的版本信息
 */
public class DeviceUtils {

	private static PackageInfo getPackageInfo() {
		try {
			BaseApp app = BaseApp.getInstance();
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int getVersionCode() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}
}
