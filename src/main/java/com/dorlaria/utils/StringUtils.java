package com.dorlaria.utils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern LETTER = Pattern.compile("^[A-Za-z]$");

	/** null 或空串（String、Editable 等按 toString 判断） */
	public static boolean isNullOrEmpty(Object obj) {
		return obj == null || obj.toString().length() == 0;
	}

	/** 是否为单个英文字母 */
	public static boolean check(String str) {
		return str != null && LETTER.matcher(str).matches();
	}

	/** 是否为手机号 */
	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	/** 文件大小：B、KB、MB、GB，保留两位小数 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#.##");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	/** 视频大小：保留一位小数，如 1.5M */
	public static String formatVideoFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.0");
		if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "K";
		}
		return df.format(size / (1024.0 * 1024)) + "M";
	}
}
