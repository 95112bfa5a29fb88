package com.dorlaria.reader.util;

import android.content.Context;

import com.dorlaria.R;

/**
 * 读写器（R2000 模块）返回码的说明文字
 */
public class ErrorCodeInfo {

	public static String getErrorInfo(Context context, byte errorCode) {
		int resId;
		switch (errorCode) {
			case 0x10:
				resId = R.string.reader_error_success;
				break;
			case 0x11:
				resId = R.string.reader_error_failed;
				break;
			case 0x36:
				resId = R.string.reader_error_no_tag;
				break;
			case 0x40:
				resId = R.string.reader_error_password;
				break;
			case 0x41:
				resId = R.string.reader_error_locked;
				break;
			default:
				return String.format(context.getString(R.string.reader_error_unknown), errorCode & 0xFF);
		}
		return context.getString(resId);
	}
}
