package com.dorlaria.mutildownload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dorlaria.app.BaseApp;
import com.dorlaria.mutildownload.db.ThreadInfo;
import com.dorlaria.mutildownload.db.ThreadInfoDao;
import com.dorlaria.mutildownload.interfaces.DownLoadCallBack;
import com.dorlaria.mutildownload.interfaces.DownloadStatusDelivery;
import com.dorlaria.mutildownload.interfaces.Downloader;
import com.dorlaria.mutildownload.interfaces.impl.ChatFileDownloadResponseImpl;
import com.dorlaria.mutildownload.interfaces.impl.DownloadResponseImpl;
import com.dorlaria.mutildownload.interfaces.impl.DownloadStatusDeliveryImpl;
import com.dorlaria.mutildownload.interfaces.impl.DownloaderImpl;
import com.dorlaria.mutildownload.util.L;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager implements Downloader.OnDownloaderDestroyedListener {

    public static final String TAG = DownloadManager.class.getSimpleName();

    private DownloadConfiguration mConfig;

    private Map<String, Downloader> mDownloaderMap;

    private DownloadStatusDelivery mDelivery;

    private ExecutorService mExecutorService;

    private ThreadInfoDao threadInfoDao;

    private static DownloadManager sDownloadManager;

    private List<DownLoadCallBack> downLoadCallBack = new ArrayList<DownLoadCallBack>();

    public static DownloadManager getInstance() {
        if (sDownloadManager == null) {
            synchronized (DownloadManager.class) {
                sDownloadManager = new DownloadManager();
            }
        }
        return sDownloadManager;
    }

    private DownloadManager() {
        mDownloaderMap = new LinkedHashMap<String, Downloader>();
    }

    public void init(Context context) {
        init(context, new DownloadConfiguration());
    }

    public void init(Context context, DownloadConfiguration configuration) {

        if (configuration.getThreadNum() > configuration.getMaxThreadNum()) {
            throw new IllegalArgumentException("thread num must < max thread num");
        }

        this.mConfig = configuration;
        this.threadInfoDao = new ThreadInfoDao(context);
        // Callers init before every download: the pool is made once, not once per call.
        if (this.mExecutorService == null) {
            this.mExecutorService = Executors.newFixedThreadPool(mConfig.getMaxThreadNum());
        }
        this.mDelivery = new DownloadStatusDeliveryImpl(new Handler(Looper.getMainLooper()));
    }

    @Override
    public void onDestroyed(String key, Downloader downloader) {
        if (mDownloaderMap.containsKey(key)) {
            mDownloaderMap.remove(key);
        }
    }

    public void sieDownload(DownloadRequest request, String id, CallBack callBack) {

        if (check(id)) {
            DownloadResponseImpl response = new DownloadResponseImpl(mDelivery, callBack);
            Downloader downloader = new DownloaderImpl(request, response, mExecutorService, threadInfoDao, id, mConfig, this);
            mDownloaderMap.put(id, downloader);
            downloader.start();
        }
    }

    public void sieDownload(DownloadRequest request, String id, DownLoadCallBack callBack) {

        registerCallBack(callBack);

        if (check(id)) {
            ChatFileDownloadResponseImpl response = new ChatFileDownloadResponseImpl(mDelivery, null, id, vCallBack);
            Downloader downloader = new DownloaderImpl(request, response, mExecutorService, threadInfoDao, id, mConfig, this);
            mDownloaderMap.put(id, downloader);
            downloader.start();
        }
    }

    public void siePause(String id) {

        if (mDownloaderMap.containsKey(id)) {
            Downloader downloader = mDownloaderMap.get(id);
            if (downloader != null && downloader.isRunning()) {
                downloader.pause();
            }

            mDownloaderMap.remove(id);
        }
    }

    public void sieCancel(String id) {
        if (mDownloaderMap.containsKey(id)) {
            Downloader downloader = mDownloaderMap.get(id);
            if (downloader != null) {
                downloader.cancel();
            }

            mDownloaderMap.remove(id);
        }
    }

    public void siePauseAll() {
        for (Downloader downloader : mDownloaderMap.values()) {
            if (downloader != null && downloader.isRunning()) {
                downloader.pause();
            }
        }
    }

    public void sieCancelAll() {
        for (Downloader downloader : mDownloaderMap.values()) {
            if (downloader != null && downloader.isRunning()) {
                downloader.cancel();
            }
        }
    }

    public DownloadInfo getDownloadProgress(String id) {
        DownloadInfo downloadInfo = null;

        List<ThreadInfo> threadInfos = threadInfoDao.getThreadInfos(id);
        if (!threadInfos.isEmpty()) {

            // sum up the progress
            int sumFinished = 0;
            int sumLength = 0;

            for (ThreadInfo threadInfo : threadInfos) {

                // sum up the finished progress
                sumFinished += threadInfo.getFinished();

                // sum up the progress
                sumLength += threadInfo.getEnd() - threadInfo.getStart();
            }

            // real-time progress
            int progress = (int) (100L * sumFinished / sumLength);

            downloadInfo = new DownloadInfo();
            downloadInfo.setFinished(sumFinished);
            downloadInfo.setLength(sumLength);
            downloadInfo.setProgress(progress);

        }

        return downloadInfo;
    }

    private boolean check(String id) {

        if (mDownloaderMap.containsKey(id)) {
            Downloader downloader = mDownloaderMap.get(id);
            if (downloader != null) {
                if (downloader.isRunning()) {
                    L.w("Task has been started!");
                    return false;
                }
                else {
                    throw new IllegalStateException("Downloader instance with same tag has not been destroyed!");
                }
            }
        }

        return true;
    }

    public boolean isDownLoading(String id) {
        if (mDownloaderMap.containsKey(id)) {
            Downloader downloader = mDownloaderMap.get(id);
            if (downloader != null) {
                if (downloader.isRunning()) {
                    return true;
                }
                else {
                    return false;
                }
            }
        }

        return false;
    }

    public boolean isPause(String id) {
        if (threadInfoDao != null) {
            List<ThreadInfo> threadInfos = threadInfoDao.getThreadInfos(id);
            if (threadInfos != null && threadInfos.size() > 0) {
                return true;
            }
        }

        return false;
    }

    DownLoadCallBack vCallBack = new DownLoadCallBack() {

        @Override
        public void onStarted(String id) {

            if (downLoadCallBack != null && downLoadCallBack.size() > 0 && !StringUtils.isNullOrEmpty(id)) {
                for (int i = 0; i < downLoadCallBack.size(); i++) {
                    downLoadCallBack.get(i).onStarted(id);
                }
            }

        }

        @Override
        public void onProgress(String id, long finished, long length, int progress) {
            if (downLoadCallBack != null && downLoadCallBack.size() > 0 && !StringUtils.isNullOrEmpty(id)) {
                for (int i = 0; i < downLoadCallBack.size(); i++) {
                    downLoadCallBack.get(i).onProgress(id, finished, length, progress);
                }
            }

        }

        @Override
        public void onFailed(String id, DownloadException e) {
            if (downLoadCallBack != null && downLoadCallBack.size() > 0 && !StringUtils.isNullOrEmpty(id)) {
                for (int i = 0; i < downLoadCallBack.size(); i++) {
                    downLoadCallBack.get(i).onFailed(id, e);
                }
            }

        }

        @Override
        public void onDownloadPaused(String id) {
            if (downLoadCallBack != null && downLoadCallBack.size() > 0 && !StringUtils.isNullOrEmpty(id)) {
                for (int i = 0; i < downLoadCallBack.size(); i++) {
                    downLoadCallBack.get(i).onDownloadPaused(id);
                }
            }

        }

        @Override
        public void onDownloadCanceled(String id) {
            if (downLoadCallBack != null && downLoadCallBack.size() > 0 && !StringUtils.isNullOrEmpty(id)) {
                for (int i = 0; i < downLoadCallBack.size(); i++) {
                    downLoadCallBack.get(i).onDownloadCanceled(id);
                }
            }

        }

        @Override
        public void onConnecting(String id) {
            if (downLoadCallBack != null && downLoadCallBack.size() > 0 && !StringUtils.isNullOrEmpty(id)) {
                for (int i = 0; i < downLoadCallBack.size(); i++) {
                    downLoadCallBack.get(i).onConnecting(id);
                }
            }

        }

        @Override
        public void onConnected(String id, long length, boolean isAcceptRanges) {
            if (downLoadCallBack != null && downLoadCallBack.size() > 0 && !StringUtils.isNullOrEmpty(id)) {
                for (int i = 0; i < downLoadCallBack.size(); i++) {
                    downLoadCallBack.get(i).onConnected(id, length, isAcceptRanges);
                }
            }

        }

        @Override
        public void onCompleted(String id) {
            if (downLoadCallBack != null && downLoadCallBack.size() > 0 && !StringUtils.isNullOrEmpty(id)) {
                for (int i = 0; i < downLoadCallBack.size(); i++) {
                    downLoadCallBack.get(i).onCompleted(id);
                }
            }

        }
    };

    private boolean receiverCallBack(Object obj) {

        for (DownLoadCallBack rcv : downLoadCallBack) {
            if (rcv == obj) {
                return true;
            }
        }

        return false;
    }

    public void registerCallBack(DownLoadCallBack callBack) {
        if (null == callBack) {
            return;
        }
        if (receiverCallBack(callBack)) {
            return;
        }
        downLoadCallBack.add(callBack);
    }

    public void unregisterCallBack(DownLoadCallBack callBack) {
        if (callBack == null || downLoadCallBack == null || downLoadCallBack.size() == 0) {
            return;
        }
        for (int i = 0; i < downLoadCallBack.size(); i++) {
            DownLoadCallBack rcv = downLoadCallBack.get(i);
            if (rcv == callBack) {
                downLoadCallBack.remove(i);
                break;
            }
        }
    }

    public boolean isExistDownloadInfo(String id) {

        ThreadInfoDao mInfoDao = new ThreadInfoDao(BaseApp.getInstance());

        List<ThreadInfo> threadInfos = mInfoDao.getThreadInfos(id);

        if (threadInfos != null && !threadInfos.isEmpty()) {
            return true;
        }

        return false;
    }
}
