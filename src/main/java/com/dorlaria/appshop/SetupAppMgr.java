package com.dorlaria.appshop;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.FileHandleUtil;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SortComparator;
import com.dorlaria.utils.VAppConfigManager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the apps of one module type in memory, in step with the MP_APP_HIS_V table. It turns
 * launcher callbacks and request results into observer notifications. Each instance registers with
 * EventBus and AppLauncher, so destroy() must be called to release both.
 */
public class SetupAppMgr implements AppLauncher.ILauncherListener
{
    private ISetupAppObserver observer;
    private List<MpAppHisV> apps;
    private String moduleType;

    private boolean isFirstRun=true;
    private boolean useAppMessage = true;

    /**
     * Reset to the current time by setModuleType and sent with request 101. A 101 response is
     * applied only if it carries this same value, so answers to a request made before the last
     * module change are ignored.
     */
    private long sync;
    private boolean isIndexChanged;
    private List<AppUnreadMsgCount> msgCounts;
    /**
     * Set once, on the first networked load, to moduleType followed by sync. For example, "APP"
     * and 1234 give "APP1234". It is sent with request 103, and the response's "stamp" must match
     * it before the server list is applied.
     */
    private String stampSync;
    private List<MpAppHisV> defaultMainApps;

    /**
     * The registrations made here are undone only by destroy().
     */
    public SetupAppMgr(ISetupAppObserver ob)
    {
        EventBus.getDefault().register(this);
        this.observer = ob;
        if(observer != null)
        {
            observer.injectAppMgr(this);
        }
        AppLauncher.getInstance().registerLifeCycleListener(this);
    }

    public boolean isUseAppMessage() {
        return useAppMessage;
    }

    public void setUseAppMessage(boolean useAppMessage) {
        this.useAppMessage = useAppMessage;
    }

    public int getCount()
    {
        return apps == null ? 0 : apps.size();
    }

    public void setObserver(ISetupAppObserver ob)
    {
        this.observer = ob;
        if(observer != null)
        {
            observer.injectAppMgr(this);
        }
    }

    public String getModuleType() { return moduleType; }

    /**
     * Resets sync, so any 101 response for the previous module is ignored.
     */
    public void setModuleType(String moduleType)
    {
        this.moduleType = moduleType;
        sync = System.currentTimeMillis();

    }

    public int appCount()
    {
        int size = apps == null ? 0 : apps.size();

        return size;
    }

    /**
     * Returns null while nothing is loaded. An index out of range throws.
     */
    public MpAppHisV getAppByIndex(int index)
    {
        MpAppHisV app = null;

        app = apps == null ? null : apps.get(index);

        return app;
    }

    public void destroy()
    {
        observer = null;
        EventBus.getDefault().unregister(this);
        AppLauncher.getInstance().unregisterLifeCycleListener(this);

    }

    public MpAppHisV getAppByHisId(long appHisId)
    {
        if(apps != null)
        {
            int len = apps.size();
            MpAppHisV app;
            for(int i = 0; i < len; i++)
            {
                app = apps.get(i);
                if(app.appHisId == appHisId)
                {
                    return app;
                }
            }
        }

        return null;
    }

    public MpAppHisV getAppByAppId(long appId)
    {
        if(apps != null)
        {
            int len = apps.size();
            MpAppHisV app;
            for(int i = 0; i < len; i++)
            {
                app = apps.get(i);
                if(app.appId == appId)
                {
                    return app;
                }
            }
        }

        return null;
    }

    /**
     * Returns -1 when the list is not loaded or no entry matches.
     */
    public int indexOf(long appHisId)
    {
        if(apps != null)
        {
            int len = apps.size();
            MpAppHisV app;
            for(int i = 0; i < len; i++)
            {
                app = apps.get(i);
                if(app.appHisId == appHisId)
                {
                    return i;
                }
            }
        }

        return -1;
    }

    public int indexOfByAppId(long appId)
    {
        if(apps != null)
        {
            int len = apps.size();
            MpAppHisV app;
            for(int i = 0; i < len; i++)
            {
                app = apps.get(i);
                if(app.appId == appId)
                {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * The local files are removed before the launcher uninstalls the app. The list itself changes
     * only in onDeleteComplete.
     */
    public void uninstallApp(long appHisId)
    {
        MpAppHisV appHis = getAppByHisId(appHisId);

        if(appHis != null)
        {
            FileHandleUtil.deleteZieAndFile(appHis);
            AppLauncher.getInstance().uninstallApp(appHis);
        }
    }

    public void upgradeApp(long appHisId)
    {
        MpAppHisV appHis = getAppByHisId(appHisId);
        if(appHis != null)
        {
            AppLauncher.getInstance().upgradeApp(appHis);
        }
    }

    /**
     * Only asks the server for the default apps and does not reread the database.
     */
    public void loadAppsReFrist(){
        syncDefaultApps();
    }

    private void clearLocalApps(){

        try
        {
            Dao<MpAppHisV, Long> appDao = BaseApp.getDao(MpAppHisV.class);
            DeleteBuilder<MpAppHisV, Long> builder = appDao.deleteBuilder();
            builder.where().eq("MODULE_TYPE", moduleType);

            int ret = appDao.delete(builder.prepare());
        }
        catch(Exception e)
        {

        }
    }
    private void loadAppsSQL(){

        List<MpAppHisV> newApps = new ArrayList<MpAppHisV>();

        try
        {
            Dao<MpAppHisV, Long> appDao = BaseApp.getDao(MpAppHisV.class);
            GenericRawResults<String[]> rawResults = appDao.queryRaw("select t.LAST_VERSION ," +
                    "t.INSTALL_STATUS ," +
                    "t.SOURCE_ID ," +
                    "t.SOURCE_CODE ," +
                    "t.ALLOW_COMMENT ," +
                    "t.ACCESS_TYPE ," +
                    "t.IS_DEFAULT ," +
                    "t.ALLOW_DELETE ," +
                    "t.ALLOW_SUBSCRIBE ," +
                    "t.ITEM_TAGS ," +
                    "t.PACKAGE_NAME ," +

                    "t.ORG_ID ," +
                    "t.DOWNLOAD_COUNT ," +
                    "t.SMALL_LOGO ," +
                    "t.APP_LOGO," +
                    "t.SEQ_NO ," +
                    "t.APP_TYPE ," +
                    "t.APP_DESC ," +
                    "t.APP_CODE ," +
                    "t.APP_NAME  "+
                    ",t.ALLOW_OFFLINE " +
                    ",t.VERSION_STATUS " +
                    ",t.PLATFORMS " +
                    ",t.DISTRIBUTE_DESC " +
                    ",t.FILE_SIZE " +
                    ",t.FORCE_UPDATE " +
                    ",t.APP_URL " +
                    ",t.IS_LOCAL " +
                    ",t.VERSION_NAME " +
                    ",t.VERSION_CODE " +
                    ",t.DISTRIBUTE_DATE " +
                    ",t.APP_HIS_ID " +
                    ",t.MODULE_TYPE" +
                    ",t.SERVICE_ID " +
                    ",t.LAST_HIS_ID " +
                    ",t.APP_SLOGAN " +
                    ",t.APP_SCORE " +
                    ",t.ALLOW_EXECUTE " +
                    ",t.IS_SUBSCRIBED "+
                    ", "+
                    " , t.APP_ID,"+"count(distinct t.APP_ID) from MP_APP_HIS_V t where t.MODULE_TYPE = ?"
                            +" order by t.SEQ_NO ", moduleType
            );


            List<String[]> results = rawResults.getResults();
            if(results!=null && results.size()>0){
                for (String[] data : results) {
                    MpAppHisV mpAppHisV = new MpAppHisV();
                    if(!TextUtils.isEmpty(data[0])){
                        mpAppHisV.newVersion=Long.parseLong(data[0]);
                    }

                    mpAppHisV.installStatus=data[1];
                    mpAppHisV.accessType=data[2];
                    mpAppHisV.sourceId=data[3];
                    mpAppHisV.sourceCode=data[4];
                    mpAppHisV.allowComment=data[5];
                    mpAppHisV.accessType=data[6];
                    mpAppHisV.isDefault=data[7];
                    mpAppHisV.allowDelete=data[8];
                    mpAppHisV.allowSubscribe=data[9];
                    mpAppHisV.itemTags=data[10];
                    mpAppHisV.packageName=data[11];
                    newApps .add(mpAppHisV);
                }
            }

        }
        catch(Exception e)
        {

        }

    }

    /**
     * Loads the current module's rows, removes appId duplicates, sorts when the service order is
     * used, and notifies the observer. Network syncs run once per instance, on the first call made
     * while a network is available.
     */
    public void loadApps()
    {
        try
        {
            Dao<MpAppHisV, Long> appDao = BaseApp.getDao(MpAppHisV.class);
            QueryBuilder<MpAppHisV, Long> builder = appDao.queryBuilder();
            builder.where().eq("MODULE_TYPE", moduleType);
            if(VAppConfigManager.getInstance().isAppUseServiceOrder()) {
                builder.orderBy("SEQ_NO", true);
            }

            apps = appDao.query(builder.prepare());
            apps = clearMoreData(apps);

            //排序
            if(VAppConfigManager.getInstance().isAppUseServiceOrder()){
                SortComparator comparator = new SortComparator();
                Collections.sort(apps,comparator);
            }

            if (observer != null && apps != null)
            {
                observer.onAppLoaded();
            }

            // When no network is available, isFirstRun stays true, so the next loadApps tries the
            // sync again.
            if(isFirstRun && NetworkUtils.checkNetAndTip(BaseApp.getInstance().getApplicationInstance(), ""))
            {
                isFirstRun = false;
                // Set before request 103 is sent so that its response stamp can match.
                stampSync = moduleType+sync;
                // Requests 101 and 102 need the local ids, so an empty local list only asks for
                // the default apps.
                if(apps != null && apps.size()>0) {
                    syncDefaultApps();
                    syncSetupApps();
                    if(useAppMessage) {
                        syncAppMessage();
                    }
                }else{
                    syncDefaultApps();
                }
            }

            //设置红点
            getRedPoint();

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Collapses entries that share an appId, working on the passed list in place and returning it;
     * it must not be null. When two entries match, the one whose lastHisId is 0 is dropped and the
     * kept entry takes over its seqNo, so the dropped copy's position is kept.
     */
    private List<MpAppHisV> clearMoreData(List<MpAppHisV> apps)
    {
        for (int j = 0; j < apps.size(); j++) {
            int len = apps.size() - 1;
            for (int i = len; i > j; i--) {//顺序遍历，相同的数据只记录一个
                if (apps.get(j).appId==apps.get(i).appId) {
                    long tempJ =apps.get(i).seqNo;//把当前这一个数据的排序值存起来
                    if (apps.get(i).lastHisId==0){
                        apps.remove(i);//需要删除的数据下标--i
                        apps.get(j).seqNo = tempJ;//需要的保存的数据的排序--j，用存储的值设置给他
                        continue;
                    }


                    long tempI =apps.get(j).seqNo;//当前一个数据的排序
                    if (apps.get(j).lastHisId==0) {
                        apps.get(i).seqNo = tempI;//把需要保存的排序赋值给现在j的
                        apps.remove(j);
                        j--;
                        break;
                    }
                }
            }
        }

        return apps;
    }

    /**
     * Deletes the rows of MP_APP_HIS_V of this manager's module type, and then writes the given list.
     * The list is written only when the delete removed at least one row. An empty list leaves the
     * table unchanged. On an exception the open transaction is rolled back.
     */
    private void saveAppSeqNo(List<MpAppHisV> infoList)
    {
        if (infoList.size() > 0) {
            AndroidDatabaseConnection conn = null;
            try {
                //同步删除
                conn = new AndroidDatabaseConnection(BaseApp.getInstance()
                        .getDaoManager().getWritableDatabase(), true);
                conn.setAutoCommit(false);
                //删除MP_APP_HIS_V表中本模块的数据
                Dao<MpAppHisV, Long> DetailDao = BaseApp.getDao(MpAppHisV.class);
                DeleteBuilder<MpAppHisV, Long> deleteBuilder = DetailDao.deleteBuilder();
                deleteBuilder.where().eq("MODULE_TYPE", moduleType);
                int deleteResult = deleteBuilder.delete();
                conn.commit(null);
                conn.setAutoCommit(true);
                if (deleteResult > 0)
                    DbOperationUtils.saveListData2DataBase(infoList);
            } catch (Exception earg) {
                if (conn != null) {
                    try {
                        conn.rollback(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void loadAppAgain()
    {
        try
        {
            Dao<MpAppHisV, Long> appDao = BaseApp.getDao(MpAppHisV.class);
            QueryBuilder<MpAppHisV, Long> builder = appDao.queryBuilder();
            builder.where().eq("MODULE_TYPE", moduleType);
            builder.orderBy("SEQ_NO", true);
            apps = appDao.query(builder.prepare());
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Moves an app to the given position and renumbers seqNo from 0. For example, moving A in [A,
     * B, C] to index 2 gives [B, C, A] with seqNo 0, 1, 2. The appHisId must be in the list. Only
     * memory changes until saveIndexChanges is called.
     */
    public void changeAppIndex(long appHisId, int index)
    {
        int oldIndex = indexOf(appHisId);
        MpAppHisV app = apps.get(oldIndex);
        apps.remove(oldIndex);
        apps.add(index, app);
        refreshSeqNo();
    }

    /**
     * After this, every seqNo equals its list position, and the list is marked as reordered for
     * saveIndexChanges.
     */
    private void refreshSeqNo()
    {
        int len = appCount();
        for(int i = 0; i < len; i++)
        {
            MpAppHisV app = apps.get(i);
            app.seqNo = i;
        }

        isIndexChanged = true;
    }

    /**
     * Writes seqNo for each app by APP_HIS_ID, but only when the list was marked as reordered. The
     * mark stays set after saving.
     */
    public void saveIndexChanges()
    {
        if(isIndexChanged)
            if(apps != null)
            {
                final int len = apps.size();
                MpAppHisV app;

                try
                {
                    Dao<MpAppHisV, Long> appDao = BaseApp.getDao(MpAppHisV.class);

                    for(int i = 0; i < len; i++)
                    {
                        app = apps.get(i);
                        appDao.updateRaw("UPDATE 'MP_APP_HIS_V' SET SEQ_NO = ? WHERE APP_HIS_ID = ?",app.seqNo+"",app.appHisId+"");
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
    }

    public void launchAppByAppId(Context context, int appId)
    {
        MpAppHisV app = getAppByAppId(appId);
        if(app != null)
            AppLauncher.getInstance().callApp(context, app);
    }

    public void launchAppByHisId(Context context, long appHisId)
    {
        AppLauncher.getInstance().callApp(context, appHisId);
    }

    /**
     * Request 803 is sent only when red points are enabled in the configuration.
     */
    public void getRedPoint(){

        if(VAppConfigManager.getInstance().isAppUserRedPoint()){
            Object[] data = new Object[]{"userId", BaseApp.getCurrentUserId()};

            BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSIEAPPTODOLIST, data);
        }
    }

    /**
     * Sends request 101 with the appHisIds joined by commas, for example "12,15,20", along with
     * the current sync value. Nothing is sent when the list is empty.
     */
    public void syncSetupApps()
    {
        int len = appCount();
        if(len > 0)
        {
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < len; i++)
            {
                if(i > 0)
                    sb.append(",");
                MpAppHisV app = apps.get(i);
                sb.append(app.appHisId);
            }

            Object[] data = new Object[]{"userId", BaseApp.getCurrentUserId(),
                    "appHisIds", sb.toString(), "module", getModuleType(),
                    "osName", "ANDROID", "sync", sync};
            BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_SYNCAPPHISINFO, data);
        }
    }

    /**
     * 更新版本信息
     * @param apps 要保存允许执行标记和新版本号的应用，按appHisId更新
     */
    public static void saveAppVersions(List<MpAppHisV> apps)
    {
        if(apps != null)
        {
            final int len = apps.size();
            MpAppHisV app;

            // On an exception the loop stops, and rows updated before the failure keep their new
            // values.
            try
            {
                Dao<MpAppHisV, Long> appDao = BaseApp.getDao(MpAppHisV.class);

                for(int i = 0; i < len; i++)
                {
                    app = apps.get(i);
                    appDao.updateRaw("UPDATE 'MP_APP_HIS_V' SET ALLOW_EXECUTE = ?, LAST_VERSION = ? WHERE APP_HIS_ID = ?", app
                            .allowExecute, app.newVersion + "", app.appHisId + "");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives every EventBus event on the main thread. Only RequestCompleteEvent is handled, and
     * the request code selects the branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if (event instanceof RequestCompleteEvent) {
            RequestCompleteEvent requestEvent = (RequestCompleteEvent) event;
            // Request 101 result: version and permission updates are applied only for the current
            // module and the current sync value. The conversation list is refreshed in every case.
            if(requestEvent.what == RequestEntryPoint.REQ_APPSHOPREQUEST_SYNCAPPHISINFO)
            {
                HashMap<String, Object> result = (HashMap<String, Object>) requestEvent.response;
                if(result != null && result.containsKey("apps"))
                {
                    List<MpAppHisV> upApps = (List<MpAppHisV>) result.get("apps");
                    List<MpAppHisV> defaultApps = (List<MpAppHisV>) result.get("defaultApps");
                    String targetModule = (String) result.get("module");
                    // The cast unboxes into a long, so a response without "sync" throws
                    // NullPointerException here.
                    long targetSync = (Long) result.get("sync");
                    if(moduleType.equalsIgnoreCase(targetModule) && upApps != null && targetSync == sync) {
                        refreshVersionAndHis(upApps,defaultApps);
                    }

                    VPIMClient.getInstance().getConversationListManger().refreshConversationList();
                }

            }
            else if(requestEvent.what == RequestEntryPoint.REQ_APPSHOPREQUEST_SYNCAPPMSG)
            {
                HashMap<String, Object> result = (HashMap<String, Object>) requestEvent.response;
                if(result != null && result.containsKey("counts"))
                {
                    List<AppUnreadMsgCount> _msgCounts = (List<AppUnreadMsgCount>) result.get("counts");
                    String targetModule = (String) result.get("module");
                    if(moduleType.equalsIgnoreCase(targetModule) && _msgCounts != null)
                    {
                        refreshMsgBadget(_msgCounts);
                    }
                }
            } else if (requestEvent.what == RequestEntryPoint.REQ_APPSHOPREQUEST_INITDEFAULTAPP)
            {
                HashMap<String, Object> result = (HashMap<String, Object>) requestEvent.response;
                if(result != null && result.containsKey("apps")) {
                    List<MpAppHisV> upApps = (List<MpAppHisV>) result.get("apps");
                    String targetModule = (String) result.get("moduleType");
                    String targetStamp = (String) result.get("stamp");

                    // Default public accounts are subscribed before the list is filtered, so this
                    // sees every module type in the response. clearOtherModuleType then filters
                    // a copy of upApps (every manager gets the same response), and defaultMainApps
                    // keeps that filtered list even when the stamp does not match.
                    subscribeAppDefaultPublicNo(upApps);

                    if(upApps.size()>0){
                        upApps = clearOtherModuleType(new ArrayList<MpAppHisV>(upApps));
                    }
                    defaultMainApps = upApps;
                    if(moduleType.equalsIgnoreCase(targetModule) && upApps != null && stampSync != null && stampSync.equalsIgnoreCase(targetStamp)) {
                        if (VAppConfigManager.getInstance().isAppUseServiceOrder()) {
                            Collections.sort(upApps, new SortComparator());
                        }
                        // The server list replaces the in-memory list only when nothing is loaded
                        // locally. Otherwise only the database is updated.
                        if(apps == null || apps.size()==0){
                            apps = upApps;
                        }
                        if(upApps!=null&&upApps.size()>0)
                            DbOperationUtils.saveListData2DataBase(upApps);
                        if (observer != null) {
                            observer.onAppLoaded();
                        }
                    }
                }
            }
            else if(requestEvent.what == RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPTODOLIST){//增加红点
                HashMap<String, Object> result = (HashMap<String, Object>) requestEvent.response;
                if(result!=null&&result.containsKey("list")){
                    todoNumList = (List<MpAppHisV>) result.get("list");
                    String errCode=(String) result.get("errCode");
                    String errMsg=(String) result.get("errMsg");

                    setRedPointHuayi(todoNumList);
                }
            }else if(requestEvent.what == RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSIEAPPTODOLIST){//增加红点
                HashMap<String, Object> result = (HashMap<String, Object>) requestEvent.response;
                if(result!=null&&result.containsKey("list")){
                    // Request 803 result: the list is reloaded from the database and the counts
                    // are applied after the reload.
                    todoNumList = (List<MpAppHisV>) result.get("list");
                    String errCode=(String) result.get("errCode");
                    String errMsg=(String) result.get("errMsg");

                    loadSeqNoApps();
                }
            }
        }
    }

    private void setRedPointHuayi(List<MpAppHisV> todoNumList) {
        if(todoNumList!=null){
            for (int i = 0; i < todoNumList.size(); i++) {
                MpAppHisV temp=todoNumList.get(i);
                MpAppHisV appByApp = getAppByAppId(temp.appId);
                if(appByApp!=null){
                    appByApp.todoNum=temp.todoNum;
                }
            }
        }
        if(observer!=null){
            observer.onAppLoaded();
        }
    }

    private List<MpAppHisV> todoNumList=null;

    /**
     * Same local load as loadApps without the network syncs, followed by applying the last
     * red-point list again.
     */
    public void loadSeqNoApps()
    {
        try
        {
            Dao<MpAppHisV, Long> appDao = BaseApp.getDao(MpAppHisV.class);
            QueryBuilder<MpAppHisV, Long> builder = appDao.queryBuilder();
            builder.where().eq("MODULE_TYPE", moduleType);
            if(VAppConfigManager.getInstance().isAppUseServiceOrder()) {
                builder.orderBy("SEQ_NO", true);
            }

            apps = appDao.query(builder.prepare());
            apps = clearMoreData(apps);

            //排序
            if(VAppConfigManager.getInstance().isAppUseServiceOrder()){
                SortComparator comparator = new SortComparator();
                Collections.sort(apps,comparator);
            }

            if (observer != null && apps != null)
            {
                observer.onAppLoaded();
            }

        }
        catch(Exception e)
        {
        }
        if(VAppConfigManager.getInstance().isAppUserRedPoint()){
            setRedPointHuayi(todoNumList);
        }

    }

    private void saveDefaultApp(List<MpAppHisV> infoList) {
        for (int i = 0; i < infoList.size(); i++) {
            DAOUtils.saveEntity(infoList.get(i), DBHandlerQueue.OP_UPDATE);
        }
    }

    /**
     * Removes, in place, every entry whose moduleType is not exactly the current one; the
     * comparison is case-sensitive. Stepping i back after a removal makes the element that shifted
     * into slot i get checked. For example, with [X, Y] both foreign, X is removed, i becomes 0
     * again, and Y is removed next.
     */
    private List<MpAppHisV> clearOtherModuleType(List<MpAppHisV> infoList) {
        for (int i = 0; i < infoList.size(); i++) {
            if (!infoList.get(i).moduleType.equals(moduleType)) {
                infoList.remove(i);
                i--;
            }
        }

        return infoList;
    }

    /**
     * Matches each server app to the local entry by appHisId. Version, lastHisId and forceUpdate
     * are copied when the version differs or the server lastHisId is higher, and the entry is
     * saved with DAOUtils.saveEntity.
     */
    private void refreshVersionAndHis(List<MpAppHisV> upApps, List<MpAppHisV> defaultApps){
        int len = upApps.size();
        int changed = 0;
        for(int i = 0; i < len; i++)
        {
            MpAppHisV newApp = upApps.get(i);
            MpAppHisV oldApp = getAppByHisId(newApp.appHisId);
            if(oldApp == null)
                continue;
            // 取消关注的公众号从列表中移除
            if("PUBLICNO".equalsIgnoreCase(getModuleType())){
                updatePublicNo(newApp,oldApp);
            }
            if(oldApp.newVersion != newApp.newVersion || oldApp.lastHisId < newApp.lastHisId)
            {
                oldApp.newVersion = newApp.newVersion;
                oldApp.lastHisId = newApp.lastHisId;
                oldApp.forceUpdate = newApp.forceUpdate;
                changed = 1;
            }

            // A null allowExecute on either side counts as "Y", so null against "Y" is not treated
            // as a change.
            String newAllow = newApp.allowExecute == null ? "Y" : newApp.allowExecute;
            String oldAllow = oldApp.allowExecute == null ? "Y" : oldApp.allowExecute;
            if(!newAllow.equalsIgnoreCase(oldAllow))
            {
                oldApp.allowExecute = newApp.allowExecute;
                changed = 1;
            }

            if(changed==1)
                DAOUtils.saveEntity(oldApp,DBHandlerQueue.OP_CREATE_OR_UPDATE);

        }

        //默认应用
        if(defaultApps!=null && defaultApps.size()>0){
            // A default app replaces any in-memory entry with the same appId, and the old row is
            // deleted by app_id before the new one is saved. This keeps a single row per appId.
            for (MpAppHisV defaultApp:defaultApps) {
                int index = indexOfByAppId(defaultApp.appId);
                if(index>=0){
                    apps.set(index,defaultApp);
                    DAOUtils.deleteDataSimple(MpAppHisV.class,"app_id",defaultApp.appId);
                }
                DAOUtils.saveEntity(defaultApp,DBHandlerQueue.OP_CREATE_OR_UPDATE);
            }

            changed=1;
        }

        // The observer is told once now and again after 2500 ms. When server order is on, the
        // delayed pass also reloads the list from the database in SEQ_NO order.
        final int finalChanged = changed;
        refreshApp(changed);
        // A Handler with no looper argument uses the calling thread's looper. This method is
        // reached from the main-thread event handler.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                refreshApp(finalChanged);

                //排序
                if(VAppConfigManager.getInstance().isAppUseServiceOrder()){
                    loadSeqNoApps();
                }
            }
        }, 2500);
    }

    /**
     * An app whose isSubscribed is "N" is uninstalled and removed from the in-memory list.
     */
    private void updatePublicNo(MpAppHisV newApp, MpAppHisV oldApp) {
        if(newApp.isSubscribed.equalsIgnoreCase("N")){//取消关注删除应用
            AppLauncher.getInstance().uninstallApp(oldApp);
            apps.remove(oldApp);
        }
    }

    private void refreshApp(int finalChanged) {
        if(finalChanged==1) {
            if (observer != null) {
                observer.onAppLoaded();
            }
        }
    }

    private void deleteDefaultApp(long appId,long appHisId, List<MpAppHisV> defaultApps) {
        if(defaultApps!=null && defaultApps.size()>0) {
            for (MpAppHisV defaultApp:defaultApps ) {
                int index = indexOfByAppId(appId);
                if(index>=0){
                    apps.set(index,defaultApp);
                    DAOUtils.deleteDataSimple(MpAppHisV.class,"APP_HIS_ID",appHisId);
                }
                DAOUtils.saveEntity(defaultApp,DBHandlerQueue.OP_CREATE_OR_UPDATE);
            }
        }
    }

    /**
     * Sends request 102 with the appIds joined by commas. Nothing is sent when the list is empty.
     */
    public void syncAppMessage()
    {
        int len = appCount();
        if(len > 0)
        {
            StringBuffer sb = new StringBuffer();
            for(int i = 0; i < len; i++)
            {
                if(i > 0)
                    sb.append(",");
                MpAppHisV app = apps.get(i);
                sb.append(app.appId);
            }

            Object[] data = new Object[]{"userId", BaseApp.getCurrentUserId(),
                    "appIds", sb.toString(), "module", moduleType};
            BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_SYNCAPPMSG, data);
        }
    }

    /**
     * The first response is adopted as the whole count list. Later responses are merged by appId:
     * unknown appIds are appended and existing counts are overwritten. Apps missing from a
     * response keep their old count. The observer is notified only when something changed.
     */
    private void refreshMsgBadget(List<AppUnreadMsgCount> _msgCounts)
    {
        int len = _msgCounts.size();

        if(msgCounts == null)
        {
            msgCounts = _msgCounts;
            AppUnreadMsgCount msg;
            for(int i = 0; i < len; i++)
            {
                msg = _msgCounts.get(i);
                if(msg.count != 0)
                {
                    if(observer != null)
                        observer.onAppLoaded();
                    break;
                }
            }
        }
        else
        {
            AppUnreadMsgCount newMsg;
            AppUnreadMsgCount oldMsg;
            int changed = 0;
            for(int i = 0; i < len; i++)
            {
                newMsg = _msgCounts.get(i);

                oldMsg = getAppUnreadMsg(newMsg.appId);
                if(oldMsg == null)
                {
                    msgCounts.add(newMsg);
                    changed = 1;
                }
                else
                {
                    if(oldMsg.count != newMsg.count)
                    {
                        oldMsg.count = newMsg.count;
                        changed = 1;
                    }
                }

            }

            if(changed == 1 && observer != null)
                observer.onAppLoaded();
        }
    }

    /**
     * 获取app未读消息条数
     * @param appId
     * @return
     */
    public long getAppUnreadMsgCount(long appId)
    {
        AppUnreadMsgCount msg = getAppUnreadMsg(appId);
        return msg == null ? 0 : msg.count;
    }

    private AppUnreadMsgCount getAppUnreadMsg(long appId)
    {
        if(msgCounts != null)
        {
            int len = msgCounts.size();
            AppUnreadMsgCount msg;
            for(int i = 0; i < len; i++)
            {
                msg = msgCounts.get(i);
                if(msg.appId == appId)
                {
                    return msg;
                }
            }
        }

        return null;
    }

    public List<MpAppHisV> getApps()
    {
        return apps;
    }

    private void syncDefaultApps()
    {
        Object[] data = new Object[]{"userId", BaseApp.getCurrentUserId(),
                "moduleType", getModuleType(), "osName",
                "ANDROID", "stamp", stampSync};
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_INITDEFAULTAPP, data);
    }

    /**
     * Returns 0 when no count is known. The long count is cast to int.
     */
    public int getUnReadMsgCount(long appId) {
        int badgeNo = 0;
        if (msgCounts==null||msgCounts.size()==0) {
            return 0;
        }else{
            int len = msgCounts.size();
            AppUnreadMsgCount msg;
            for(int i = 0; i < len; i++)
            {
                msg = msgCounts.get(i);
                if(msg.appId == appId)
                {
                    badgeNo = (int) msg.count;
                    break;
                }
            }
        }
        return badgeNo;
    }


    public void installApp(MpAppHisV app)
    {
        AppLauncher.getInstance().installApp(app);
    }

    /**
     * 交换两个位置的应用并保存排序
     * @param from
     * @param to
     */
    public void swapItem(final int from, final int to)
    {
        // Throws IndexOutOfBoundsException when either position is outside the list.
        Collections.swap(apps, from, to);
        save();
    }

    private void save()
    {
        // When the server order is used, a local swap is not written to the database.
        if(!VAppConfigManager.getInstance().isAppUseServiceOrder()) {
            saveAppSeqNo(apps);
        }
    }

    /**
     * Launcher callbacks can arrive on any thread. Calls from other threads are reposted to the
     * main looper, so the list and the observer are only touched on the main thread.
     */
    @Override
    public void onInstallBegin(final long appId, final MpAppHisV app)
    {
        if(Looper.myLooper() != Looper.getMainLooper())
        {
            Handler handle = new Handler(Looper.getMainLooper());
            handle.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Only apps of this manager's module type are tracked. An appId that is
                    // already listed is only reported again and is not added a second time.
                    if(app != null && app.moduleType.equalsIgnoreCase(SetupAppMgr.this.moduleType))
                    {
                        int idx = SetupAppMgr.this.indexOfByAppId(app.appId);
                        if(idx < 0)
                        {
                            if(SetupAppMgr.this.apps == null)
                                SetupAppMgr.this.apps = new ArrayList<MpAppHisV>();
                            SetupAppMgr.this.apps.add(app);
                            if(observer != null)
                            {
                                // The new entry is reported at its appended position, and seqNo is
                                // then renumbered so it matches list positions.
                                observer.onAppAdd(app.appId, app.appHisId, SetupAppMgr.this.apps.size() - 1);
                                SetupAppMgr.this.refreshSeqNo();
                                observer.onAppLoaded();
                            }
                        }
                        else
                        {
                            if(observer != null)
                            {
                                observer.onAppAdd(app.appId, app.appHisId, idx);
                                observer.onAppLoaded();
                            }
                        }
                    }

                }
            });
        }
        else
        {
            if(app != null && app.moduleType.equalsIgnoreCase(moduleType))
            {
                int idx = indexOfByAppId(app.appId);
                if(idx < 0)
                {
                    if(apps == null)
                        apps = new ArrayList<MpAppHisV>();
                    apps.add(app);
                    if(observer != null)
                    {
                        observer.onAppAdd(app.appId, app.appHisId, apps.size() - 1);
                        refreshSeqNo();
                        observer.onAppLoaded();
                    }
                }
                else
                {
                    if(observer != null)
                    {
                        observer.onAppAdd(app.appId, app.appHisId, idx);
                        observer.onAppLoaded();
                    }
                }
            }
        }
    }

    @Override
    public void onInstallComplete(final long appId, final MpAppHisV app)
    {
        if(Looper.myLooper() != Looper.getMainLooper())
        {
            Handler handle = new Handler(Looper.getMainLooper());
            handle.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if(app != null && app.moduleType.equalsIgnoreCase(SetupAppMgr.this.moduleType))
                    {
                        int idx = indexOfByAppId(app.appId);
                        if(idx < 0)
                        {
                            if(SetupAppMgr.this.apps == null)
                                SetupAppMgr.this.apps = new ArrayList<MpAppHisV>();
                            SetupAppMgr.this.apps.add(app);
                            if(observer != null)
                            {
                                observer.onAppAdd(app.appId, app.appHisId, SetupAppMgr.this.apps.size() - 1);
                                SetupAppMgr.this.refreshSeqNo();
                            }
                        }
                        else
                        {
                            // The entry with the same appId is replaced by the installed record,
                            // so later lookups return it.
                            SetupAppMgr.this.apps.set(idx, app);
                            if(observer != null)
                                observer.onAppChanged(app.appId, app.appHisId, idx);
                        }
                    }

                }
            });
        }
        else
        {
            if(app != null && app.moduleType.equalsIgnoreCase(moduleType))
            {
                int idx = indexOfByAppId(app.appId);
                if(idx < 0)
                {
                    if(apps == null)
                        apps = new ArrayList<MpAppHisV>();
                    apps.add(app);
                    if(observer != null)
                    {
                        observer.onAppAdd(app.appId, app.appHisId, apps.size() - 1);
                        refreshSeqNo();
                    }
                }
                else
                {
                    apps.set(idx, app);
                    if(observer != null)
                        observer.onAppChanged(app.appId, app.appHisId, idx);
                }
            }
        }

    }

    @Override
    public void onInstallError(final long appId, final MpAppHisV app, final int taskType)
    {
        if(Looper.myLooper() != Looper.getMainLooper())
        {
            Handler handle = new Handler(Looper.getMainLooper());
            handle.post(new Runnable()
            {
                @Override
                public void run()
                {
                    int idx = indexOfByAppId(appId);
                    if(idx >= 0)
                    {
                        // Task type 0 removes the entry and shows the install-error toast. Other
                        // task types keep the entry and only refresh it.
                        if(taskType == AppLauncher.DOWN_TYPE_INSTALL)
                        {
                            SetupAppMgr.this.apps.remove(idx);
                            if(observer != null)
                            {
                                // A null app is reported with appHisId -1 and shown with an empty
                                // name.
                                observer.onAppRemove(appId, app == null ? -1 : app.appHisId, idx);
                                String app_name = app == null ? "" : app.appName;
                                Toast.makeText(BaseApp.getInstance().getApplicationContext(),
                                        String.format(BaseApp.getInstance().getApplicationContext().getString(R.string.app_install_error), app_name),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                        else
                        {
                            if(observer != null)
                                observer.onAppChanged(appId, app == null ? -1 : app.appHisId, idx);
                        }
                    }

                }
            });
        }
        else
        {
            int idx = indexOfByAppId(appId);
            if(idx >= 0)
            {
                if(taskType == AppLauncher.DOWN_TYPE_INSTALL)
                {
                    apps.remove(idx);
                    if(observer != null)
                    {
                        observer.onAppRemove(appId, app == null ? -1 : app.appHisId, idx);
                        String app_name = app == null ? "" : app.appName;
                        Toast.makeText(BaseApp.getInstance().getApplicationContext(),
                                String.format(BaseApp.getInstance().getApplicationContext().getString(R.string.app_install_error), app_name),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    if(observer != null)
                        observer.onAppChanged(appId, app == null ? -1 : app.appHisId, idx);
                }
            }
        }
    }

    @Override
    public void onInstallCancel(final long appId, final MpAppHisV app, final int taskType)
    {
        if(Looper.myLooper() != Looper.getMainLooper())
        {
            Handler handle = new Handler(Looper.getMainLooper());
            handle.post(new Runnable()
            {
                @Override
                public void run()
                {
                    int idx = indexOfByAppId(appId);
                    if(idx >= 0)
                    {
                        // Same rule as for install errors: task type 0 removes the entry, other
                        // types only refresh it, and no toast is shown.
                        if(taskType == AppLauncher.DOWN_TYPE_INSTALL)
                        {
                            SetupAppMgr.this.apps.remove(idx);
                            if(observer != null)
                                observer.onAppRemove(appId, app == null ? -1 : app.appHisId, idx);
                        }
                        else
                        {
                            if(observer != null)
                                observer.onAppChanged(appId, app == null ? -1 : app.appHisId, idx);
                        }
                    }

                }
            });
        }
        else
        {
            int idx = indexOfByAppId(appId);
            if(idx >= 0)
            {
                if(taskType == AppLauncher.DOWN_TYPE_INSTALL)
                {
                    apps.remove(idx);
                    if(observer != null)
                        observer.onAppRemove(appId, app == null ? -1 : app.appHisId, idx);
                }
                else
                {
                    if(observer != null)
                        observer.onAppChanged(appId, app == null ? -1 : app.appHisId, idx);
                }
            }
        }
    }

    @Override
    public void onInstallProgress(final long appId, final MpAppHisV app, final int percent)
    {
        if(Looper.myLooper() != Looper.getMainLooper())
        {
            Handler handle = new Handler(Looper.getMainLooper());
            handle.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Progress is reported only for apps already in the list.
                    int idx = indexOfByAppId(appId);
                    if(idx >= 0)
                    {
                        if(observer != null)
                            observer.onAppChanged(appId, app == null ? -1 : app.appHisId, idx);
                    }

                }
            });
        }
        else
        {
            int idx = indexOfByAppId(appId);
            if(idx >= 0)
            {
                if(observer != null)
                    observer.onAppChanged(appId, app == null ? -1 : app.appHisId, idx);
            }
        }
    }

    @Override
    public void onDeleteComplete(final long appId, final MpAppHisV app)
    {
        if(Looper.myLooper() != Looper.getMainLooper())
        {
            Handler handle = new Handler(Looper.getMainLooper());
            handle.post(new Runnable()
            {
                @Override
                public void run()
                {
                    // Removes by appId; an appId that is not listed is ignored.
                    int idx = indexOfByAppId(appId);
                    if(idx >= 0)
                    {
                        apps.remove(idx);
                        if(observer != null)
                            observer.onAppRemove(appId, app == null ? -1 : app.appHisId, idx);
                    }

                }
            });
        }
        else
        {
            int idx = indexOfByAppId(appId);
            if(idx >= 0)
            {
                apps.remove(idx);
                if(observer != null)
                    observer.onAppRemove(appId, app == null ? -1 : app.appHisId, idx);
            }
        }
    }

    /**
     * A failed delete leaves the list and the observer untouched.
     */
    @Override
    public void onDeleteError(long appId, MpAppHisV app) {
    }

    public boolean isIndexChanged()
    {
        return isIndexChanged;
    }

    public void setIndexChanged(boolean iIndexChanged)
    {
        this.isIndexChanged = iIndexChanged;
    }


    /**
     * 同步关注默认的公众号
     * @param apps
     */
    protected void subscribeAppDefaultPublicNo(List<MpAppHisV> apps){
        // Each default public account not yet marked "SUBSCRIBED" locally gets one request 27. It
        // is then marked and saved, so a later 103 response does not subscribe it again.
        if (apps != null && apps.size() != 0) {
            List<MpAppHisV> haveNoSubscribeDefaultApps = new ArrayList<>();
            for (MpAppHisV app: apps) {
                if(app.moduleType.equalsIgnoreCase("PUBLICNO") && app.isDefault.equalsIgnoreCase("Y")){
                    haveNoSubscribeDefaultApps.add(app);
                }
            }
            if(haveNoSubscribeDefaultApps.size() == 0){
                return;
            }
            List<MpAppHisV> subscribedApps = DAOUtils.queryDataSimple(MpAppHisV.class,
                    "MODULE_TYPE", "PUBLICNO","IS_DEFAULT","Y","ATTRIBUTE1","SUBSCRIBED");
            // 去掉已经本地存储过的关注的公众号
            if(subscribedApps != null && subscribedApps.size() > 0){
                // Drops accounts already stored as subscribed, using MpAppHisV equality against
                // the rows that were read back.
                haveNoSubscribeDefaultApps.removeAll(subscribedApps);
            }
            if(haveNoSubscribeDefaultApps.size()>0){
                for (int i = 0; i < haveNoSubscribeDefaultApps.size(); i++) {
                    BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_SUBSCRIBEAPP, new Object[]{
                            "userId", BaseApp.getCurrentUserId(),
                            "appId", haveNoSubscribeDefaultApps.get(i).appId,
                            "osName","ANDROID"});
                    // This marks the same objects that the caller later saves, so they keep the
                    // marker too.
                    haveNoSubscribeDefaultApps.get(i).attribute1 = "SUBSCRIBED";
                }
                DbOperationUtils.saveListData2DataBase(haveNoSubscribeDefaultApps);
            }
        }
    }


    public void runAllHybirdThread(){
        AppLauncher.getInstance().runAllHybirdThread();
    }



}
