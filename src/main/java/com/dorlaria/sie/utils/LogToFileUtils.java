package com.dorlaria.sie.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志写入文件: 每条日志带时间写入 应用外部文件目录(无则内部目录)/log/log.txt。
 * init 之前的写入只打到 logcat。
 */
public class LogToFileUtils {

    private static final String TAG = "LogToFileUtils";
    /** 单个日志文件上限, 超过后改名为 log.txt.bak 重新开始 */
    private static final long MAX_SIZE = 2 * 1024 * 1024;
    private static File logFile;
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

    public static synchronized void init(Context context) {
        File dir = context.getExternalFilesDir("log");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "log");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "cannot create " + dir);
            return;
        }
        logFile = new File(dir, "log.txt");
    }

    public static synchronized void write(String msg) {
        Log.i(TAG, String.valueOf(msg));
        if (logFile == null) {
            return;
        }
        if (logFile.length() > MAX_SIZE) {
            File bak = new File(logFile.getPath() + ".bak");
            bak.delete();
            logFile.renameTo(bak);
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(logFile, true);
            writer.write(FORMAT.format(new Date()) + " " + msg + "\n");
        } catch (IOException e) {
            Log.e(TAG, "write log failed", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
