package com.dorlaria.mutildownload.interfaces.impl;

import com.dorlaria.mutildownload.CallBack;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.interfaces.DownloadResponse;
import com.dorlaria.mutildownload.interfaces.DownloadStatus;
import com.dorlaria.mutildownload.interfaces.DownloadStatusDelivery;

/**
 * 将下载状态通过 delivery 投递给调用者的 CallBack.
 */
public class DownloadResponseImpl implements DownloadResponse {

    private DownloadStatusDelivery mDelivery;

    private DownloadStatus mDownloadStatus;

    public DownloadResponseImpl(DownloadStatusDelivery delivery, CallBack callBack) {
        this.mDelivery = delivery;
        this.mDownloadStatus = new DownloadStatus();
        this.mDownloadStatus.setCallBack(callBack);
    }

    @Override
    public void onStarted() {
        mDownloadStatus.setStatus(101);
        mDownloadStatus.getCallBack().onStarted();
    }

    @Override
    public void onConnecting() {
        mDownloadStatus.setStatus(102);
        mDelivery.post(mDownloadStatus);
    }

    @Override
    public void onConnected(long time, long length, boolean acceptRanges) {
        mDownloadStatus.setTime(time);
        mDownloadStatus.setLength(length);
        mDownloadStatus.setAcceptRanges(acceptRanges);
        mDownloadStatus.setStatus(103);
        mDelivery.post(mDownloadStatus);
    }

    @Override
    public void onConnectFailed(DownloadException e) {
        mDownloadStatus.setException(e);
        mDownloadStatus.setStatus(108);
        mDelivery.post(mDownloadStatus);
    }

    @Override
    public void onConnectCanceled() {
        mDownloadStatus.setStatus(107);
        mDelivery.post(mDownloadStatus);
    }

    @Override
    public void onDownloadProgress(long finished, long length, int percent) {
        DownloadStatus status = new DownloadStatus();
        status.setCallBack(mDownloadStatus.getCallBack());
        status.setFinished(finished);
        status.setLength(length);
        status.setPercent(percent);
        status.setStatus(104);
        mDelivery.post(status);
    }

    @Override
    public void onDownloadCompleted() {
        mDownloadStatus.setStatus(105);
        mDelivery.post(mDownloadStatus);
    }

    @Override
    public void onDownloadPaused() {
        mDownloadStatus.setStatus(106);
        mDelivery.post(mDownloadStatus);
    }

    @Override
    public void onDownloadCanceled() {
        mDownloadStatus.setStatus(107);
        mDelivery.post(mDownloadStatus);
    }

    @Override
    public void onDownloadFailed(DownloadException e) {
        mDownloadStatus.setException(e);
        mDownloadStatus.setStatus(108);
        mDelivery.post(mDownloadStatus);
    }
}
