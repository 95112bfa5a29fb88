package com.dorlaria.mutildownload;

public interface CallBack {

    /**
     * 下载线程开始下载时的回调
     */
    void onStarted();

    /**
     * 下载中的回调
     * 
     * @param progress the downloading progress
     */
    void onProgress(long finished, long length, int progress);

    /**
     * 下载错误的回调
     * 
     * @param e error
     */
    void onFailed(DownloadException e);

    /**
     * 下载暂停的回调
     */
    void onDownloadPaused();

    /**
     * 下载被取消的回调
     */
    void onDownloadCanceled();

    /**
     * 连接成功的回调
     * 
     * @param length the real content-length
     * @param isAcceptRanges the server is accept ranges
     */
    void onConnected(long length, boolean isAcceptRanges);

    /**
     * 下载成功的回调
     */
    void onCompleted();

    /**
     * 下载开始链接的回调
     */
    public void onConnecting();
}
