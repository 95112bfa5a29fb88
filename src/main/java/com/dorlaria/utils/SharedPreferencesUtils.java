package com.dorlaria.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorlaria.app.BaseApp;

/**
 * 应用级的 SharedPreferences 读写
 */
public class SharedPreferencesUtils {
	public static final String PREF_NAME = "vplus_config";

	private static SharedPreferences getPref() {
		return BaseApp.getInstance().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return getPref().getString(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return getPref().getLong(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return getPref().getInt(key, defValue);
	}

	public static void setString(String key, String value) {
		getPref().edit().putString(key, value).commit();
	}

	public static void setLong(String key, long value) {
		getPref().edit().putLong(key, value).commit();
	}

	public static void setInt(String key, int value) {
		getPref().edit().putInt(key, value).commit();
	}

	public static void setBoolean(String key, boolean value) {
		getPref().edit().putBoolean(key, value).commit();
	}

	public static void remove(String key) {
		getPref().edit().remove(key).commit();
	}
}
