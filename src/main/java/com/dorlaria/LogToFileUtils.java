package com.dorlaria;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把日志追加写到应用目录下的 log/log.txt，init 之前的 write 不做任何事
 */
public class LogToFileUtils {
	private static File logFile;

	public static void init(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir = new File(dir, "log");
		dir.mkdirs();
		logFile = new File(dir, "log.txt");
	}

	public static synchronized void write(String str) {
		if (logFile == null) {
			return;
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(logFile, true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()) + " " + str + "\n");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception ignored) {
				}
			}
		}
	}
}
