package com.dorlaria.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Context 相关工具
 */
public class CtxUtils {

	/** 本应用中是否有 Activity 响应该 action */
	public static boolean isIntentExisting(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}
}
