package com.dorlaria.mutildownload.interfaces.impl;

import android.os.Handler;

import com.dorlaria.mutildownload.CallBack;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.interfaces.DownloadStatus;
import com.dorlaria.mutildownload.interfaces.DownloadStatusDelivery;

import java.util.concurrent.Executor;

public class DownloadStatusDeliveryImpl implements DownloadStatusDelivery {
    private Executor mDownloadStatusPoster;

    /**
     * Every status callback runs on the handler's thread, for example the main thread when the
     * handler uses the main looper.
     */
    public DownloadStatusDeliveryImpl(final Handler handler) {
        mDownloadStatusPoster = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    @Override
    public void post(DownloadStatus downloadStatus) {
        mDownloadStatusPoster.execute(new DownloadStatusDeliveryRunnable(downloadStatus));
    }

    private static class DownloadStatusDeliveryRunnable implements Runnable {
        private final DownloadStatus mDownloadStatus;
        private final CallBack mCallBack;
        private final int mStatus;

        /**
         * The callback and the status code are captured here, so each post is delivered under its
         * own code; the values are read only when run executes. Callers post the same
         * DownloadStatus for every status but progress, so the latest values are what gets
         * delivered; each progress post has its own DownloadStatus.
         */
        public DownloadStatusDeliveryRunnable(DownloadStatus downloadStatus) {
            mDownloadStatus = downloadStatus;
            mCallBack = mDownloadStatus.getCallBack();
            mStatus = downloadStatus.getStatus();
        }

        @Override
        public void run() {
            switch (mStatus) {
                case 102:
                    mCallBack.onConnecting();    //连接中
                    break;
                case 103:
                    mCallBack.onConnected(mDownloadStatus.getLength(), mDownloadStatus.isAcceptRanges());    //连接成功
                    break;
                case 104:
                    mCallBack.onProgress(mDownloadStatus.getFinished(),
                            mDownloadStatus.getLength(),
                            mDownloadStatus.getPercent());    //文件下载进度
                    break;
                case 105:
                    mCallBack.onCompleted();    //下载完成
                    break;
                case 106:
                    mCallBack.onDownloadPaused();    //下载暂停
                    break;
                case 107:
                    mCallBack.onDownloadCanceled();    //下载取消
                    break;
                case 108:
                    // Expects a DownloadException; any other exception type fails the cast.
                    mCallBack.onFailed((DownloadException) mDownloadStatus.getException());   //下载失败
                    break;
                // Status 101 and unknown codes are ignored.
                default:
                    break;
            }
        }
    }
}
