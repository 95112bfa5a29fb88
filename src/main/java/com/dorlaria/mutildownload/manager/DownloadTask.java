package com.dorlaria.mutildownload.manager;

import android.os.Handler;
import android.os.Looper;

import com.dorlaria.mutildownload.DownloadConfiguration;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.DownloadRequest;
import com.dorlaria.mutildownload.db.ThreadInfoDao;
import com.dorlaria.mutildownload.interfaces.DownloadResponse;
import com.dorlaria.mutildownload.interfaces.Downloader;
import com.dorlaria.mutildownload.interfaces.TaskListener;
import com.dorlaria.mutildownload.interfaces.impl.DownloaderImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 一个文件下载任务: 由下载引擎执行, 把状态转给注册的 TaskListener. notifyProgressInBackThread 在
 * 下载线程上调用, 其余方法在主线程上调用. 参数: 任务id, 保存目录, 文件名, 文件大小, 已下载大小, 百分比.
 */
public class DownloadTask implements DownloadResponse {

    private final String url;
    private final String dir;
    private final String fileName;
    private final String taskId;
    private final List<TaskListener> listeners = new ArrayList<TaskListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Downloader downloader;
    private long length;

    DownloadTask(String url, String dir, String fileName, String taskId) {
        this.url = url;
        this.dir = dir;
        this.fileName = fileName;
        this.taskId = taskId;
    }

    public synchronized void registerTaskListener(TaskListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    String getTaskId() {
        return taskId;
    }

    boolean isRunning() {
        return downloader != null && downloader.isRunning();
    }

    void start(ExecutorService executor, ThreadInfoDao dao, Downloader.OnDownloaderDestroyedListener onDestroyed) {
        DownloadRequest request = new DownloadRequest.Builder().setUrl(url).setFolder(new File(dir))
                .setFileName(fileName).build();
        downloader = new DownloaderImpl(request, this, executor, dao, taskId, new DownloadConfiguration(), onDestroyed);
        downloader.start();
    }

    private synchronized List<TaskListener> listeners() {
        return new ArrayList<TaskListener>(listeners);
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void onConnected(long time, final long length, boolean acceptRanges) {
        this.length = length;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (TaskListener l : listeners()) {
                    l.notifyStart(taskId, dir, fileName, length, 0, 0);
                }
            }
        });
    }

    @Override
    public void onConnectFailed(DownloadException e) {
        onDownloadFailed(e);
    }

    @Override
    public void onConnectCanceled() {
    }

    @Override
    public void onDownloadProgress(final long finished, final long length, final int percent) {
        for (TaskListener l : listeners()) {
            l.notifyProgressInBackThread(taskId, percent, finished, length);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (TaskListener l : listeners()) {
                    l.notifyProgress(taskId, percent, finished, length);
                }
            }
        });
    }

    @Override
    public void onDownloadCompleted() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (TaskListener l : listeners()) {
                    l.notifyFinish(taskId, dir, fileName, length);
                }
            }
        });
    }

    @Override
    public void onDownloadPaused() {
    }

    @Override
    public void onDownloadCanceled() {
    }

    @Override
    public void onDownloadFailed(final DownloadException e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (TaskListener l : listeners()) {
                    l.notifyError(taskId, e);
                }
            }
        });
    }
}
