/*
 * Null-safe instanceof checks; each returns false for null and true only for the exact boxed or
 * array type named.
 */
package com.dorlaria.appshop.plugin;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataTypeUtils {

	public static boolean isString(Object object) {
		return null != object && object instanceof String;
	}

	/**
	 * Matches only a boxed Integer, so a Long or Double value gives false.
	 */
	public static boolean isIntenger(Object object) {
		return null != object && object instanceof Integer;
	}

	public static boolean isDouble(Object object) {
		return null != object && object instanceof Double;
	}

	public static boolean isStringArray(Object object) {
		return null != object && object instanceof String[];
	}

	public static boolean isIntegerArray(Object object) {
		return null != object && object instanceof Integer[];
	}

	/**
	 * Because && binds tighter than ||, this is true for a Long[] or an Integer[], and false for
	 * null since both checks fail.
	 */
	public static boolean isLongArray(Object object) {
		return null != object && object instanceof Long[] || isIntegerArray(object);
	}

	public static boolean isDoubleArray(Object object) {
		return null != object && object instanceof Double[];
	}

	public static boolean isJSONObject(Object object) {
		return null != object && object instanceof JSONObject;
	}

	public static boolean isJSONArray(Object object) {
		return null != object && object instanceof JSONArray;

	}
}
