/*
 * Declares a runnable step that opens the network connection for a download, with queries for the
 * connecting, connected, canceled and failed states and a cancel method. Its nested
 * OnConnectListener receives the outcome: connecting; connected, with a time, the file length and
 * range support; failed, with a DownloadException; or canceled.
 */
package com.dorlaria.mutildownload.interfaces;

import com.dorlaria.mutildownload.DownloadException;

/**
 * 连接服务器，请求下载.
 */
public interface ConnectTask extends Runnable {
    /**
     * 打开网络连接
     */
    public void run();

    /**
     * 连接任务是否正在连接
     */
    public boolean isConnecting();

    public boolean isConnected();

    /**
     * 取消连接任务
     */
    public void cancel();

    public boolean isCanceled();

    /**
     * 连接任务是否失败
     */
    public boolean isFailed();

    /**
     * 连接任务的监听器.
     */
    public static interface OnConnectListener {
        /**
         * 连接中
         */
        public void onConnecting();

        /**
         * 连接成功
         *
         * @param length          下载文件大小
         * @param isAcceptRanges  是否支持断点下载
         */
        public void onConnected(long time, long length, boolean isAcceptRanges);

        /**
         * 连接失败
         */
        public void onConnectFailed(DownloadException e);

        /**
         * 连接取消
         */
        public void onConnectCanceled();
    }
}
