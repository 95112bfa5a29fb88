/*
 * Declares a download task's start, pause, cancel, running check and teardown, plus a listener
 * told the key and downloader on destruction.
 */
package com.dorlaria.mutildownload.interfaces;

/**
 * 下载任务
 */
public interface Downloader {
    public void start();

    public void pause();

    public void cancel();

    public boolean isRunning();

    public void onDestroy();

    public interface OnDownloaderDestroyedListener {
        public void onDestroyed(String key, Downloader downloader);
    }
}
