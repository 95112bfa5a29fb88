/*
 * Turns DownloadResponse events into DownloadStatus codes 101 to 108 and posts them through the
 * DownloadStatusDelivery, and DownLoadCallBack receives them with the tag. The shared
 * mDownloadStatus carries the inner callBack field, so the code that receives a posted status
 * calls that forwarder, which adds the tag. Start skips the delivery and is forwarded at once on
 * the calling thread. Each progress post gets a fresh status, and completion and failure share a
 * once-only flag.
 */
package com.dorlaria.mutildownload.interfaces.impl;

import com.dorlaria.mutildownload.CallBack;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.interfaces.DownLoadCallBack;
import com.dorlaria.mutildownload.interfaces.DownloadResponse;
import com.dorlaria.mutildownload.interfaces.DownloadStatus;
import com.dorlaria.mutildownload.interfaces.DownloadStatusDelivery;
import com.dorlaria.utils.StringUtils;

/**
 * 聊天页面发送通知.
 */
public class ChatFileDownloadResponseImpl implements DownloadResponse {
    private DownloadStatusDelivery mDelivery;
    /**
     * Cleared by the first completion or download failure, so at most one of the two is posted;
     * onConnectFailed neither checks nor clears it.
     */
    private boolean deliveryState = true;
    private DownloadStatus mDownloadStatus;

    private String tag;
    private DownLoadCallBack downLoadCallBack;

    public ChatFileDownloadResponseImpl(DownloadStatusDelivery delivery, CallBack callBack, String tag, DownLoadCallBack downLoadCallBack) {
        this.mDelivery = delivery;
        this.mDownloadStatus = new DownloadStatus();
        // 使用内部回调，将状态转发给 downLoadCallBack
        this.mDownloadStatus.setCallBack(this.callBack);
        this.tag = tag;
        this.downLoadCallBack = downLoadCallBack;
    }

    @Override
    public void onStarted() {
        // Status 101 is not posted; the callback runs straight away on the thread that called
        // onStarted.
        mDownloadStatus.setStatus(101);
        CallBack callBack = mDownloadStatus.getCallBack();
        callBack.onStarted();
    }

    @Override
    public void onConnecting() {
        mDownloadStatus.setStatus(102);
        mDelivery.post(mDownloadStatus);
    }

    @Override
    public void onConnected(long time, long length, boolean acceptRanges) {
        // The same status object is reused for every post except progress, so a post still waiting
        // to run reads whatever fields were set last.
        mDownloadStatus.setTime(time);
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
        // Connect cancellation and download cancellation share code 107, just as connect failure
        // and download failure share 108.
        mDownloadStatus.setStatus(107);
        mDelivery.post(mDownloadStatus);
    }

    @Override
    public void onDownloadProgress(long finished, long length, int percent) {
        // A new status per progress post keeps queued updates from overwriting each other's
        // finished, length and percent.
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
        if (deliveryState) {
            deliveryState = false;
            mDownloadStatus.setStatus(105);
            mDelivery.post(mDownloadStatus);
        }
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
        if (deliveryState) {
            deliveryState = false;
            mDownloadStatus.setException(e);
            mDownloadStatus.setStatus(108);
            mDelivery.post(mDownloadStatus);
        }
    }

    /**
     * Each method passes nothing on when there is no DownLoadCallBack or when
     * StringUtils.isNullOrEmpty reports the tag.
     */
    CallBack callBack = new CallBack() {
        @Override
        public void onStarted() {
            if (downLoadCallBack != null && !StringUtils.isNullOrEmpty(tag)) {
                downLoadCallBack.onStarted(tag);
            }
        }

        @Override
        public void onConnected(long time, boolean acceptRanges) {
            if (downLoadCallBack != null && !StringUtils.isNullOrEmpty(tag)) {
                downLoadCallBack.onConnected(tag, time, acceptRanges);
            }
        }

        @Override
        public void onConnecting() {
            if (downLoadCallBack != null && !StringUtils.isNullOrEmpty(tag)) {
                downLoadCallBack.onConnecting(tag);
            }
        }

        @Override
        public void onProgress(long finished, long length, int percent) {
            if (downLoadCallBack != null && !StringUtils.isNullOrEmpty(tag)) {
                downLoadCallBack.onProgress(tag, finished, length, percent);
            }
        }

        @Override
        public void onFailed(DownloadException e) {
            if (downLoadCallBack != null && !StringUtils.isNullOrEmpty(tag)) {
                downLoadCallBack.onFailed(tag, e);
            }
        }

        @Override
        public void onCompleted() {
            if (downLoadCallBack != null && !StringUtils.isNullOrEmpty(tag)) {
                downLoadCallBack.onCompleted(tag);
            }
        }

        @Override
        public void onDownloadCanceled() {
            if (downLoadCallBack != null && !StringUtils.isNullOrEmpty(tag)) {
                downLoadCallBack.onDownloadCanceled(tag);
            }
        }

        @Override
        public void onDownloadPaused() {
            if (downLoadCallBack != null && !StringUtils.isNullOrEmpty(tag)) {
                downLoadCallBack.onDownloadPaused(tag);
            }
        }
    };
}
