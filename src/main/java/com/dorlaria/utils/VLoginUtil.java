/*
 * Sets up and tears down a user session across the app-wide singletons. logout posts a
 * LogoutEvent, clears the current user and employee list, releases chat resources, stops push,
 * removes notifications and blanks the stored password. initLoginData sets up the per-user
 * database, records the user, queues the user data for storage, resumes pending uploads and starts
 * push. initDefaultLoginData only records the user and starts push.
 */
package com.dorlaria.utils;

import android.app.NotificationManager;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.dorlaria.app.BaseApp;
import com.dorlaria.atlas.PluginsApi;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.bean.LogoutEvent;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.manager.UserRequestManager;
import com.dorlaria.msg.GetuiPushService;
import com.dorlaria.msg.MyPushMessageService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录工具类
 *
 */
public class VLoginUtil {

	/**
	 * 退出登录
	 */
	public static void logout() { // 清空当前用户
		// The event is posted before the user is cleared, so subscribers delivered on the posting
		// thread can still read the current user.
		LogoutEvent event = new LogoutEvent();
		EventBus.getDefault().post(event);
		BaseApp.getInstance().setCurrentUser(null);
		BaseApp.getInstance().setCurrentEmployeeUserList(null);
		VPIMClient.getInstance().clear();// 释放消息资源
		// 退出时停止个推推送服务
		PushManager.getInstance().turnOffPush(BaseApp.getInstance().getApplicationInstance());
		// cancelAll removes every notification this app is showing, including any shown before
		// logout.
		NotificationManager notificationManager = (NotificationManager) BaseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		// Only the "userPwd" preference is blanked; other stored values stay.
		SharedPreferencesUtils.setString("userPwd", "");
		UserRequestManager.getInstance().setLoginState(false);//UserRequestManager 标记退出登录
	}

	/**
	 * 初始化用户登录信息
	 * 
	 * @param currentUser
	 * @param mExclusiveId
	 */
	public static void initLoginData(MpUsers currentUser, List<MpEmployeeUserV> mList, long mExclusiveId) {
		// With a null user nothing changes, so any earlier session state stays as it was.
		if (currentUser == null) {
			return;
		}
		// The DAO manager for this user id is set up before the DBSyncHandler pushes below queue
		// the user and employee list.
		BaseApp.getInstance().initDAOManager(currentUser.userId);
		BaseApp.getInstance().setCurrentUser(currentUser);
		BaseApp.getInstance().setCurrentEmployeeUserList(mList);
		// This is the first VAppConfigManager use on this path if the singleton does not exist
		// yet, which means both asset files are read here.
		if(VAppConfigManager.getInstance().isWalletEnable() && BaseApp.getInstance().getGiftCacheManager() != null){
			BaseApp.getInstance().getGiftCacheManager().queryGiftList();
		}
		// 初始化插件
		PluginsApi.getInstance();
		// 发送同步
		DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, currentUser);
		DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, mList);
		ClientIdGen.saveIdPrefix(mExclusiveId);

		// The root path is keyed by userCode and is set before loadPendingFiles resumes uploads.
		FilePathConstants.initRootPath(BaseApp.getInstance(), currentUser.userCode);
		// 继续上传未完成的文件
		UploadQueueMgr.getIntance().loadPendingFiles();
		
		// 初始化并监听及推送
		PushManager.getInstance().initialize(BaseApp.getInstance(), GetuiPushService.class);
		PushManager.getInstance().registerPushIntentService(BaseApp.getInstance(), MyPushMessageService.class);
		PushManager.getInstance().turnOnPush(BaseApp.getInstance().getApplicationInstance());
		VPIMClient.getInstance().getGroupManager().updateGroupList();

	}
	
	/**
	 * 初始化用户信息
	 * @param currentUser
	 */
	public static void initDefaultLoginData(MpUsers currentUser){
		// Unlike initLoginData, this sets up no database, employee list, sync or uploads.
		if (currentUser == null) {
			return;
		}
		BaseApp.getInstance().setCurrentUser(currentUser);
		// 初始化并监听及推送
		PushManager.getInstance().initialize(BaseApp.getInstance(), GetuiPushService.class);
		PushManager.getInstance().registerPushIntentService(BaseApp.getInstance(), MyPushMessageService.class);
		PushManager.getInstance().turnOnPush(BaseApp.getInstance().getApplicationContext());
	}
}
