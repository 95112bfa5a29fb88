/*
 * Runs file downloads in an Android Service that is driven by start intents. The static helpers
 * pack an action and extras into an Intent, and onStartCommand resolves the save folder and
 * dispatches on the action to the shared DownloadManager singleton. onCreate fetches and
 * initialises that singleton before any command arrives. Each download gets its own
 * DownloadCallBack, which writes a status code and progress onto the caller's FileInfo and posts
 * one reused DownloadEvent, with the list position, on the default EventBus. Pause and cancel are
 * keyed by the tag given at download time, and destroying the service pauses every download.
 */
package com.dorlaria.mutildownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dorlaria.mutildownload.util.FileUtils;
import com.dorlaria.mutildownload.util.Utils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 文件下载服务.
 */
public class DownloadService extends Service {
    /**
     * These are the action values onStartCommand dispatches on; an intent with any other action
     * does nothing.
     */
    public static final String ACTION_DOWNLOAD = "action_download";                 //开始下载
    public static final String ACTION_PAUSE = "action_pause";                       //暂停下载
    public static final String ACTION_CANCEL = "action_cancel";                     //取消下载
    public static final String ACTION_PAUSE_ALL = "action_pause_all";               //暂停所有下载
    public static final String ACTION_CANCEL_ALL = "action_cancel_all";             //取消所有下载

    /**
     * Extras read by onStartCommand; a missing position defaults to 0 and is only passed through
     * to DownloadCallBack for its events.
     */
    public static final String EXTRA_POSITION = "extra_position";                   //下载文件的索引
    public static final String EXTRA_TAG = "extra_tag";                           //下载文件的标识
    public static final String EXTRA_APP_INFO = "extra_app_info";                   //下载文件的信息
    public static final String EXTRA_APP_SAVE_PATH = "extra_app_save_path";         //下载文件的保存路径

    private File mDownloadDir;
    private DownloadManager mDownloadManager;

    /**
     * 下载
     */
    public static void sieIntentDownload(Context context, int position, String tag, FileInfo fileInfo, String path) {
        // The tag given here is the key that later pause and cancel intents must repeat to reach
        // this same download.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(DownloadService.ACTION_DOWNLOAD);
        intent.putExtra(DownloadService.EXTRA_POSITION, position);
        intent.putExtra(DownloadService.EXTRA_TAG,tag);
        intent.putExtra(DownloadService.EXTRA_APP_INFO, fileInfo);
        intent.putExtra(DownloadService.EXTRA_APP_SAVE_PATH, path);

        context.startService(intent);
    }

    /**
     * 暂停下载
     */
    public static void sieIntentPause(Context context, String tag) {
        // Only the tag is sent, so onStartCommand finds no save path and falls back to the default
        // folder before pausing.
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(DownloadService.ACTION_PAUSE);
        intent.putExtra(DownloadService.EXTRA_TAG, tag);

        context.startService(intent);
    }

    /**
     * 暂停全部下载
     */
    public static void sieIntentPauseAll(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(DownloadService.ACTION_PAUSE_ALL);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is skipped, and the superclass result is returned in every case, so
        // restart behaviour is the Service default.
        if (intent != null) {
            String action = intent.getAction();
            int position = intent.getIntExtra(EXTRA_POSITION, 0);
            FileInfo info = (FileInfo) intent.getSerializableExtra(EXTRA_APP_INFO);
            String tag = intent.getStringExtra(EXTRA_TAG);
            /*
            下载目录
             */
            String savePath = intent.getStringExtra(EXTRA_APP_SAVE_PATH);
            // The folder is resolved on every command, even pause or cancel. A non-empty path is
            // created with mkdir, which makes only the last directory, so its parent must already
            // exist. An empty or missing path uses FileUtils.getDefaultDownloadDir.
            if (!TextUtils.isEmpty(savePath)) {
                mDownloadDir = new File(savePath);
                if (!mDownloadDir.exists())
                    mDownloadDir.mkdir();
            } else {
                mDownloadDir = FileUtils.getDefaultDownloadDir(this);
            }

            // The received action string is compared with equals, so each intent must carry an
            // action; unmatched actions fall through with no effect.
            if (action.equals(ACTION_DOWNLOAD)) {
                download(position, info, tag);
            } else if (action.equals(ACTION_PAUSE)) {
                pause(tag);
            } else if (action.equals(ACTION_CANCEL)) {
                cancel(tag);
            } else if (action.equals(ACTION_PAUSE_ALL)) {
                pauseAll();
            } else if (action.equals(ACTION_CANCEL_ALL)) {
                cancelAll();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开启下载
     *
     * @param position 下载文件的索引
     * @param info     下载文件的信息
     * @param tag      下载文件的标识
     */
    private void download(int position, FileInfo info, String tag) {
        // The request takes its name and URL from the FileInfo and its folder from the value
        // onStartCommand resolved for this same intent.
        DownloadRequest request = new DownloadRequest.Builder()
                .setFileName(info.getName())
                .setUrl(info.getUrl())
                .setFolder(mDownloadDir)
                .build();

        // A fresh callback per request keeps each download's position and FileInfo apart.
        mDownloadManager.sieDownload(request, tag, new DownloadCallBack(position, info, getApplicationContext()));
    }

    private void pause(String tag) {
        mDownloadManager.siePause(tag);
    }

    private void cancel(String tag) {
        mDownloadManager.sieCancel(tag);
    }


    private void pauseAll() {
        mDownloadManager.siePauseAll();
    }

    private void cancelAll() {
        mDownloadManager.sieCancelAll();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs before the first onStartCommand, so the manager is initialised before
        // dispatch uses it.
        mDownloadManager = DownloadManager.getInstance();
        mDownloadManager.init(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Downloads are paused, not canceled, when the service is destroyed.
        mDownloadManager.siePauseAll();
    }

    /**
     * Writes these status codes onto FileInfo: 1 on connecting, 3 during progress, 6 on
     * completion, 4 on pause, 5 on failure, and 0 on cancel, when progress and size text are also
     * cleared.
     */
    public static class DownloadCallBack implements CallBack {
        /**
         * One event object is reused and reposted for every callback, so a subscriber that keeps
         * an earlier event sees the values of later ones.
         */
        private DownloadEvent downloadEvent;

        private int mPosition;
        private FileInfo mFileInfo;

        /**
         * Time of the last progress post; 0 means no progress call has happened yet.
         */
        private long mLastTime;

        public DownloadCallBack(int position, FileInfo fileInfo, Context context) {
            this.mPosition = position;
            this.mFileInfo = fileInfo;

            downloadEvent = new DownloadEvent();
        }

        @Override
        public void onConnecting() {
            mFileInfo.setStatus(1);

            downloadEvent.setFileInfo(mFileInfo);
            downloadEvent.setPosition(mPosition);

            EventBus.getDefault().post(downloadEvent);
        }

        /**
         * The start and connected callbacks post no event.
         */
        @Override
        public void onStarted() {
        }

        @Override
        public void onConnected(long total, boolean isRangeSupport) {
        }

        @Override
        public void onProgress(long finished, long total, int progress) {
            // The first progress call only starts the clock, so the first post waits over a
            // second. For calls at 0, 400, 900 and 1200 ms, only the 1200 call posts, and 1200
            // becomes the new mark.
            if (mLastTime == 0) {
                mLastTime = System.currentTimeMillis();
            }
            // FileInfo is updated on every call even when no event is posted, so the next post
            // carries the latest values.
            mFileInfo.setStatus(3);
            mFileInfo.setProgress(progress);
            String downloadPerSize = Utils.getDownloadPerSize(finished, total);
            mFileInfo.setDownloadPerSize(downloadPerSize);
            long currentTimeMillis = System.currentTimeMillis();
            // 每秒最多发送一次进度事件
            if ((currentTimeMillis - mLastTime > 1000)) {
                downloadEvent.setFileInfo(mFileInfo);
                downloadEvent.setPosition(mPosition);

                EventBus.getDefault().post(downloadEvent);

                mLastTime = currentTimeMillis;
            }

        }

        @Override
        public void onCompleted() {
            // Completion posts at once, outside the throttle, with progress forced to 100.
            mFileInfo.setStatus(6);
            mFileInfo.setProgress(100);
            downloadEvent.setFileInfo(mFileInfo);
            downloadEvent.setPosition(mPosition);

            EventBus.getDefault().post(downloadEvent);
        }

        @Override
        public void onDownloadPaused() {
            mFileInfo.setStatus(4);

            downloadEvent.setFileInfo(mFileInfo);
            downloadEvent.setPosition(mPosition);

            EventBus.getDefault().post(downloadEvent);
        }

        @Override
        public void onDownloadCanceled() {
            mFileInfo.setStatus(0);
            mFileInfo.setProgress(0);
            mFileInfo.setDownloadPerSize("");

            downloadEvent.setFileInfo(mFileInfo);
            downloadEvent.setPosition(mPosition);

            EventBus.getDefault().post(downloadEvent);
        }

        @Override
        public void onFailed(DownloadException e) {
            mFileInfo.setStatus(5);
            downloadEvent.setFileInfo(mFileInfo);
            downloadEvent.setPosition(mPosition);

            EventBus.getDefault().post(downloadEvent);
        }
    }
}
