package com.dorlaria.mutildownload;

/**
 * 下载配置: 每个文件的下载线程数, 以及线程池的最大线程数.
 */
public class DownloadConfiguration {

    private int threadNum = 3;
    private int maxThreadNum = 10;

    public int getThreadNum() {
        return threadNum;
    }

    public int getMaxThreadNum() {
        return maxThreadNum;
    }
}
