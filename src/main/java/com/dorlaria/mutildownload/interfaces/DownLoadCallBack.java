package com.dorlaria.mutildownload.interfaces;

import com.dorlaria.mutildownload.DownloadException;

/**
 * 下载文件的监听器.
 */
public interface DownLoadCallBack {
    /**
     * 开始下载
     */
    public void onStarted(String tag);

    /**
     * 连接中
     */
    public void onConnecting(String tag);

    /**
     * 连接成功
     * @param isAcceptRanges  是否支持断点下载
     */
    public void onConnected(String tag,long time, boolean isAcceptRanges);

    /**
     * 下载文件进度回调
     *
     * @param finished      已下载完成的大小
     * @param length        下载文件的大小
     */
    public void onProgress(String tag,long finished, long length, int percent);

    /**
     * 下载失败
     */
    public void onFailed(String tag,DownloadException e);

    /**
     * 下载暂停
     */
    public void onDownloadPaused(String tag);

    /**
     * 下载取消
     */
    public void onDownloadCanceled(String tag);

    /**
     * 下载完成
     */
    public void onCompleted(String tag);

}
