package com.dorlaria.mutildownload.interfaces.impl;

import com.dorlaria.mutildownload.Constants;
import com.dorlaria.mutildownload.DownloadConfiguration;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.DownloadRequest;
import com.dorlaria.mutildownload.db.ThreadInfo;
import com.dorlaria.mutildownload.db.ThreadInfoDao;
import com.dorlaria.mutildownload.interfaces.DownloadResponse;
import com.dorlaria.mutildownload.interfaces.Downloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 下载引擎: 先连接取得文件大小和是否支持断点 (Range), 支持时按配置的线程数分段下载, 否则单线程.
 * 每个线程的区间和进度保存为 ThreadInfo 行 (仅支持断点时): 暂停后保留, 再次下载同一 tag 时从断点继续;
 * 完成或取消时删除.
 */
public class DownloaderImpl implements Downloader {

    private static final int STATUS_STARTED = 1;
    private static final int STATUS_CONNECTING = 2;
    private static final int STATUS_DOWNLOADING = 3;
    private static final int STATUS_COMPLETED = 4;
    private static final int STATUS_PAUSED = 5;
    private static final int STATUS_CANCELED = 6;
    private static final int STATUS_FAILED = 7;

    private final DownloadRequest mRequest;
    private final DownloadResponse mResponse;
    private final ExecutorService mExecutor;
    private final ThreadInfoDao mDao;
    private final String mTag;
    private final DownloadConfiguration mConfig;
    private final OnDownloaderDestroyedListener mListener;

    private volatile int mStatus;
    private volatile boolean mPauseRequested;
    private volatile boolean mCancelRequested;

    private long mLength;
    private long mFinished;
    private int mLastPercent = -1;
    private int mRunningTasks;
    private DownloadException mFailure;

    public DownloaderImpl(DownloadRequest request, DownloadResponse response, ExecutorService executor,
                          ThreadInfoDao dao, String tag, DownloadConfiguration config,
                          OnDownloaderDestroyedListener listener) {
        this.mRequest = request;
        this.mResponse = response;
        this.mExecutor = executor;
        this.mDao = dao;
        this.mTag = tag;
        this.mConfig = config;
        this.mListener = listener;
    }

    @Override
    public boolean isRunning() {
        return mStatus == STATUS_STARTED || mStatus == STATUS_CONNECTING || mStatus == STATUS_DOWNLOADING;
    }

    @Override
    public void start() {
        mStatus = STATUS_STARTED;
        mResponse.onStarted();
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                connect();
            }
        });
    }

    @Override
    public void pause() {
        mPauseRequested = true;
    }

    @Override
    public void cancel() {
        mCancelRequested = true;
        if (!isRunning()) {
            // nothing is downloading: drop the saved progress and the partial file now
            mDao.delete(mTag);
            getFile().delete();
            mResponse.onDownloadCanceled();
        }
    }

    @Override
    public void onDestroy() {
        mListener.onDestroyed(mTag, this);
    }

    private File getFile() {
        return new File(mRequest.getFolder(), mRequest.getFileName());
    }

    private HttpURLConnection open(String range) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(mRequest.getUrl()).openConnection();
        conn.setConnectTimeout(Constants.HTTP.CONNECT_TIME_OUT);
        conn.setReadTimeout(Constants.HTTP.READ_TIME_OUT);
        conn.setRequestMethod(Constants.HTTP.GET);
        if (range != null) {
            conn.setRequestProperty("Range", range);
        }
        return conn;
    }

    /**
     * 连接: 以 "bytes=0-" 请求, 206 表示支持断点.
     */
    private void connect() {
        mStatus = STATUS_CONNECTING;
        mResponse.onConnecting();
        long begin = System.currentTimeMillis();
        boolean acceptRanges;
        HttpURLConnection conn = null;
        try {
            conn = open("bytes=0-");
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                acceptRanges = true;
            } else if (code == HttpURLConnection.HTTP_OK) {
                acceptRanges = false;
            } else {
                throw new DownloadException("UnSupported response code:" + code);
            }
            mLength = conn.getContentLength();
            String contentRange = conn.getHeaderField("Content-Range");
            if (acceptRanges && contentRange != null && contentRange.lastIndexOf('/') > 0) {
                mLength = Long.parseLong(contentRange.substring(contentRange.lastIndexOf('/') + 1).trim());
            }
        } catch (Exception e) {
            mStatus = STATUS_FAILED;
            mResponse.onConnectFailed(e instanceof DownloadException ? (DownloadException) e
                    : new DownloadException("connect failed", e));
            onDestroy();
            return;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (mCancelRequested || mPauseRequested) {
            mStatus = mCancelRequested ? STATUS_CANCELED : STATUS_PAUSED;
            if (mCancelRequested) {
                mDao.delete(mTag);
                getFile().delete();
            }
            mResponse.onConnectCanceled();
            onDestroy();
            return;
        }
        if (mLength <= 0) {
            // the size is unknown: one thread reads to the end, no resume
            acceptRanges = false;
        }
        mResponse.onConnected(System.currentTimeMillis() - begin, mLength, acceptRanges);
        download(acceptRanges);
    }

    private void download(boolean acceptRanges) {
        mStatus = STATUS_DOWNLOADING;
        File folder = mRequest.getFolder();
        if (folder != null && !folder.exists()) {
            folder.mkdirs();
        }
        List<ThreadInfo> infos = acceptRanges ? mDao.getThreadInfos(mTag) : null;
        if (infos == null || infos.isEmpty() || infos.get(infos.size() - 1).getEnd() != mLength
                || !getFile().exists()) {
            mDao.delete(mTag);
            infos = new ArrayList<ThreadInfo>();
            int threads = acceptRanges ? Math.max(1, mConfig.getThreadNum()) : 1;
            long block = mLength > 0 ? mLength / threads : 0;
            for (int i = 0; i < threads; i++) {
                long start = block * i;
                long end = i == threads - 1 ? mLength : start + block;
                ThreadInfo info = new ThreadInfo(i, mTag, mRequest.getUrl(), start, end, 0);
                if (acceptRanges) {
                    // only a ranged download can resume, so only it keeps rows
                    mDao.insert(info);
                }
                infos.add(info);
            }
            getFile().delete();
        }
        synchronized (this) {
            mFinished = 0;
            for (ThreadInfo info : infos) {
                mFinished += info.getFinished();
            }
            mRunningTasks = infos.size();
        }
        for (final ThreadInfo info : infos) {
            final boolean ranged = acceptRanges;
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    downloadPart(info, ranged);
                }
            });
        }
    }

    /**
     * 下载一个区间 [start + finished, end), 进度写回 ThreadInfo.
     */
    private void downloadPart(ThreadInfo info, boolean ranged) {
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        InputStream in = null;
        try {
            long from = info.getStart() + info.getFinished();
            if (!ranged || from < info.getEnd()) {
                conn = open(ranged ? "bytes=" + from + "-" + (info.getEnd() - 1) : null);
                int code = conn.getResponseCode();
                if (code != (ranged ? HttpURLConnection.HTTP_PARTIAL : HttpURLConnection.HTTP_OK)) {
                    throw new DownloadException("UnSupported response code:" + code);
                }
                raf = new RandomAccessFile(getFile(), "rwd");
                raf.seek(from);
                in = conn.getInputStream();
                byte[] buffer = new byte[8 * 1024];
                int len;
                long lastSave = System.currentTimeMillis();
                while ((len = in.read(buffer)) != -1) {
                    if (mPauseRequested || mCancelRequested) {
                        break;
                    }
                    raf.write(buffer, 0, len);
                    info.setFinished(info.getFinished() + len);
                    onPartProgress(len);
                    if (System.currentTimeMillis() - lastSave > 1000) {
                        save(info, ranged);
                        lastSave = System.currentTimeMillis();
                    }
                }
                save(info, ranged);
                if (ranged && !mPauseRequested && !mCancelRequested && info.getStart() + info.getFinished() < info.getEnd()) {
                    // the link broke off before the end of the part: resumable, not complete
                    throw new DownloadException("connection closed at " + (info.getStart() + info.getFinished()));
                }
            }
            onPartFinished(null);
        } catch (Exception e) {
            save(info, ranged);
            onPartFinished(e instanceof DownloadException ? (DownloadException) e
                    : new DownloadException("download failed", e));
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException ignored) {
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void save(ThreadInfo info, boolean ranged) {
        if (ranged) {
            mDao.update(info);
        }
    }

    private void onPartProgress(int len) {
        long finished;
        int percent;
        synchronized (this) {
            mFinished += len;
            finished = mFinished;
            percent = mLength > 0 ? (int) (finished * 100 / mLength) : 0;
            if (percent == mLastPercent || percent >= 100) {
                return;
            }
            mLastPercent = percent;
        }
        mResponse.onDownloadProgress(finished, mLength, percent);
    }

    private void onPartFinished(DownloadException e) {
        synchronized (this) {
            if (e != null && mFailure == null) {
                mFailure = e;
                // one part failed: stop the others, keeping their progress
                mPauseRequested = true;
            }
            if (--mRunningTasks > 0) {
                return;
            }
        }
        if (mCancelRequested) {
            mStatus = STATUS_CANCELED;
            mDao.delete(mTag);
            getFile().delete();
            mResponse.onDownloadCanceled();
        } else if (mFailure != null) {
            mStatus = STATUS_FAILED;
            mResponse.onDownloadFailed(mFailure);
        } else if (mPauseRequested) {
            mStatus = STATUS_PAUSED;
            mResponse.onDownloadPaused();
        } else {
            mStatus = STATUS_COMPLETED;
            mDao.delete(mTag);
            mResponse.onDownloadProgress(mFinished, mLength, 100);
            mResponse.onDownloadCompleted();
        }
        onDestroy();
    }
}
