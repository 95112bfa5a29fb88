package com.dorlaria.utils;

import android.content.Context;

/**
 * dp 转 px
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
