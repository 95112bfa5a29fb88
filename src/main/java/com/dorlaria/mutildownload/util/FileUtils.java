package com.dorlaria.mutildownload.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 下载目录.
 */
public class FileUtils {

    /**
     * 应用的外部下载目录, 不可用时为内部 files/download.
     */
    public static File getDefaultDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
