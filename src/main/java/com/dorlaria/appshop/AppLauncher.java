/*
 * Drives the app-store lifecycle of the user's apps: installing, upgrading, launching and
 * uninstalling MpAppHisV records, and telling registered listeners how each step went. Install and
 * upgrade put an AppInstallTask into setupTasks and send an app-config request; the EventBus
 * subscriber onEvent then carries the work on. A config reply completes non-hybrid apps at once or
 * queues a zip download for hybrid ones, download events report progress, and a finished download
 * is unzipped by UnzipAsyncTask, which writes a json marker and calls onInstallComplete.
 * setupTasks links these steps by appId: complete, cancel and error each remove the task, and
 * callApp refuses to launch an app while its task exists.
 */
package com.dorlaria.appshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.atlas.PluginsApi;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.file.DownloadEvent;
import com.dorlaria.file.DownloadMgr;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.mine.ActionConstans;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.AppCacheUtil;
import com.dorlaria.utils.FileHandleUtil;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.VAppConfigManager;
import com.dorlaria.widget.h5.FinestWebView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述：这是应用的启动器，用户在集合应用界面点击应用时，实例化这个类，调用相应的方法来启动应用；
 * <p>
 * 使用方法：
 * 1、调用 installApp() 安装应用
 * 2、调用 callApp() 启动已安装的应用
 * 3、调用 registerLifeCycleListener() 来注册操作进度通知
 */
public class AppLauncher {

    /**
     * Values of MpAppHisV.appType; every comparison against them is case-insensitive, so "web" and
     * "WEB" pick the same branch of callApp.
     */
    public static final String APP_TYPE_WEB = "WEB", APP_TYPE_HYBRID = "HYBRID", APP_TYPE_NATIVE = "NATIVE", APP_TYPE_PUBLIC_NO = "PUBLICNO", APP_TYPE_THIRD_APP = "APP", APP_TYPE_PLUGIN = "PLUGIN";

    /**
     * Status codes stored in AppInstallTask.status; the add methods set it from their caller, and
     * the install and upgrade paths pass INSTALL_STATUS_BEGIN.
     */
    public static final int INSTALL_STATUS_BEGIN = 0;
    public static final int INSTALL_STATUS_DOWNLOAD_BEGIN = 1;
    public static final int INSTALL_STATUS_DOWNLOAD_PROGRESS = 2;
    public static final int INSTALL_STATUS_DOWNLOAD_COMPLETE = 3;
    public static final int INSTALL_STATUS_DOWNLOAD_ERROR = 4;
    public static final int INSTALL_STATUS_DOWNLOAD_CANCEL = 5;
    public static final int INSTALL_STATUS_DOWNLOAD_UNZIP = 6;

    //安装
    public static final int DOWN_TYPE_INSTALL = 0;
    //更新
    public static final int DOWN_TYPE_UPGRADE = 1;
    //仅下载
    public static final int DOWN_TYPE_DOWNLOAD = 2;

    /**
     * Cached by getInstance from the application object rather than built here, so every caller
     * shares the launcher whose constructor registered it on the EventBus.
     */
    private static AppLauncher instance;

    /**
     * Callbacks fired in registration order (cancel in reverse order); newVersion is null whenever
     * no install task with a version was found for the appId.
     */
    public interface ILauncherListener {
        public void onInstallBegin(long appId, MpAppHisV newVersion);

        public void onInstallProgress(long appId, MpAppHisV newVersion, int progress);

        public void onInstallComplete(long appId, MpAppHisV newVersion);

        public void onInstallCancel(long appId, MpAppHisV newVersion, int downType);

        public void onInstallError(long appId, MpAppHisV newVersion, int downType);

        public void onDeleteComplete(long appId, MpAppHisV newVersion);

        public void onDeleteError(long appId, MpAppHisV newVersion);
    }

    /**
     * One running install, upgrade or download, keyed by appId; newVersion stays null for upgrades
     * until the config reply fills it in onEvent.
     */
    public static class AppInstallTask {
        public long appId;
        public MpAppHisV newVersion;//最新版本的应用
        public int progress;
        public int taskType;// 0:安装(下载) , 1: 升级(更新)，2：仅下载
        public int status;
    }

    /**
     * Holds at most one task per appId, since both addInstallTask overloads return the existing
     * task instead of adding a second one.
     */
    private List<AppInstallTask> setupTasks = new ArrayList<AppInstallTask>();
    /**
     * A listener appears at most once; registerLifeCycleListener moves a repeat registration to
     * the end instead of adding it again.
     */
    protected List<ILauncherListener> listeners = new ArrayList<ILauncherListener>();

    /**
     * The lazy check is unsynchronized, so callers are expected to come from one thread such as
     * the main thread; after the first call the application's launcher is reused.
     */
    public static AppLauncher getInstance() {
        if (null == instance) {
            instance = BaseApp.getInstance().getAppLauncher();
        }
        return instance;
    }

    public AppLauncher() {
        // Registration is what makes onEvent receive request replies and download events; without
        // it installs would stall after the first request.
        EventBus.getDefault().register(this);
    }

    //读取应用商店中保存的应用配置
    public String getAppConfig( long appId )
    {
        // Settings are read under the key "APP_STORE_" followed by the appId, e.g. "APP_STORE_42";
        // null comes back when nothing was saved.
        return SharedPreferencesUtils.getString( "APP_STORE_" + appId, null );
    }

    /**
     * A hybrid app counts as installed only when both its folder and the json marker inside it
     * exist; the marker is deleted before each unzip and recreated only after success, so an
     * interrupted unzip reads as not installed.
     */
    public boolean hybirdAppExists(MpAppHisV appHis) {
        String dataPath = FilePathConstants.HYBRIDROOTPATH + appHis.appHisId;
        boolean isExists = new File(dataPath).exists();
        if (!isExists) {
            return false;
        }
        //判断json配置文件是否存在
        String jsonPath = dataPath + File.separator + appHis.appHisId + ".json";
        isExists = new File(jsonPath).exists();
        return isExists;
    }

    /**
     * 功能描述：下载混合应用
     *
     * @return void
     */
    public void downloadHybirdApp(MpAppHisV appHis) {
        //使用下载队列管理器直接下载
        DownloadMgr.getInstance().addDownloadTask("APP", appHis.appId,
                null,
                appHis.appUrl,
                FilePathConstants.HYBRIDROOTPATH_TMP,
                appHis.appHisId + ".zip",
                appHis.appName,
                false);
    }

    //判断文件是否位于解压目录之内
    private static boolean isInsideDir(File file, String dirCanonicalPath) throws IOException {
        // Canonical paths resolve "." and ".." segments, so an entry such as "../x" is compared by
        // where it really lands.
        String path = file.getCanonicalPath();
        // The separator suffix keeps a sibling like "/data/app12" from passing a check against
        // "/data/app1", while the directory itself still matches exactly.
        return path.equals(dirCanonicalPath) || path.startsWith(dirCanonicalPath + File.separator);
    }

    /**
     * Paths are built by plain concatenation, so descFileDir must end with a separator, as
     * downloadAppFinish supplies. Returns true only when every entry was written; any exception,
     * including an entry that escapes the folder, closes the stream and returns false, leaving
     * files already written in place.
     */
    public boolean unzip( String filePath , String descFileDir ) {
        ZipInputStream zipInputStream = null;
        try {
            FileInputStream inputStream = new FileInputStream(filePath);
            zipInputStream = new ZipInputStream(new BufferedInputStream(inputStream));
            ZipEntry zipEntry;
            String szName = "";
            // Computed once so each entry is checked against the same resolved target folder.
            String descCanonicalPath = new File(descFileDir).getCanonicalPath();

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                szName = zipEntry.getName();

                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    szName = szName.substring(0, szName.length() - 1);
                    File dir = new File( descFileDir + szName);
                    //防止压缩包中的路径跳出解压目录
                    if (!isInsideDir(dir, descCanonicalPath)) {
                        throw new IOException("Illegal zip entry: " + szName);
                    }
                    if( !dir.exists() ) {
                        // mkdirs creates the missing parents too, whatever the order of the entries.
                        dir.mkdirs();
                    }
                    System.out.println("now create dir:" + descFileDir + szName );
                } else {
                    System.out.println( descFileDir + szName);
                    File file = new File(descFileDir + szName);
                    //防止压缩包中的路径跳出解压目录
                    if (!isInsideDir(file, descCanonicalPath)) {
                        throw new IOException("Illegal zip entry: " + szName);
                    }

                    // An existing file is not skipped; the output stream below truncates and
                    // rewrites it, so reinstalling over an old folder replaces changed files.
                    if( !file.exists() ){
                        // Archives need not list the folders, so the file's parents are made here.
                        file.getParentFile().mkdirs();
                        file.createNewFile();
                    }
                    // 获取文件的输出流
                    FileOutputStream out = new FileOutputStream(file);
                    int len;
                    byte[] buffer = new byte[1024*4];
                    BufferedOutputStream dest = new BufferedOutputStream( out, 1024*4 );
                    // The finally block closes each entry's stream even when a read or write
                    // fails, before the outer catch turns the failure into false.
                    try {
                        // 读取（字节）字节到缓冲区
                        while ((len = zipInputStream.read( buffer , 0 , 1024*4)) != -1) {
                            // 从缓冲区（0）位置写入（字节）字节
                            dest.write( buffer , 0, len);
                        }
                        dest.flush();
                    } finally {
                        // 关闭流
                        dest.close();
                    }
                }
            }
            // Reached only after the last entry, so the success path closes the archive here while
            // the catch block closes it on failure.
            zipInputStream.close();
            return true;
        } catch( Exception e ){
            try {
                if(zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch ( IOException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs on the main thread for every EventBus post, so each branch filters by event type and
     * request id before acting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object msg) {
        if (msg instanceof RequestCompleteEvent) {
            RequestCompleteEvent event = (RequestCompleteEvent)msg;
            if (event.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPCONFIGBYHISID) {
                // The config reply's response is a map whose "app" value is the MpAppHisV to
                // install; without it the reply is ignored and the task stays open.
                HashMap<String, Object> parameters = (HashMap<String, Object>) event.response;
                if (parameters.containsKey("app") && parameters.get("app") != null) {
                    MpAppHisV appHisV = (MpAppHisV) parameters.get("app");

                    //如果系统没有记录本次安装状态，则取消本次安装。
                    AppInstallTask task = findInstallTask(appHisV.appId);
                    if (task == null) {
                        this.onInstallCancel(appHisV.appId);
                    } else {
                        // Fills in the version for tasks created by upgradeApp, which has no
                        // MpAppHisV until this reply arrives.
                        task.newVersion = appHisV;
                    }

                    // Hybrid apps go on to a zip download and finish in UnzipAsyncTask; every
                    // other type is completed straight away, which stores the record in the
                    // database.
                    if (APP_TYPE_HYBRID.equalsIgnoreCase(appHisV.appType)) {//混合模式的应用需要下载
                        downloadHybirdApp(appHisV);
                    } else {//其他原生的应用直接返回安装完成
                        onInstallComplete(appHisV.appId);
                    }
                }
            }
        } else if (msg instanceof RequestErrorEvent) {

            RequestErrorEvent event = (RequestErrorEvent) msg;
            // The request parameters carry "appId" because installApp and upgradeApp pass it with
            // the config request, which lets a failure be tied to its task; an appId of 0 is
            // ignored.
            if (event.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPCONFIGBYHISID && event != null && event.parameters != null) {
                HashMap<String, Object> parameters = event.parameters;
                if (parameters.containsKey("appId")) {
                    long appId = (Long) parameters.get("appId");
                    if (appId != 0) {
                        this.onInstallError(appId);
                    }
                }
            }
        } else if (msg instanceof DownloadEvent) {
            DownloadEvent event = (DownloadEvent) msg;
            // Only downloads queued by downloadHybirdApp carry "APP", so downloads owned by other
            // modules pass through untouched.
            if (!"APP".equalsIgnoreCase(event.task.sourceCode)) {
                //如果不是混合模式应用的下载，则忽略。
                return;
            }

            //更新任务。
            AppInstallTask task = this.findInstallTask(event.task.sourceId);

            //没有安装任务，则取消。
            if (task == null) {
                this.onInstallCancel(event.task.sourceId);
                return;
            }

            // A negative progress marks a failed download, a value from 0 up to below 100 is in
            // flight, and anything else is treated as finished.
            if (event.progress < 0) {
                onInstallError(event.task.sourceId);
            } else if (event.progress < 100) {
                // The raw value is multiplied by 100 and truncated. Listeners hear only jumps of
                // more than one point: with 10 stored, a new value of 11 is skipped and 12 is
                // reported and stored.
                int progress = (Float.valueOf(event.progress * 100)).intValue();
                if ((progress - task.progress) > 1) {
                    task.progress = progress;
                    this.onInstallProgress(event.task.sourceId, task.progress);
                }
            } else {
                downloadAppFinish(task);
            }
        }
    }

    /**
     * Continues a finished hybrid download: checks that the zip exists at the path
     * downloadHybirdApp wrote, then unzips it off the main thread.
     */
    protected void downloadAppFinish(AppInstallTask task) {
        final String filePath = FilePathConstants.HYBRIDROOTPATH_TMP + task.newVersion.appHisId + ".zip";
        // The trailing separator matters because unzip appends entry names to this string
        // directly.
        final String descFileDir = FilePathConstants.HYBRIDROOTPATH + task.newVersion.appHisId + File.separator;

        File dir = new File(FilePathConstants.HYBRIDROOTPATH + task.newVersion.appHisId + File.separator);
        if (!dir.exists()) {
            // mkdir creates only the last level, so it relies on the hybrid root folder already
            // existing; unzip itself makes deeper folders as needed.
            dir.mkdir();
        }

        File file = new File( filePath );
        if( !file.exists() ) {
            //如果文件不存在，则该文件下载有问题或者系统有问题。
            this.onInstallError(task.newVersion.appId);
            return;
        }
        // AsyncTask moves the unzip off the main thread and reports the result back on it, where
        // the listener callbacks then run.
        new UnzipAsyncTask(task.newVersion.appId, filePath, descFileDir).execute();

    }

    public void registerLifeCycleListener(ILauncherListener callback) {
        if (listeners == null) {
            listeners = new ArrayList<ILauncherListener>();
        }
        int length = listeners.size();
        // first to check if it's already been registered, if yes then remove it
        // and put it to the final listener and return
        for (int i = 0; i < length; i++) {
            if (callback == listeners.get(i)) {
                // Removing and re-adding moves an already registered callback to the end, so it is
                // notified last and never twice.
                listeners.add(listeners.remove(i));
                return;
            }
        }
        listeners.add(callback);
    }

    public void unregisterLifeCycleListener(ILauncherListener lifeCycleListener) {
        if (listeners != null) {
            int len = listeners.size();
            for (int i = 0; i < len; i++) {
                if (lifeCycleListener == listeners.get(i)) {
                    listeners.remove(i);
                    return;
                }
            }
        }
        // The return inside the loop means this line runs only when the listener was not in the
        // list or the list is null.
        AppCacheUtil.getInstance().stopQuit();
    }

    public void resetLifeCycleListener() {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * Linear scan by appId; the list holds at most one task per app, so the first match is the
     * only one.
     */
    public AppInstallTask findInstallTask(long appId) {
        int size = setupTasks == null ? 0 : setupTasks.size();
        AppInstallTask task = null;
        for (int i = 0; i < size; i++) {
            task = setupTasks.get(i);
            if (task.appId == appId) {
                return task;
            }
        }
        return null;
    }

    public boolean hasInstallTask(long appId) {
        AppInstallTask task = null;
        int size = setupTasks == null ? 0 : setupTasks.size();
        for (int i = 0; i < size; i++) {
            task = setupTasks.get(i);
            if (task.appId == appId) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does not update an existing task: a second call for the same app returns the first task with
     * its original type, status and version.
     */
    public AppInstallTask addInstallTask( MpAppHisV appHisV , int downType , int status) {
        AppInstallTask task = null;
        task = findInstallTask(appHisV.appId);
        if (task != null) {
            return task;
        }
        task = new AppInstallTask();
        task.appId = appHisV.appId;
        task.newVersion = appHisV;
        task.progress = 0;
        task.status = status;
        task.taskType = downType;
        setupTasks.add(task);
        return task;
    }

    /**
     * Same as the other overload but leaves newVersion null, to be set when the config reply
     * arrives in onEvent.
     */
    public AppInstallTask addInstallTask( long appId , int downType , int status) {
        AppInstallTask task = null;
        task = findInstallTask(appId);
        if (task != null) {
            return task;
        }
        task = new AppInstallTask();
        task.appId = appId;
        task.progress = 0;
        task.status = status;
        task.taskType = downType;
        setupTasks.add(task);
        return task;
    }

    /**
     * Returns the removed task so the finishing callbacks can still report its version and type,
     * or null when nothing was running.
     */
    public AppInstallTask removeInstallTask(long appId) {
        int size = setupTasks == null ? 0 : setupTasks.size();
        AppInstallTask task = null;
        for (int i = 0; i < size; i++) {
            task = setupTasks.get(i);
            if (task.appId == appId) {
                return setupTasks.remove(i);
            }
        }
        return null;
    }

    private void onInstallBegin(long id) {
        AppInstallTask task = this.findInstallTask(id);
        if (listeners != null) {
            int len = listeners.size();
            for (int i = 0; i < len; i++) {
                // The task still exists at this point, so listeners normally get the version being
                // installed; upgrades started by upgradeApp pass null because their version is not
                // known yet.
                listeners.get(i).onInstallBegin(id, task == null ? null : task.newVersion);
            }
        }
    }

    /**
     * Removes the task first so callApp stops refusing the app, then replaces the stored record:
     * the delete by APP_ID comes before the save so only one record per app is kept.
     */
    protected void onInstallComplete( long id ) {
        AppInstallTask task = removeInstallTask( id );
        if( task != null && task.newVersion != null){
            DAOUtils.deleteDataSimple( MpAppHisV.class, "APP_ID", task.newVersion.appId);
            DAOUtils.saveEntity(task.newVersion, DBHandlerQueue.OP_CREATE_OR_UPDATE);
            // Runs after the record is saved, so the downloaded zip is discarded only once the
            // install is recorded.
            FileHandleUtil.deleteZie( task.newVersion );
        }
        if(listeners != null) {
            int len = listeners.size();
            for (int i = 0; i < len; i++) {
                listeners.get(i).onInstallComplete(id, task == null ? null : task.newVersion);
            }
        }
        //红点判断
        if(VAppConfigManager.getInstance().isAppUserRedPoint()) {
            BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSIEAPPTODOLIST, new Object[]{"userId", BaseApp.getCurrentUserId()});
        }
    }

    private String getCurrentTime() {
        // Milliseconds since the epoch as a decimal string.
        return new Date().getTime() + "";
    }

    protected void onInstallCancel(long appId) {

        AppInstallTask task = removeInstallTask(appId);
        if (task == null) {
            // With no running task there is nothing to cancel and listeners are not told, so a
            // cancel for an unknown app is silent.
            return;
        }

        if (listeners != null) {
            // Walks the list from the end, so listeners that unregister themselves during the
            // callback do not shift entries still to be visited.
            for (int i = listeners.size() - 1; i >= 0; i--) {
                ILauncherListener listener = listeners.get(i);
                if (listener != null) {
                    listener.onInstallCancel(appId, task == null ? null : task.newVersion, task.taskType);
                }
            }
        }
    }

    /**
     * Removes the task so the app can be retried; listeners are told when a task existed,
     * otherwise a setup-failed toast is shown directly.
     */
    protected void onInstallError(long id) {
        AppInstallTask task = removeInstallTask(id);
        try {
            if (task != null) {
                if (listeners != null) {
                    int len = listeners.size();
                    for (int j = 0; j < len; j++) {
                        listeners.get(j).onInstallError(id, task == null ? null : task.newVersion, task.taskType);
                    }
                } else {
                    Toast.makeText(BaseApp.getInstance().getApplicationContext(), BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.app_setup_fail), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(BaseApp.getInstance().getApplicationContext(), BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.app_setup_fail), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Toast.makeText throws on a thread without a Looper, which is the case when
            // UnzipThread reports an error, so the toast is reposted to the main thread; listener
            // exceptions end up here too.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApp.getInstance().getApplicationContext(), BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.app_setup_fail), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    private void onInstallProgress(long id, int progress) {
        AppInstallTask task = this.findInstallTask(id);
        if (task != null) {
            // A negative value turns into an error, which also removes the task; with no task the
            // update is dropped.
            if (progress < 0) {
                this.onInstallError(id);
            } else {
                if (listeners != null) {
                    int len = listeners.size();
                    for (int i = 0; i < len; i++) {
                        listeners.get(i).onInstallProgress(id, task == null ? null : task.newVersion, progress);
                    }
                }
            }
        }
    }

    protected void onDeleteError(long id) {
        // Called after uninstallApp has already cancelled any running task, so the version passed
        // to listeners is normally null here.
        AppInstallTask task = this.findInstallTask(id);
        int len = listeners.size();
        for (int i = 0; i < len; i++) {
            listeners.get(i).onDeleteError(id, task == null ? null : task.newVersion);
        }
    }

    protected void onDeleteComplete(long id) {
        AppInstallTask task = this.findInstallTask(id);
        int len = listeners.size();
        for (int i = 0; i < len; i++) {
            listeners.get(i).onDeleteComplete(id, task == null ? null : task.newVersion);
        }
    }

    public void showAppDetail(Context context, long appId) {
        // Looks the record up by the id given, which is passed on as "appHisId", while the
        // record's own appId goes under "appId"; nothing opens when no record matches.
        MpAppHisV appHisV = DAOUtils.getEntity(MpAppHisV.class, appId);
        if (null != appHisV) {
            Intent intent = new Intent().putExtra("appHisId", appId);
            intent.putExtra("moduleType", appHisV.moduleType);
            intent.putExtra("appId", appHisV.appId);
            intent.setClass(context, BaseAppDetailActivity.class);
            context.startActivity(intent);
        }
    }

    public void showAppDetailByAppId(Context context, long appId) {
        // Opens the detail page with only the appId, for callers without a stored record.
        Intent intent = new Intent().putExtra("appId", appId);
        intent.setClass(context, BaseAppDetailActivity.class);
        context.startActivity(intent);
    }

    public void callApp(Context context, long appHisId) {
        // The record is looked up by appHisId; after launching, its leftover downloaded zip is
        // deleted.
        MpAppHisV appHisV = DAOUtils.getEntity(MpAppHisV.class, appHisId);
        if (null != appHisV) {
            callApp(context, appHisV);

            FileHandleUtil.deleteZie(appHisV);
        }
    }

    public void callApp(Context context, MpAppHisV appHis) {
        callApp(context, appHis, null);
    }

    protected void callHybirdApp(Context context, MpAppHisV appHisV, HashMap<String, String> params) {
        //如果不存在该混合模式应用，则开始进行下载和安装。
        if (!hybirdAppExists(appHisV)) {
            //1、如果系统没有记录本次安装状态，则开始安装，并记录安装状态
            AppInstallTask task = this.findInstallTask(appHisV.appId);
            // The task is recorded as a download-only task before the download starts, which makes
            // callApp refuse further launches until the download ends.
            if (task == null) {
                task = this.addInstallTask(appHisV, DOWN_TYPE_DOWNLOAD , INSTALL_STATUS_BEGIN );
            }

            //2、启动下载混合模块
            this.downloadHybirdApp(appHisV);
        } else {
            // Already unpacked: opens the internal web container, which loads the package by the
            // appId and appHisId extras.
            Intent intent = new Intent();
            intent.setAction(ActionConstans.ACTION_WEBVIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("appId", appHisV.appId);
            intent.putExtra("appHisId", appHisV.appHisId);
            intent.putExtra("appName", appHisV.appName);
            intent.putExtra("appParams", params);
            context.startActivity(intent);
        }
    }

    public void openUrl(final Context context, String url) {
        openUrl(context, url, null);
    }

    public void openUrl(final Context context, String url, String appName) {
        openUrl(context, url, appName, R.style.H5WebViewTheme);
    }

    public void openUrl(final Context context, String url, String appName, int theme) {

        // An empty appName becomes a single space so the toolbar shows a blank title instead of a
        // default; null is passed on as is. Menus, swipe refresh and back and forward icons are
        // turned off.
        final FinestWebView.Builder builder = new FinestWebView.Builder(context).theme(theme)
                .showUrl(false)
                .titleDefault("".equals(appName) ? " " : appName)
                .toolbarScrollFlags(0)
                .webViewJavaScriptEnabled(true)
                .webViewMixedContentMode(0)
                .menuSelector(R.drawable.selector_light_theme)
                .progressBarColorRes(R.color.deepskyblue)
                .menuTextGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL)
                .menuTextPaddingRightRes(R.dimen.h5defaultMenuTextPaddingLeft)
                .dividerHeight(0)
                .showSwipeRefreshLayout(false)
                .showIconBack(false)
                .showIconForward(false)
                .stringResRefresh(R.string.refresh)
                .stringResCopyLink(R.string.copy_link)
                .stringResCopyLink(R.string.share_via)
                .stringResOpenWith(R.string.open_with)
                .showMenuFind(false)
                .showMenuCopyLink(false)
                .showMenuOpenWith(false)
                .showMenuRefresh(false)
                .showMenuShareVia(false)
                .gradientDivider(false)
                .setCustomAnimations(R.anim.activity_open_enter, R.anim.activity_open_exit, R.anim.activity_close_enter, R.anim.activity_close_exit);
        // Opens the configured web view activity for the given url.
        builder.show(url);

    }

    public void uninstallApp(MpAppHisV appHis) {
        if (appHis == null) {
            return;
        }
        //首先检测是否安装中，如果安装中，则取消任务。
        if (this.hasInstallTask(appHis.appId)) {
            // Cancelling first removes the task, so listeners get a cancel before the delete
            // notice and callApp is no longer blocked.
            this.onInstallCancel(appHis.appId);
        }
        //接着从本地数据库中删除。
        try {
            // Removes the app's own records by app_id before the type-specific clean-up below.
            DAOUtils.deleteDataSimple(MpAppHisV.class, "app_id", appHis.appId);
            if (APP_TYPE_PUBLIC_NO.equalsIgnoreCase(appHis.appType)) {
                if("Y".equals(appHis.isDefault)) {
                    // Default public accounts are not deleted again; only the in-memory record is
                    // marked "Y".
                    appHis.installStatus = "Y";
                } else {
                    DAOUtils.deleteDataSimple(MpAppHisV.class, "app_type", APP_TYPE_PUBLIC_NO,
                            "app_id", appHis.appId + "");
                }
            }else{
                // Other app types also drop the records linked to this app through source_code
                // "APP" and source_id.
                DAOUtils.deleteDataSimple(MpAppHisV.class, "source_code", "APP",
                        "source_id", appHis.appId + "");
            }

            //通知卸载结束
            this.onDeleteComplete(appHis.appId);

        } catch (Exception e) {
            e.printStackTrace();
            //通知卸载错误
            this.onDeleteError(appHis.appId);
        }

        //向服务器发送删除的同步命令。
        if (!APP_TYPE_PUBLIC_NO.equalsIgnoreCase(appHis.appType)) {
            // The server is told in both branches, even after a local delete failed, with an
            // uninstall for apps and an unsubscribe for public accounts.
            BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_UNINSTALLAPP
                    , new Object[]{"userId", BaseApp.getCurrentUserId(), "appHisId", appHis.appHisId});
        } else {
            BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBESVR, new Object[]{"userId", BaseApp.getCurrentUserId(), "serivceId", appHis.appId});
            // Public accounts also lose their local conversation, messages, settings and menu.
            this.afterUnFollow(appHis, appHis.appId);
        }


    }

    protected void afterUnFollow(MpAppHisV appHis, long appId)
    {
        if( appHis != null )
        {
            DBSyncHandler.push(DBHandlerQueue.OP_DELETE , appHis );

            // The conversation is looked up by the "PUBLICNO" type and the account's appId; the
            // message list is refreshed only when one was deleted.
            MpConversationHis conversationHis = DbOperationUtils.getMpConversationHisByCId("PUBLICNO", appHis.appId);
            if (conversationHis != null) {
                DBSyncHandler.push(DBHandlerQueue.OP_DELETE, conversationHis);

                VPIMClient.getInstance().refreshMessageList();
            }

            DbOperationUtils.deleteSvrNoMsgHisById( appId );
            DbOperationUtils.deleteMsgConfig(appId,"PUBLICNO");
            DbOperationUtils.deleteServiceMenu(appId);
            // Deletes the record directly as well as through the queued sync delete above.
            DAOUtils.deleteEntity(appHis);
        }
    }
    public void installApp( MpAppHisV appHis ) {

        // Reuses a task already running for this app, so repeated install taps do not add tasks,
        // though each still sends both requests again.
        AppInstallTask task = this.findInstallTask( appHis.appId );
        if (task == null ) {
            task = this.addInstallTask( appHis, DOWN_TYPE_INSTALL , INSTALL_STATUS_BEGIN );
        }

        this.onInstallBegin(appHis.appId);

        // The config request carries appId so both its reply and its error event in onEvent can be
        // matched to the task; the second request registers the install with the server.
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPCONFIGBYHISID,
                new Object[]{"appHisId", appHis.appHisId, "userId", BaseApp.getCurrentUserId(), "osName", "ANDROID", "appId" , appHis.appId });

        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_INSTALLAPP
                , new Object[]{"appHisId", appHis.appHisId, "userId", BaseApp.getCurrentUserId(), "osName", "ANDROID"});
    }

    public void upgradeApp( MpAppHisV appHisV ) {
        //如果已经在升级列表中 ，则直接返回。
        AppInstallTask task = this.findInstallTask( appHisV.appId );
        // An upgrade cannot start while any task for the app exists; the user gets the not-ready
        // tip instead.
        if( task != null ) {
            Toast.makeText( BaseApp.getInstance().getApplicationContext()
                    , BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.app_not_ready_tip), Toast.LENGTH_LONG).show();
            return;
        }

        this.addInstallTask( appHisV.appId , DOWN_TYPE_UPGRADE , INSTALL_STATUS_BEGIN );

        this.onInstallBegin(appHisV.appId);

        //如果有最新的版本，则直接使用最新的版本，否则使用当前版本。
        long appHisId = appHisV.lastHisId;
        // A lastHisId of 0 means no newer version is known, so the config for the current version
        // is fetched.
        if( appHisId == 0 )
        {
            appHisId = appHisV.appHisId;
        }
        //更新前检查当前运行的H5
        runHybirdThreadById( appHisV ) ;


        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPCONFIGBYHISID,
                new Object[]{"appHisId", appHisId, "userId", BaseApp.getCurrentUserId(), "osName", "ANDROID", "appId" , appHisV.appId });

    }

    public void callApp(final Context context, String packageName, HashMap<String, String> params) {
        // Uses the first record whose PACKAGE_NAME matches; nothing happens when none does.
        MpAppHisV appHis = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "PACKAGE_NAME", packageName);
        if (appHis != null) {
            callApp(context, appHis, params);
        }
    }

    /**
     * 功能描述：启动应用逻辑控制
     * 逻辑伪代码：
     * 1、如果正在安装则告知用户需要等待安装完成。
     * 2、如果当前应用不允许离线使用且网络不可用，则提示用户没有网络。
     * 3、确定当前启动应用的类型
     * 4、如果当前应用类型为网址应用，在内部H5容器中打开网址
     * 5、如果当前应用类型为混合应用，对混合应用进行处理。
     * 6、如果当前应用类型为原生应用，对原生应用进行处理。
     * 7、如果当前应用类型为公众号，打开公众号页面。
     * 8、如果当前应用类型为插件应用，提示当前版本不支持。
     *
     * @param context   安卓系统应用程序上下文，如果从Activity启动可以使用this，
     *                  如果从Service启动则必须传出Application的上下文。
     * @param appHisV 一个应用程序的详情内容。
     */
    public void callApp(final Context context, MpAppHisV appHisV, HashMap<String, String> params) {

        // A null record is ignored without any message.
        if (appHisV == null) {
            return;
        }

        //如果正在下载或者正在安装则,忽略本次。
        if (this.hasInstallTask(appHisV.appId)) {
            Toast.makeText(BaseApp.getInstance().getApplicationContext()
                    , BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.app_not_ready_tip), Toast.LENGTH_LONG).show();
            return;
        }
        //当前应用不允许离线使用且当前网络断开，则直接提示。
        if ("N".equalsIgnoreCase(appHisV.allowOffline) && !NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            Toast.makeText(BaseApp.getInstance().getApplicationContext()
                    , BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.no_network_tip), Toast.LENGTH_LONG).show();
            return;
        }

        String appType = appHisV.appType;

        if ( APP_TYPE_WEB.equalsIgnoreCase(appType) ) {
            //如果是H5,这里需要调用VPLUS内部的H5容器来打开内容


            Intent intent = new Intent(  );
            // Web apps use appUrl as the address to load, together with the ids and name the
            // container needs.
            intent.putExtra( "url" , appHisV.appUrl );
            intent.putExtra( "appId" , appHisV.appId );
            intent.putExtra( "appHisId" , appHisV.appHisId );
            intent.putExtra( "appName" , appHisV.appName );
            intent.putExtra("appParams",params);

            intent.setAction(ActionConstans.ACTION_WEBVIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            context.startActivity(intent);

        } else if ( APP_TYPE_HYBRID.equalsIgnoreCase(appType) ) {//混合模式的应用
            this.callHybirdApp(context, appHisV, params);
        } else if ( APP_TYPE_NATIVE.equalsIgnoreCase(appType) ) {//原生模式的应用
            try {
                // For native apps appUrl holds a fully qualified activity class name; trim removes
                // stray spaces. A missing class or a null appUrl is caught and only printed, so
                // the user sees nothing.
                Intent intent = new Intent(context, Class.forName( appHisV.appUrl.trim() ));
                intent.putExtra("appId", appHisV.appId);
                intent.putExtra("appHisId", appHisV.appHisId);
                intent.putExtra("appName", appHisV.appName);
                intent.putExtra("appParams",params);
                context.startActivity(intent);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        } else if ( APP_TYPE_PUBLIC_NO.equalsIgnoreCase(appType) ) {//公众号类型

            try {
                Intent intent = new Intent();
                // Opened for a result with request code 500; the cast needs an Activity context,
                // and any other context fails into the catch block below.
                intent.setAction(ActionConstans.ACTION_SERVICENO);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("id", appHisV.appId);
                intent.putExtra("appHisId", appHisV.appHisId);
                intent.putExtra("name", appHisV.appName);
                intent.putExtra("appParams",params);
                ((Activity)context).startActivityForResult(intent, 500);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }  else if ( APP_TYPE_THIRD_APP.equalsIgnoreCase(appType) ) {//应用类型

        }  else if ( APP_TYPE_PLUGIN.equalsIgnoreCase(appType) ) {//插件应用管理页面
            // Plugin apps only get a toast; the third-party "APP" type and unknown types do
            // nothing.
            PluginsApi.showToast("当前版本不支持插件应用！");
        }
    }

    public void openUrlWithH5Activity(Context context, String url, long appId)
    {
        // When the app is in the database, the url opens in the internal web container with the
        // app's ids and name; otherwise it falls back to the plain web view in openUrl.
        MpAppHisV appHisV = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "APP_ID", appId);
        if ( appHisV != null) {
            //如果是H5,这里需要调用VPLUS内部的H5容器来打开内容

            Intent intent = new Intent();
            intent.setAction(ActionConstans.ACTION_WEBVIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("appId", appId);
            intent.putExtra("appHisId", appHisV.appHisId);
            intent.putExtra("appName", appHisV.appName);
            intent.putExtra("url",url);
            context.startActivity(intent);
        }else {
            this.openUrl(context, url);
        }
    }

    /**
     * Opens the url in a separate web container action; appHisId 0L and appName integer 0 are
     * fixed values, so this needs no stored record.
     */
    public void openCVTEUrlWithH5Activity(Context context, String url, long appId){
        Intent intent = new Intent();
        intent.setAction(ActionConstans.ACTION_WEBVIEW_CVTE);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("appId", appId);
        intent.putExtra("appHisId", 0L);
        intent.putExtra("appName", 0);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    //更新应用如果需要先将当前正在运行的任务处理。
    public void runAllHybirdThread(){
        // CLEAR_ALL takes no record, hence the null argument.
        AppCacheUtil.getInstance().run(AppCacheUtil.CLEAR_ALL, null);
    }

    public void runHybirdThreadById(MpAppHisV appHis){
        AppCacheUtil.getInstance().run(AppCacheUtil.CLRAR_BY_APPHIS_ID, appHis);
    }

    /**
     * Does the same work as UnzipAsyncTask on its own thread; the fields must be set before start,
     * and every callback, toasts included, runs on this background thread.
     */
    public class UnzipThread extends Thread {

        public long appId;
        public String srcFile;
        public String targetDir;

        public void run() {
            unzipHybirdApp(this.appId, this.srcFile, this.targetDir);
            // Thread.run does nothing here because the thread has no Runnable target.
            super.run();
        }

        private void unzipHybirdApp(long appId, String srcFile, String targetDir) {
            AppInstallTask task = findInstallTask(appId);
            // Without a task or version there is nothing to mark installed, so the run ends as an
            // error, which also shows the failure toast.
            if (task == null || task.newVersion == null ) {
                onInstallError(appId);
                return;
            }
            final MpAppHisV appHis = task.newVersion;

            //1。判断是否存在json文件，如果存在先将json文件删除，再进行压缩文件的解压。
            String configPath = targetDir + appHis.appHisId + ".json";
            File configFile = new File(configPath);
            // Deleting the marker first means a failed or interrupted unzip leaves the app reading
            // as not installed in hybirdAppExists.
            if (configFile.exists()) {
                configFile.delete();
            }

            boolean result = unzip(srcFile, targetDir);

            //创建一个文件，表示安装完成
            if( result ) {
                if (appHis != null) {
                    appHis.installStatus = "COMPLETE";
                    try {
                        //创建json文件表示我这个应用已经解压完成了
                        configFile = new File(configPath);
                        if (!configFile.exists()) {
                            configFile.createNewFile();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onInstallError(appHis.appId);
                        return;
                    }
                    onInstallComplete(appHis.appId);
                }
            }else
            {
                onInstallError(appHis.appId);
            }
        }
    }

    /**
     * Unzips in doInBackground and finishes on the main thread in onPostExecute, where the json
     * marker is written and listeners are notified.
     */
    public class UnzipAsyncTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Set in doInBackground and read in onPostExecute; appHis stays null when no task was
         * found.
         */
        protected MpAppHisV appHis;
        protected File configFile;
        protected long appId;
        protected String srcFile; //压缩文件路径
        protected String targetDir; //解压目录
        protected String configPath; //配置文件路径

        public UnzipAsyncTask(long appId, String srcFile, String targetDir) {
            this.appId = appId;
            this.srcFile = srcFile;
            this.targetDir = targetDir;
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            // The task must still exist when the background work starts; if it was cancelled or
            // already finished, false is returned and onPostExecute reports an error.
            AppInstallTask task = findInstallTask(this.appId);
            if (task == null || task.newVersion == null) {
                return false;
            }
            appHis = task.newVersion;

            //1。判断是否存在json文件，如果存在先将json文件删除，再进行压缩文件的解压。
            configPath = targetDir + appHis.appHisId + ".json";
            configFile = new File(configPath);
            if (configFile.exists()) {
                configFile.delete();
            }

            // The result decides in onPostExecute whether the marker is written and completion or
            // error is reported.
            return unzip(srcFile, targetDir);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            //创建一个文件，表示安装完成
            if( result ) {
                if (appHis != null) {
                    appHis.installStatus = "COMPLETE";
                    try {
                        //创建json文件表示我这个应用已经解压完成了
                        configFile = new File(configPath);
                        // The empty json file is the marker hybirdAppExists checks; writing it
                        // after a successful unzip is what makes the app launchable.
                        if (!configFile.exists()) {
                            configFile.createNewFile();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onInstallError(appHis.appId);
                        return;
                    }
                    // Completion removes the task, saves the version to the database and deletes
                    // the zip, so this must follow the marker write.
                    onInstallComplete(appHis.appId);
                }
            }else
            {
                // Uses the stored appId because appHis is null when doInBackground found no task.
                onInstallError(this.appId);
            }
        }
    }





}
