/*
 * Lists the stages a download reports, from start and connection through progress to completion,
 * pause, cancel or failure; ChatFileDownloadResponseImpl turns each stage into a DownloadStatus
 * code.
 */
package com.dorlaria.mutildownload.interfaces;

import com.dorlaria.mutildownload.DownloadException;

/**
 * 文件下载信息回调接口.
 */
public interface DownloadResponse {
    public void onStarted();

    public void onConnecting();

    public void onConnected(long time, long length, boolean acceptRanges);

    public void onConnectFailed(DownloadException e);

    public void onConnectCanceled();

    public void onDownloadProgress(long finished, long length, int percent);

    public void onDownloadCompleted();

    public void onDownloadPaused();

    public void onDownloadCanceled();

    public void onDownloadFailed(DownloadException e);
}
