package com.dorlaria.mutildownload.util;

import java.text.DecimalFormat;

/**
 * 下载大小显示.
 */
public class Utils {

    /**
     * "已下载/总大小", 以 MB 为单位, 如 "1.25M/10.00M".
     */
    public static String getDownloadPerSize(long finished, long total) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(finished / 1024.0 / 1024.0) + "M/" + df.format(total / 1024.0 / 1024.0) + "M";
    }
}
