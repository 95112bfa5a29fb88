/*
 * Serves as the app's Application subclass and a process-wide hub, reached through the static
 * instance set in onCreate. It holds the signed-in user, a per-user ORMLite database helper, the
 * Volley request queue and the request dispatcher, and lazily creates shared managers. At startup
 * it reads the last user id from shared preferences, opens that user's "vp_<id>.db" database,
 * loads the user, and then applies the saved language. Switching users goes through
 * initDAOManager, which swaps the database helper and recreates the queues tied to it. The static
 * helpers such as sendRequest, getDao and getCurrentUserId all go through getInstance, so they
 * only work once onCreate has run.
 */
package com.dorlaria.app;

import com.android.xiaoyu.util.MeetingManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.android.volley.RequestQueue;
import com.baidu.mapapi.SDKInitializer;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.velderel.reader.ReaderCtrlManager;
import com.dorlaria.LogToFileUtils;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.keyboard.manager.ITBEmojiManager;
import com.dorlaria.chat.manager.GiftCacheManager;
import com.dorlaria.chat.manager.UploadFileMsgManager;
import com.dorlaria.chat.manager.UserBaseInfoManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.NoticeMsgManager;
import com.dorlaria.contact.activity.UserDetailActivity;
import com.dorlaria.contact.utils.SelectContactManager;
import com.dorlaria.db.DAOHelper;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.interfaces.IDialog;
import com.dorlaria.manager.AppUpgradeManager;
import com.dorlaria.mine.ActionConstans;
import com.dorlaria.mine.UpdateUserInfoManager;
import com.dorlaria.request.AbstractJsonObjectRequest;
import com.dorlaria.request.DefaultRequestDispatcher;
import com.dorlaria.request.IReuqestDispater;
import com.dorlaria.request.VVolley;
import com.dorlaria.request.VolleyJsonObjectRequest;
import com.dorlaria.utils.AppNoticeDialogManager;
import com.dorlaria.utils.MyActivityManager;
import com.dorlaria.utils.ShareManager;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.utils.VAppConfigManager;
import com.dorlaria.widget.VBaseDialog;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BaseApp extends Application {
	protected MpUsers currentUser;
	/**
	 * Static, so getCurrentEmployeeUserList can return it without an instance, even though the
	 * setter is an instance method.
	 */
	protected static List<MpEmployeeUserV> currentEmployeeUserList;
	protected static BaseApp instance;
	private RequestQueue httpManager;
	private DAOHelper daoManager;
	protected AbstractJsonObjectRequest jsonObjectRequest;
	private DBHandlerQueue dbHandlerQueue;
	private BehaviorMgr behaviorMgr;
	protected UserBaseInfoManager userInfoManager;
	protected UploadFileMsgManager uploadFileReceiveManager;
	private IReuqestDispater requestMgr;
	protected ITBEmojiManager emojiManager;
	protected SelectContactManager selectContactManager;
	protected UpdateUserInfoManager updateUserInfoManager;
	protected GiftCacheManager giftCacheManager;
	protected AppNoticeDialogManager appNoticeDialogManager;
	protected NoticeMsgManager mNoticeMsgManager;
	public static ReaderCtrlManager readerCtrlManager;
	//当前用户所属组织
	protected long currentUserOrgId;
	
	public RequestQueue getHttpManager() {
		return httpManager;
	}

	/**当前用户*/
	public MpUsers getCurrentUser() {
		// Lazily restores the user from the persisted LAST_USER_ID. A stored 0 means nobody is
		// signed in, so the method returns null.
		if(currentUser==null){
			long userid=SharedPreferencesUtils.getLong("LAST_USER_ID", 0);
			if(userid>0){
				// Makes sure the helper for "vp_<userid>.db" is selected before DAOUtils reads the
				// user row from it.
				this.createDAOManager(userid);
				currentUser=DAOUtils.getEntity(MpUsers.class, userid);
			}
		}
		return currentUser;
	}
	
	/**当前用户所关联的企业 */
	public static List<MpEmployeeUserV> getCurrentEmployeeUserList() {
		return currentEmployeeUserList;
	}

	

	public void setCurrentEmployeeUserList(
			List<MpEmployeeUserV> currentEmployeeUserList) {
		this.currentEmployeeUserList = currentEmployeeUserList;
	}

	public void setCurrentUser(MpUsers currentUser) {
		this.currentUser = currentUser;
		// Resets the cached organization so the next getCurrentUserOrgId call reads the per-user
		// key for the new user.
		this.currentUserOrgId = 0;
		if(currentUser!=null){
			SharedPreferencesUtils.setLong("LAST_USER_ID", currentUser.userId);
			// The account and name are only overwritten when non-empty, so the previous values
			// survive a sparse user object; the avatar is always written.
			if(!StringUtils.isNullOrEmpty(currentUser.userCode)){
				SharedPreferencesUtils.setString("LAST_USER_ACCOUNT", currentUser.userCode);
			}
			SharedPreferencesUtils.setString("LAST_USER_AVATAR", currentUser.avatar);
			if(!StringUtils.isNullOrEmpty(currentUser.userName)){
				SharedPreferencesUtils.setString("LAST_USER_NAME", currentUser.userName);
			}
		}
		else{
			// Logging out persists 0, which getCurrentUser and initAppDao treat as no user.
			SharedPreferencesUtils.setLong("LAST_USER_ID", 0);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first because the static helpers used by later steps, such as getCurrentUserId in
		// checkLanguage, go through getInstance.
		instance = this;
		requestMgr= new DefaultRequestDispatcher();	
		behaviorMgr= new BehaviorMgr();
		
		this.httpManager = createHttpManager();
		// Runs before getCurrentUser, so the user is normally already loaded by initAppDao, and
		// the getCurrentUser call only covers the case where that load returned null.
		initAppDao();
		FilePathConstants.initRootPath(this);
		initAction();
		initActivityLifecycleCallbacks();
		getCurrentUser();
		// Must follow the user load, because the language preference key includes the current user
		// id.
		checkLanguage();
		initHuaJiao();
		
		/**初始化时区*/
		TimeUtils.timeZoneOld=Calendar.getInstance().getTimeZone();
		TimeUtils.timeZoneNew=TimeUtils.timeZoneOld;
		
		LogToFileUtils.init(this);
		SDKInitializer.initialize(this);
		initReaderCtrlManager();
		MeetingManager.initNemoSDK(this);
	}

	private void initReaderCtrlManager(){
		readerCtrlManager = ReaderCtrlManager.getInstance(this);
		// The receiver package and class are registered explicitly only on Android 8.0 (API 26)
		// and later.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			readerCtrlManager.setReaderModeChangeBroadcastInfo("com.velderel.reader", "com.velderel.reader.ReaderModeChangeBroadcastReceiver");
		}
	}

	
	
	
	public IReuqestDispater getRequestMgr() {
		return requestMgr;
	}

	public void setRequestMgr(IReuqestDispater requestMgr) {
		this.requestMgr = requestMgr;
	}
	
	public Context getApplicationInstance(){
		return getInstance().getApplicationContext();
	}
	
	public static BaseApp getInstance(){
		return instance;
	}
	
	public RequestQueue createHttpManager() {
		return VVolley.newRequestQueue(getApplicationContext());
	}
	
	public DAOHelper createDAOManager(long userId) {
		// For example, userId 42 gives "vp_42.db", which is compared case-insensitively with the
		// name of the helper currently configured in DAOHelper.
		String DATABASE_NAME = "vp_"+userId + ".db";
		// A different name means a user switch or logout: the old helper's cache is cleared,
		// ORMLite's helper is released, and the old helper is closed before the statics change.
		if( !DATABASE_NAME.equalsIgnoreCase(DAOHelper.DATABASE_NAME)){//切换用户或注销
			if(this.daoManager!=null){
				this.getDaoManager().clear();//清缓存
			}
			/**
			 * 先呼叫releaseHelper()方法，释放helper，也就是先将其变为null
			 * 再重新设置helper
			 */
			OpenHelperManager.releaseHelper();
			if(this.daoManager !=null){
				this.daoManager.close();
			}
			DAOHelper.DATABASE_NAME=DATABASE_NAME;
			DAOHelper.USER_ID=userId;
			// Dropping ORMLite's cached helper makes getHelper construct a fresh DAOHelper after
			// the static name and user id have been updated. In this branch the result is returned
			// without being stored in daoManager, so callers such as initDAOManager must assign it
			// themselves.
			OpenHelperManager.setHelper(null);
			return OpenHelperManager.getHelper(getApplicationContext(), DAOHelper.class);
		}
		else{
			// The name matches, so the existing helper is reused and only created if none exists
			// yet.
			if(this.daoManager==null){
				DAOHelper.DATABASE_NAME=DATABASE_NAME;
				DAOHelper.USER_ID=userId;
				this.daoManager=OpenHelperManager.getHelper(getApplicationContext(), DAOHelper.class);
			}
			return this.daoManager;
		}
	}
	/**供app启动时候初始化*/
	public void initAppDao() {
		long userid=SharedPreferencesUtils.getLong("LAST_USER_ID", 0);
		if(userid>0){
			DAOHelper.DATABASE_NAME="vp_"+userid + ".db";
			DAOHelper.USER_ID=userid;
			this.daoManager=OpenHelperManager.getHelper(getApplicationContext(), DAOHelper.class);
			initDBHandlerQueuer();
			initUploadFileReceiveManager();
			currentUser=DAOUtils.getEntity(MpUsers.class, userid);
		}
	}
	
	/**切换用户*/
	public void initDAOManager(long userid){
		// The database helper is swapped first, so the DB queue and the upload manager are
		// recreated after it.
		this.daoManager =  this.createDAOManager(userid);
		initDBHandlerQueuer();
		initUploadFileReceiveManager();
	}
	
	public void initDBHandlerQueuer(){
		this.dbHandlerQueue = new DBHandlerQueue();
	}
	public BehaviorMgr getBehaviorMgr() {
		return behaviorMgr;
	}
	public DAOHelper getDaoManager() {
		return daoManager;
	}
	public void setDaoManager(DAOHelper daoManager) {
		this.daoManager = daoManager;
	}
	public void setHttpManager(RequestQueue httpManager) {
		this.httpManager = httpManager;
	}
	public void initUploadFileReceiveManager(){
		this.uploadFileReceiveManager = new UploadFileMsgManager();
	}
	public DBHandlerQueue getDbHandlerQueue() {
		return dbHandlerQueue;
	}
	public void setDbHandlerQueue(DBHandlerQueue dbHandlerQueue) {
		this.dbHandlerQueue = dbHandlerQueue;
	}
	
	public static void sendRequest(int requestType, Object... params){
		BaseApp.getInstance().getRequestMgr().sendRequest(requestType, params);
	}
	public static void sendRequest(Object target, int requestType, Object... params){
		BaseApp.getInstance().getRequestMgr().sendRequest(target, requestType, params);
	}
	public static void sendRequest(int requestType, HashMap<String, Object> params){
		// Passes a null target so the map lands in the three-argument dispatcher overload.
		BaseApp.getInstance().getRequestMgr().sendRequest(requestType, null, params);
	}
	
	public static Dao getDao(Class clazz) throws SQLException{
		// Returns null when no user database is open, for example before login, so callers must
		// handle a null Dao.
		if(BaseApp.getInstance().getDaoManager()==null)
			return null;
		else
			return BaseApp.getInstance().getDaoManager().getDao(clazz);
	}
	public void clearBizTable(String tableName){
		this.daoManager.truncateTable(tableName);
	}
	public void clearBizTable(Class clazz){
		this.daoManager.truncateTable(clazz);
	}
	/**获取当前用户ID*/
	public static long getCurrentUserId(){
		if(BaseApp.getInstance().getCurrentUser()!=null){
			return BaseApp.getInstance().getCurrentUser().userId;
		}
		else{
			// Falls back to the persisted id when the user row could not be loaded, returning 0 if
			// nobody has signed in.
			return SharedPreferencesUtils.getLong("LAST_USER_ID", 0);
		}
	}
	
	public ITBEmojiManager getEmojiManager() {
		if(emojiManager==null){
			emojiManager= new ITBEmojiManager(this.getInstance());
		}
		return emojiManager;
	}
	public UserBaseInfoManager getUserInfoManager() {
		if(userInfoManager==null){
			userInfoManager=new UserBaseInfoManager(this.getInstance());
		}
		return userInfoManager;
	}
	public UploadFileMsgManager getUploadFileReceiveManager() {
		if(uploadFileReceiveManager==null){
			uploadFileReceiveManager= new UploadFileMsgManager();
		}
		return uploadFileReceiveManager;
	}
	
	public SelectContactManager getSelectContactManager() {
		if (selectContactManager == null) {
			selectContactManager = new SelectContactManager();
		}
		return selectContactManager;
	}
	
	/**
	 * 启动用户详情界面
	 * toUserDetailActivity(null, "user" ,currentUser) 
	 * toUserDetailActivity(null, "userId" ,"10001", "category",1) 
	 * 根据用户id
	 */
	public void toUserDetailActivity(Context context, Object... args){
		Intent i = getToUserDetailActivityIntent();
		// The flag is needed because startActivity is called from the Application context rather
		// than from an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Arguments are read as key/value pairs. For example, ("userId","10001","category",1) puts
		// the String extra userId="10001" and the Integer extra category=1. Keys at even positions
		// must be non-null because toString is called on them. Null values, and values of any type
		// not listed below, are skipped with no extra added.
		if (args!=null && args.length > 0) {
			String key = null;
			for (int a = 0; a < args.length; a++) {
				if ( a%2==0 ) {
					key = args[a].toString();
				} else if (args[a]!=null ) {
					if(args[a] instanceof String)
						i.putExtra(key, (String)args[a]);//getStringExtra
					else if( args[a] instanceof Long)
						i.putExtra(key, (Long)args[a]);
					else if( args[a] instanceof Integer)
						i.putExtra(key, (Integer)args[a]);
					else if( args[a] instanceof Float)
						i.putExtra(key, (Float)args[a]);
					else if( args[a] instanceof Boolean)
						i.putExtra(key, (Boolean)args[a]);
					else if( args[a] instanceof Double)
						i.putExtra(key, (Double)args[a]);
				}
			}
		}
		startActivity(i);
	}
	
	protected Intent getToUserDetailActivityIntent(){
		return new Intent(this, UserDetailActivity.class);
	};
	public AbstractJsonObjectRequest getJsonObjectRequest() {
		if(jsonObjectRequest==null){
			jsonObjectRequest = new VolleyJsonObjectRequest();
		}
		return jsonObjectRequest;
	}
	
	public VPIMClient  getVPIMClient(){
		// Unlike the cached managers, this getter and the similar ones for upload queues, sharing,
		// launching and upgrades return a new object on every call.
		return new VPIMClient();
	}
	
	public UploadQueueMgr getUploadQueueMgr(){
		return new UploadQueueMgr();
	}
	
	/**控制Activity的生命周期*/
	protected void initActivityLifecycleCallbacks(){
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
               
                @Override
                public void onActivityStopped(Activity activity) {
                }
                
                @Override
                public void onActivityStarted(Activity activity) {  
                }
                
                @Override
                public void onActivitySaveInstanceState(Activity activity,
                        Bundle outState) {  
                }
                
                @Override
                public void onActivityResumed(Activity activity) {
					// Set on both create and resume, so MyActivityManager holds the most recently
					// created or resumed activity; nothing clears it on pause or destroy.
					MyActivityManager.getInstance().setCurrentActivity(activity);
                }
                
                @Override
                public void onActivityPaused(Activity activity) {
                }
                
                @Override
                public void onActivityDestroyed(Activity activity) {
                }
                
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                	MyActivityManager.getInstance().setCurrentActivity(activity);
                }
            });
	}
	
	
	/**
	 * These hooks do nothing here; a subclass can override them.
	 */
	public void onBaseActivtiyResume(Activity activity){}
	public void onBaseActivtiyPause(Activity activity){}
	public void onBaseActivtiyStop(Activity activity){}
	public void onBaseActivtiyDestory(Activity activity){}
	public void onBaseActivtiyCreate(Activity activity){}
	
	public void initClientKey(){}

	public void initAction(){
		ActionConstans.initAction();
	}

	public AppNoticeDialogManager getAppNoticeDialogManager() {
		if(appNoticeDialogManager == null){
			appNoticeDialogManager = new AppNoticeDialogManager();
		}
		return appNoticeDialogManager;
	}


	public NoticeMsgManager getNoticeMsgManager(){
		if(mNoticeMsgManager == null){
			mNoticeMsgManager = new NoticeMsgManager();
		}
		return mNoticeMsgManager;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the secondary dex files before any class outside the main dex is loaded.
		MultiDex.install(this);
	}

	public void checkLanguage(){
		// Reads the key "LANGUAGE_<userId>". "LANGUAGE_ENGLISH" (case-insensitive) selects
		// English, any other non-empty value selects the device default, and an empty value leaves
		// the configuration unchanged.
		String language = SharedPreferencesUtils.getString("LANGUAGE_" + getCurrentUserId(),"");
		if(!StringUtils.isNullOrEmpty(language)){
			if(language.equalsIgnoreCase("LANGUAGE_ENGLISH")){
				Configuration config = this.getResources().getConfiguration();
				config.locale = Locale.ENGLISH;
				getResources().updateConfiguration(config, getResources().getDisplayMetrics());
			}
			else{
				Configuration config = this.getResources().getConfiguration();
				config.locale = Locale.getDefault();
				getResources().updateConfiguration(config, getResources().getDisplayMetrics());
			}
		}
	}

	public ShareManager getShareManager(){
		return new ShareManager();
	}

	public UpdateUserInfoManager getUpdateUserInfoManager() {
		if(updateUserInfoManager == null){
			updateUserInfoManager = new UpdateUserInfoManager();
		}
		return updateUserInfoManager;
	}
	
	public GiftCacheManager getGiftCacheManager() {
		// Returns null whenever the wallet feature is disabled, so callers must null-check the
		// result.
		if(!VAppConfigManager.getInstance().isWalletEnable()){
			return null;
		}
		if(giftCacheManager == null){
			giftCacheManager = new GiftCacheManager();
		}
		return giftCacheManager;
	}


	public AppLauncher getAppLauncher(){
		return new AppLauncher();

	}


	protected boolean checkCurrentProcess(){
		int pid = android.os.Process.myPid();
		ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		// the listed process with the current pid is compared with the package name
		List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
		if(processes != null) {
			for(ActivityManager.RunningAppProcessInfo process : processes) {
				if(process.pid == pid) {
					// Returns true only when this process's name equals the package name, that is,
					// the main process rather than a separate ":name" process.
					return getPackageName().equals(process.processName);
				}
			}
		}
		// Reached only when the current process is not listed.
		return true;
	}

	public AppUpgradeManager getAppUpgradeManager(){
		return new AppUpgradeManager();
	}

	protected void initHuaJiao(){

	}



	public IDialog getDefaultDialog(){
		return new VBaseDialog();
	}


	public long getCurrentUserOrgId() {
		// Zero is treated as not yet loaded, so a user with no stored organization triggers a
		// preference read on every call.
		if(currentUserOrgId == 0){
			currentUserOrgId = SharedPreferencesUtils.getLong("USER_ORG_ID_" + getCurrentUserId(),0);
		}
		return currentUserOrgId;
	}
	
	public void setCurrentUserOrgId(long currentUserOrgId) {
		// Ignored when no user object is held in memory.
		if(currentUser != null){
			this.currentUserOrgId = currentUserOrgId;
			// Zero is kept in memory but not persisted, so the stored value stays and is read back
			// on the next get. For example, setting 7 for user 42 writes USER_ORG_ID_42=7.
			if(currentUserOrgId != 0){
				SharedPreferencesUtils.setLong("USER_ORG_ID_" + getCurrentUserId(),this.currentUserOrgId);
			}
		}
	}
}
