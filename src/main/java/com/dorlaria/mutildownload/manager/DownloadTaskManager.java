package com.dorlaria.mutildownload.manager;

import com.dorlaria.app.BaseApp;
import com.dorlaria.mutildownload.DownloadConfiguration;
import com.dorlaria.mutildownload.db.ThreadInfoDao;
import com.dorlaria.mutildownload.interfaces.Downloader;
import com.dorlaria.mutildownload.util.L;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载任务管理: 创建任务并在共用的线程池中执行; 同一任务id同时只下载一次.
 */
public class DownloadTaskManager implements Downloader.OnDownloaderDestroyedListener {

    private static DownloadTaskManager instance;

    private final Map<String, DownloadTask> running = new HashMap<String, DownloadTask>();
    private ExecutorService executor;
    private ThreadInfoDao threadInfoDao;

    public static synchronized DownloadTaskManager getInstance() {
        if (instance == null) {
            instance = new DownloadTaskManager();
        }
        return instance;
    }

    /**
     * 新建任务 (不会开始下载, 见 start)
     */
    public DownloadTask addTask(String url, String dir, String fileName, String taskId) {
        return new DownloadTask(url, dir, fileName, taskId);
    }

    public synchronized void start(DownloadTask task) {
        DownloadTask current = running.get(task.getTaskId());
        if (current != null && current.isRunning()) {
            L.w("Task has been started!");
            return;
        }
        if (executor == null) {
            executor = Executors.newFixedThreadPool(new DownloadConfiguration().getMaxThreadNum());
            threadInfoDao = new ThreadInfoDao(BaseApp.getInstance());
        }
        running.put(task.getTaskId(), task);
        task.start(executor, threadInfoDao, this);
    }

    @Override
    public synchronized void onDestroyed(String key, Downloader downloader) {
        running.remove(key);
    }
}
