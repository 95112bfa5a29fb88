package com.velderel.util;

import android.util.Log;

/**
 * 读写器日志工具，输出到 logcat
 */
public class CLog {

    /**
     * 日志配置（assets/config_log 的各行以 ";" 连接），为空表示默认配置
     */
    private static String logConfig = "";

    public static void initLog(String config) {
        logConfig = config == null ? "" : config;
        Log.d("CLog", "initLog : " + logConfig);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
