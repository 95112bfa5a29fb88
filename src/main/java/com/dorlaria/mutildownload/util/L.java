package com.dorlaria.mutildownload.util;

import android.util.Log;

import com.dorlaria.mutildownload.Constants;

/**
 * 下载模块日志, 仅在 Constants.CONFIG.DEBUG 时输出.
 */
public class L {

    private static final String TAG = "MultiDownload";

    public static void w(String msg) {
        if (Constants.CONFIG.DEBUG) {
            Log.w(TAG, msg);
        }
    }
}
