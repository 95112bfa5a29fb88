/*
 * Manages chat groups on the client. It sends group requests (create, sync, allow-join, membership
 * check, preference query) through BaseApp.sendRequest and handles the replies in EventBus
 * subscriber methods. Those methods match RequestCompleteEvent or RequestErrorEvent by request
 * code. Replies update the local ORMLite tables and the conversation list, then go out to three
 * listener lists: group creation, group change and preference change. Each instance registers
 * itself on the default EventBus, so every subscriber method sees every posted event and must
 * filter by type and code. The last group sync time is stored per user, and the next sync sends
 * it.
 */
package com.dorlaria.chat.manager;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.android.volley.NoConnectionError;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroupPreference;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群组的管理类
 */
public class GroupManager {
	/**
	 * Reports the outcome of a create or allow-join request; returning true from either method
	 * stops the broadcast before it reaches listeners registered earlier.
	 */
	public interface GroupCreateListener{
		public boolean onGroupCreateSuccess(MpGroups group, List<MpGroupMembers> groupMembers);
		public boolean onGroupCreateFail(String msg);
	}

	/**
	 * Receives group list changes, exits and member counts; the broadcasts call every registered
	 * listener and ignore the boolean results.
	 */
	public interface GroupChangeListener{
		/**
		 * 群组发生变化，或者同步
		 * @return
		 */
		public boolean onGroupChange();

		/**
		 * 退出群
		 * @return
		 */
		boolean onGroupExit(MpGroups group);

		public  void onGroupMemberCountCallBack(int num);


	}
	
	/**
	 * Returning true stops broadcastGroupPrefChange before it reaches listeners registered
	 * earlier.
	 */
	public interface GroupPrefChangelistener{
		/**
		 * 群组属性发生变化
		 * @return
		 */
		public boolean onGroupPrefChange();
	}
	
	public interface CheckUserIsMemberListener{
		public void onCheckUserIsMember(boolean isMember,String memberStatus);
		public void onCheckUserIsMemberError(String errMsg);
	}
	
	/**
	 * Only one membership listener is held at a time; each checkUserIsMemberWithListener call
	 * replaces it, so the reply to an earlier check goes to whichever listener was set last.
	 */
	private CheckUserIsMemberListener checkUserIsMemberListener;
	/**
	 * Holds message histories, keyed by group id, for which checkGroups found no local group row;
	 * onEventSyncGroup passes them back through checkGroups after each sync reply.
	 */
	private LongSparseArray<MpGroupMsgHis> arrayMsgHis = new LongSparseArray<>();
	
	/**
	 * Each list holds a listener at most once, compared by reference; broadcasts walk it from the
	 * end, so the most recently registered listener is called first.
	 */
	private List<GroupCreateListener> groupCreatelistener;
	
	private List<GroupChangeListener> groupChangelistener;
	private List<GroupPrefChangelistener> groupPrefChangelistener;
	
	public GroupManager(){
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}
		groupCreatelistener = new ArrayList<>();
		groupChangelistener = new ArrayList<>();
		groupPrefChangelistener = new ArrayList<>();
	}
	
	
	/**
	 * 发送请求创建组织群或者个人群
	 * @param list 选择的联系人或者虚拟联系人
	 * @param groupType 群组类型
	 * @param orgId 组织群使用的组织ID，个人群使用当前用户的orgId
	 */
	public void createGroupWithUsers(List<SelectedModel> list,String groupType,long orgId){
		// 参数检查。
		if (VPIMClient.getInstance().getGroupManager().checkSelectContact4CreateGroup(list,groupType)){
			//用户
			List<MpUsers> usersList = new ArrayList<MpUsers>();
			
			//部门
			List<MpDepartments> depeList = new ArrayList<MpDepartments>();
			
			StringBuffer buffer = new StringBuffer();
			// The current user is inserted at index 0 only after validation, so
			// checkSelectContact4CreateGroup counts just the chosen contacts; the caller's list is
			// changed in place and must support add.
			SelectedModel selectedModel = new SelectedModel();
			selectedModel.setContactId(BaseApp.getCurrentUserId());
			selectedModel.setType("USER");
			selectedModel.setName(BaseApp.getInstance().getCurrentUser().userName);
			list.add(0,selectedModel);
			for(int i=0; i<list.size(); i++){
				SelectedModel m = list.get(i);
				// For personal groups only USER or EMP entries become members; any other entry,
				// including one with no type, is skipped entirely, so its name never reaches the
				// group name.
				if(groupType.equals("PERSONAL")){
					if(m.getType()==null || (!m.getType().equalsIgnoreCase("USER") && !m.getType().equalsIgnoreCase("EMP"))){
						continue;
					}
					MpUsers user = new MpUsers();
					user.userId = m.getContactId();
					usersList.add(user);
				}
				// For org groups USER/EMP entries become members and DEPT entries become
				// departments keyed by getModelId, not getContactId; an entry with a null type is
				// not skipped, so its name still joins the group name though it adds no member or
				// department.
				if(groupType.equals("ORG")){
					if(m.getType()!=null && !m.getType().equalsIgnoreCase("USER") && !m.getType().equalsIgnoreCase("EMP") && !m.getType().equalsIgnoreCase("DEPT")){
						continue;
					}
					if(m.getType()!=null && (m.getType().equalsIgnoreCase("USER")||m.getType().equalsIgnoreCase("EMP"))){
						MpUsers user = new MpUsers();
						user.userId = m.getContactId();
						usersList.add(user);
					}else if(m.getType()!=null && (m.getType().equalsIgnoreCase("DEPT"))){
						MpDepartments dept = new MpDepartments();
						dept.deptId = m.getModelId();
						dept.deptName = m.getName();
						depeList.add(dept);
					}
				}
				// Names stop being added once the name reaches 20 characters. Example: with 16
				// characters built, appending "Benjamin、" gives 25, which is cut to the first 19
				// characters plus "..." (22 in total). No later names fit, because the length is
				// now at least 20.
				if(buffer.length() < 20){
					if(!TextUtils.isEmpty(m.getName())){
						if(i==list.size()-1){
							buffer.append(m.getName());
						}else{
							buffer.append(m.getName()+"、");
						}
						
					}
					// Only the last name gets no separator. A trailing "、" left by skipped later
					// entries is removed after the loop.
					if(buffer.length()>20){
						buffer = new StringBuffer(buffer.subSequence(0, 19));
						buffer.append("...");
					}
				}
			}
			// For example "Ann、Bob、" becomes "Ann、Bob"; a name ending in "..." is left as it is.
			if(buffer.length()>0 && buffer.charAt(buffer.length()-1)=='、'){
				buffer.deleteCharAt(buffer.length()-1);
			}
			// Personal groups always use the current user's orgId, overriding the orgId argument.
			if(groupType.equals("PERSONAL")){
				orgId = BaseApp.getInstance().getCurrentUser().orgId;
			}
			// Arguments are alternating key/value pairs; the server reply arrives later in
			// onEventCreateGroupWithUser.
			BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_CREATEGROUPWITHUSER,new Object[]{"users",usersList,"depts",depeList,"groupType",groupType,"groupName",buffer.toString(),"userId",BaseApp.getCurrentUserId(),"orgId",orgId});
		}else{
			LogUtils.e("GroupManager.createGroupWithUsers.params list is enpty or groupType("+groupType + " is empty");
			// A failed check is reported to the create listeners at once, and no request is sent.
			broadcastGroupCreateFailResult(BaseApp.getInstance().getApplicationInstance().getString(R.string.chat_info_select_contact_error));
		}

		
	}
	
	
	
	
	/**
	 * Sends the sync time stored under a per-user key by the previous sync reply, or 0 when none
	 * is stored yet; onEventSyncGroup handles the reply and stores the new time.
	 */
	public void updateGroupList(){
		long lastVersion = SharedPreferencesUtils.getLong("SYNCGROUP.lastSyncTime_" + BaseApp.getCurrentUserId(), 0);
		BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_SYNCGROUP,new Object[]{"userId",BaseApp.getCurrentUserId(),"lastSyncTime",lastVersion});
	}

	/**
	 * The reply is handled in onEventAllowJoinGroup, which reports through the create listeners,
	 * not a separate callback.
	 */
	public void allowJoinGroup(long userId,long groupId){
		BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_ALLOWJOINGROUP,new Object[]{"userId",userId,"groupId",groupId});
	}
	
	private boolean isGroupCreateListenerRegisted(Object listener){
		for(GroupCreateListener l : groupCreatelistener ){
			if(l == listener)
				return true;
		}
		return false;
	}
	
	public void registerGroupCreateLsitener(GroupCreateListener listener){
		if(!isGroupCreateListenerRegisted(listener))
			groupCreatelistener.add(listener);
	}
	
	/**
	 * Removes only the first entry identical to the listener; a listener that was never registered
	 * is ignored.
	 */
	public void unregisterGroupCreateListener(GroupCreateListener listener){
		for(int i=0; i<groupCreatelistener.size(); i++){
			if(groupCreatelistener.get(i)==listener){
				groupCreatelistener.remove(i);
				break;
			}
		}
	}
	
	private boolean isGroupChangeListenerRegisted(Object listener){
		for(GroupChangeListener l : groupChangelistener ){
			if(l == listener)
				return true;
		}
		return false;
	}
	
	public void registerGroupChangeListener(GroupChangeListener listener){
		if(!isGroupChangeListenerRegisted(listener))
			groupChangelistener.add(listener);
	}
	
	public void unregisterGroupChangeListener(GroupChangeListener listener){
		for(int i=0; i<groupChangelistener.size(); i++){
			if(groupChangelistener.get(i)==listener){
				groupChangelistener.remove(i);
				break;
			}
		}
	}
	
	private boolean isGroupPrefChangeListenerRegisted(Object listener){
		for(GroupPrefChangelistener l : groupPrefChangelistener ){
			if(l == listener)
				return true;
		}
		return false;
	}
	
	public void registerGroupPrefChangeLsitener(GroupPrefChangelistener changelistener){
		if(!isGroupPrefChangeListenerRegisted(changelistener))
			groupPrefChangelistener.add(changelistener);
	}
	
	public void unregisterGroupPrefChangeListener(GroupPrefChangelistener changelistener){
		for(int i=0; i<groupPrefChangelistener.size(); i++){
			if(groupPrefChangelistener.get(i)==changelistener){
				groupPrefChangelistener.remove(i);
				break;
			}
		}
	}
	
	
	/**
	 * Has no threadMode, so EventBus's default posting mode runs it on the thread that posted the
	 * event, unlike the other handlers here, which run on the main thread; it handles only
	 * REQ_GROUPREQUEST_ALLOWJOINGROUP.
	 */
	@Subscribe
	public void onEventAllowJoinGroup(Object even){
		if(even instanceof RequestCompleteEvent){
			RequestCompleteEvent event = (RequestCompleteEvent)even;
			if(event.what == RequestEntryPoint.REQ_GROUPREQUEST_ALLOWJOINGROUP){
				HashMap resultMap = (HashMap)event.response;
				// The reply carries groupId, allowJoin and isMember ("Y"/"N"); the group itself comes from the local table.
				MpGroups group = resultMap != null && resultMap.get("groupId") != null ? DbOperationUtils.getGroupsByGroupId((Long) resultMap.get("groupId")) : null;
				// Success needs a local group row and allowJoin or isMember equal to "Y", ignoring
				// case; a missing groupId or a group not yet stored locally is reported as failure
				// even if the server allowed the join.
				if(group != null && ("Y".equalsIgnoreCase((String) resultMap.get("allowJoin")) || "Y".equalsIgnoreCase((String) resultMap.get("isMember")))){
					// An empty member list is passed because this reply carries no members.
					broadcastGroupCreateSuccessResult(group, new ArrayList<MpGroupMembers>());
				}else{
					broadcastGroupCreateFailResult(BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error_allow_join_group));
				}
			}
		}else if(even instanceof RequestErrorEvent){
			RequestErrorEvent event = (RequestErrorEvent)even;
			if(event.what == RequestEntryPoint.REQ_GROUPREQUEST_ALLOWJOINGROUP){
				// A connection failure gets the no-network text, then a blank message gets the
				// default text. The event object is changed in place, so any later subscriber
				// handling the same event sees the replaced message.
				if(event!=null&&event.exception != null&&event.exception instanceof NoConnectionError){
					event.errMsg=(BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork));
			    }
				if(event.errMsg==null||"".equals(event.errMsg.trim())){
					event.errMsg=(BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error_allow_join_group));
			    }
				broadcastGroupCreateFailResult(event.errMsg);
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventCreateGroupWithUser(Object object) {
		if(object instanceof RequestCompleteEvent){
			RequestCompleteEvent event = (RequestCompleteEvent)object;
			if(event.what == RequestEntryPoint.REQ_GROUPREQUEST_CREATEGROUPWITHUSER){
				HashMap resultMap = (HashMap)event.response;
				// A null or empty reply map counts as failure; otherwise group and members are
				// passed without checks, so either may be null if its key is absent.
				if(resultMap!=null && resultMap.size()>0){
					broadcastGroupCreateSuccessResult((MpGroups)resultMap.get("group"), (List<MpGroupMembers>)resultMap.get("members"));
				}else{
					broadcastGroupCreateFailResult(BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error_create_group_with_user));
				}
			}
		}else if(object instanceof RequestErrorEvent){
			RequestErrorEvent event = (RequestErrorEvent)object;
			if(event.what == RequestEntryPoint.REQ_GROUPREQUEST_CREATEGROUPWITHUSER){
				if(event!=null&&event.exception != null&&event.exception instanceof NoConnectionError){
					event.errMsg=(BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork));
			    }
				if(event.errMsg==null||"".equals(event.errMsg.trim())){
					event.errMsg=(BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error));
			    }
				broadcastGroupCreateFailResult(event.errMsg);
			}
		}
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventSyncGroup(Object object){
		if(object instanceof RequestCompleteEvent){
			RequestCompleteEvent event = (RequestCompleteEvent)object;
			if(event.what == RequestEntryPoint.REQ_GROUPREQUEST_SYNCGROUP){
				HashMap resultMap = (HashMap)event.response;
				// Order matters: conversations are updated first, then the new sync time is saved,
				// then held histories are rechecked, then invalid and removed groups are applied,
				// then listeners are told.
				if(resultMap!=null && resultMap.size()>0){
					List<MpGroups> groups = (List<MpGroups>)resultMap.get("groups");
					List<MpGroups> groupsOther = (List<MpGroups>)resultMap.get("invalideGroups");
					List<MpGroups> removeGroups = (List<MpGroups>)resultMap.get("removeGroups");
					//用同步到的群组更新会话列表
					VPIMClient.getInstance().getConversationListManger().updateConversationHisAfterSyncGroup(groups);
					
					// This value becomes the lastSyncTime sent by the next updateGroupList call.
					long time = (Long)resultMap.get("lastSyncTime");
					SharedPreferencesUtils.setLong("SYNCGROUP.lastSyncTime_"+BaseApp.getCurrentUserId(), time);
					
					//检查群组是否存在，如果不存在，先同步
					checkGroups(arrayMsgHis);
					arrayMsgHis.clear();
					
					// Each dispose method broadcasts on its own when its list is non-empty, so
					// listeners may get several onGroupChange calls for one sync.
					disposeInvalideGroups(groupsOther);
					disposeRemoveGroups(removeGroups);
					//刷新群组或讨论组列表
					if((groups!=null && groups.size()>0) || (groupsOther!=null && groupsOther.size()>0) || (removeGroups!=null && removeGroups.size()>0)){
						broadcastGroupChange();
					}
				}
			}
		}else if(object instanceof RequestErrorEvent){
			RequestErrorEvent event = (RequestErrorEvent)object;
			if(event.what == RequestEntryPoint.REQ_GROUPREQUEST_SYNCGROUP){
				if(event!=null&&event.exception != null&&event.exception instanceof NoConnectionError){
					event.errMsg=(BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork));
			    }
				if(event.errMsg==null || "".equals(event.errMsg.trim())){
					event.errMsg=(BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error_syncgroup));
			    }
				// Sync errors are only logged; no listener is notified.
				LogUtils.e(event.errMsg);
			}
		}
	}
	
	/**
	 * Splits histories by whether their group exists locally. Entries with a group row go to
	 * updateConversionData; the rest are stored in arrayMsgHis by groupId. updateGroupList then
	 * requests a sync, whose reply runs these stored entries through this method again. A null or
	 * empty array returns before any sync is requested.
	 */
	public void checkGroups(LongSparseArray msgHisArray){
		if(msgHisArray == null){
			return;
		}
		if(msgHisArray.size() == 0){
			return;
		}
		
		LongSparseArray newMsgHisArray = new LongSparseArray();
		for(int i = 0; msgHisArray != null && i< msgHisArray.size(); i++){
			// The raw array is expected to hold MpGroupMsgHis values; entries are stored again
			// under their own groupId, not under the array key.
			MpGroupMsgHis msgHis = (MpGroupMsgHis) msgHisArray.get(msgHisArray.keyAt(i));
			
			MpGroups mpGroups = DbOperationUtils.getGroupsByGroupId(msgHis.groupId);
			if(mpGroups != null){// 更改 会话列表
				newMsgHisArray.put(msgHis.groupId,msgHis);
			}else{
				arrayMsgHis.put(msgHis.groupId, msgHis);//群 或 讨论组不存在
			}
		}
		
		// Called even when no entry matched, in which case the array passed is empty.
		VPIMClient.getInstance().updateConversionData(newMsgHisArray);
		//通知去同步
		updateGroupList();
	}
	
	/**
	 * Copies the group name into the matching "GROUP" conversation row, queues the write through
	 * DBSyncHandler as create-or-update and refreshes the message list; nothing happens without
	 * such a row.
	 */
	public void updateGroupsName4ConversationList(MpGroups mpGroups) {
		if(mpGroups == null){
			return;
		}
		MpConversationHis his = DbOperationUtils.getMpConversationHisByCId("GROUP", mpGroups.groupId);
		if(his != null){
			his.contactName = mpGroups.groupName;
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE,his);
			VPIMClient.getInstance().refreshMessageList();
		}
	}
	
	/**
	 * Calls listeners newest first and stops at the first that returns true. Example: if A then B
	 * were registered and B returns true, A is never called.
	 */
	public void broadcastGroupCreateSuccessResult(MpGroups group, List<MpGroupMembers> groupMembers) {
		if(groupCreatelistener!=null && groupCreatelistener.size()>0){
			for(int i=groupCreatelistener.size()-1; i>=0; i--){
				boolean result = groupCreatelistener.get(i).onGroupCreateSuccess(group, groupMembers);
				if(result){
					break;
				}
			}
			
		}
	}

	/**
	 * Same order and stop rule as the success broadcast.
	 */
	public void broadcastGroupCreateFailResult(String error) {
		if(groupCreatelistener!=null && groupCreatelistener.size()>0){
			for(int i=groupCreatelistener.size()-1; i>=0; i--){
				boolean result = groupCreatelistener.get(i).onGroupCreateFail(error);
				if(result){
					break;
				}
			}
			
		}
	}
	/**
	 * Every listener is called, newest first; return values are ignored.
	 */
	public void broadcastGroupChange() {
		if(groupChangelistener!=null && groupChangelistener.size()>0){
			for(int i=groupChangelistener.size()-1; i>=0; i--){
				groupChangelistener.get(i).onGroupChange();
			}
			
		}
	}
	
	/**
	 * A null group is ignored; otherwise every change listener is told of the exit.
	 */
	public void broadcastGroupExit(MpGroups group) {
		if(group == null){
			return;
		}
		if(groupChangelistener!=null && groupChangelistener.size()>0){
			for(int i=groupChangelistener.size()-1; i>=0; i--){
				groupChangelistener.get(i).onGroupExit(group);
			}
		}
	}
	
	/**
	 * 根据群组ID检查当前用户是否在群组中
	 * @param userId
	 * @param groupId
	 */
	public void checkUserIsMemberWithListener(long userId,long groupId,CheckUserIsMemberListener listener){
		// The listener is stored after the request is sent; onEventUserIsMember delivers the reply
		// to it.
		BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_USERISMEMBER,new Object[]{"userId",userId,"groupId",groupId});
		this.checkUserIsMemberListener = listener;
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventUserIsMember(Object object){
		if(object instanceof RequestCompleteEvent){
			RequestCompleteEvent event = (RequestCompleteEvent) object;
			if(event.what == RequestEntryPoint.REQ_GROUPREQUEST_USERISMEMBER){
				HashMap resultMap = (HashMap)event.response;
				if(resultMap != null && resultMap.size()>0){
					String memberStatus = (String) resultMap.get("memberStatus");
					// Only "A", "I" and "N" produce a callback; an empty or any other status gives
					// the listener neither a result nor an error.
					if(!TextUtils.isEmpty(memberStatus) && memberStatus.equals("A")){// 正常群成员
						if(checkUserIsMemberListener != null){
							checkUserIsMemberListener.onCheckUserIsMember(true,memberStatus);
						}
					}else if(!TextUtils.isEmpty(memberStatus) && memberStatus.equals("I")){// 被踢出群
						if(checkUserIsMemberListener != null){
							checkUserIsMemberListener.onCheckUserIsMember(false,memberStatus);
						}
						// Removal from the group and dissolution also trigger a change broadcast,
						// through the group manager held by VPIMClient, so group lists can
						// refresh.
						VPIMClient.getInstance().getGroupManager().broadcastGroupChange();
					}else if(!TextUtils.isEmpty(memberStatus) && memberStatus.equals("N")){//群被解散
						if(checkUserIsMemberListener != null){
							checkUserIsMemberListener.onCheckUserIsMember(false,memberStatus);
						}
						VPIMClient.getInstance().getGroupManager().broadcastGroupChange();
					}
				}else{
					// A null or empty reply map is reported as an error with fixed text.
					if(checkUserIsMemberListener != null){
						checkUserIsMemberListener.onCheckUserIsMemberError("can't get the member status");
					}
				}
			}
		}else if(object instanceof RequestErrorEvent){
			RequestErrorEvent event = (RequestErrorEvent)object;
			if(event.what == RequestEntryPoint.REQ_GROUPREQUEST_USERISMEMBER){
				if(event!=null&&event.exception != null&&event.exception instanceof NoConnectionError){
					event.errMsg=(BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork));
			    }
				if(event.errMsg==null || event.errMsg.trim().length()==0){
					event.errMsg=(BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error));
				}
				if(checkUserIsMemberListener!=null){
					checkUserIsMemberListener.onCheckUserIsMemberError(event.errMsg);
				}
			}
		}
	}
	
	/**
	 * A null or empty key falls back to the two-argument overload, which sends the request with no
	 * key.
	 */
	public void queryUserGroupPreferences(long userId,long groupId,String key){
		if(!StringUtils.isNullOrEmpty(key)){
			BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCES,new Object[]{"userId",userId,"groupId",groupId,"key",key});
		}else{
			queryUserGroupPreferences(userId,groupId);
		}
    }
	
	
	public void queryUserGroupPreferences(long userId,long groupId){
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCES,new Object[]{"userId",userId,"groupId",groupId});
    }
	
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onQueryUserGroupPreferencesEven(Object object){
		if(object instanceof RequestCompleteEvent){
			RequestCompleteEvent event = (RequestCompleteEvent)object;
			if(event.what == RequestEntryPoint.REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCES){
				HashMap resultMap = (HashMap)event.response;
				if(resultMap!=null && resultMap.size()>0){
					List<MpGroupPreference> preferences = (List<MpGroupPreference>)resultMap.get("preferences");
					if(preferences != null && preferences.size()>0){
						
						for(int index = 0;index < preferences.size(); index++){
							MpGroupPreference preference = preferences.get(index);
							// Preferences lacking a clientId get one from ClientIdGen for the
							// current user before the list is written.
							if(preference != null && StringUtils.isNullOrEmpty(preference.clientId)){
								preference.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
							}
						}
						
						List<MpGroupPreference> mpGroupPreferences = preferences;
						// Saves, refreshes the message list, then notifies preference listeners,
						// in that order; an empty preference list skips all three.
						DbOperationUtils.saveListData2DataBase(mpGroupPreferences);
						VPIMClient.getInstance().refreshMessageList();
						
						broadcastGroupPrefChange();
					}
				}else{
					LogUtils.e("queryUserGroupPreferences error");
				}
			}
		}else if(object instanceof RequestErrorEvent){
			RequestErrorEvent event = (RequestErrorEvent) object;
			if(event.what == RequestEntryPoint.REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCES){
				if(event!=null&&event.exception != null&&event.exception instanceof NoConnectionError){
					event.errMsg=(BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork));
			    }
				if(event.errMsg==null || event.errMsg.trim().length()==0){
					event.errMsg=(BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error));
				}
				// Preference query errors are only logged.
				LogUtils.e(event.errMsg);
			}
		}
	}
	
	/**
	 * 处理失效的群
	 * @param groupsOther
	 */
	protected void disposeInvalideGroups(List<MpGroups> groupsOther) {
		
		// Applies invalid groups in one transaction. Existing rows take status, name and avatar
		// from the server copy and are updated; unknown groups are inserted with
		// createIfNotExists. Any exception rolls back, and the broadcast runs whether or not the
		// commit succeeded.
		if(groupsOther!=null && groupsOther.size()!=0){
			AndroidDatabaseConnection connection = null;
			try {
				// The second argument opens the connection read-write; auto-commit is turned off
				// so all updates commit together.
				connection = new AndroidDatabaseConnection(BaseApp.getInstance().getDaoManager().getWritableDatabase(), true);
				connection.setAutoCommit(false);
				Dao myMpGroupsDao = BaseApp.getInstance().getDaoManager().getDao(MpGroups.class);
				for(MpGroups groups : groupsOther){
					MpGroups mpGroups =DbOperationUtils.getGroupsByGroupId(groups.groupId);
					if(mpGroups != null){
						mpGroups.groupStatus = groups.groupStatus;
						mpGroups.groupName = groups.groupName;
						mpGroups.groupAvatar = groups.groupAvatar;
						mpGroups.groupStatus = groups.groupStatus;
						myMpGroupsDao.update(mpGroups);
					}else{
						myMpGroupsDao.createIfNotExists(groups);
					}
				}
				connection.commit(null);
				connection.setAutoCommit(true);
			} catch (Exception e) {
				e.printStackTrace();
				if(connection != null){
					try {
						connection.rollback(null);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
			broadcastGroupChange();
		}
	}


	/**
	 * 处理删除的群
	 * @param groups
	 */
	protected void disposeRemoveGroups(List<MpGroups> groups) {
		// Deletes every listed group row in one transaction, rolling back on any exception;
		// listeners are told whether or not the commit succeeded.
		if(groups!=null && groups.size()!=0){
			AndroidDatabaseConnection connection = null;
			try {
				connection = new AndroidDatabaseConnection(BaseApp.getInstance().getDaoManager().getWritableDatabase(), true);
				connection.setAutoCommit(false);
				Dao myMpGroupsDao = BaseApp.getInstance().getDaoManager().getDao(MpGroups.class);
				for(MpGroups group : groups){
					// ORMLite's delete by entity matches on the id field, so the server copies
					// need only carry the group id.
					myMpGroupsDao.delete(group);
				}
				connection.commit(null);
				connection.setAutoCommit(true);
			} catch (Exception e) {
				e.printStackTrace();
				if(connection != null){
					try {
						connection.rollback(null);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
			broadcastGroupChange();
		}
	}

	/**
	 * 检查创建的参数
	 * @param list
	 * @param groupType
	 * @return
	 */
	public boolean checkSelectContact4CreateGroup(List<SelectedModel> list, String groupType) {
		// A null or empty list or a blank group type fails at once.
		if(list == null || list.isEmpty() || StringUtils.isNullOrEmpty(groupType)){
			return false;
		}
		if("ORG".equalsIgnoreCase(groupType)){
			boolean enoughMembers = false;
			int userCount = 0;
			for(int i=0; i<list.size(); i++){
				SelectedModel m = list.get(i);
				if(groupType.equals("PERSONAL")){// 个人群
					if(m.getType()!=null && (m.getType().equalsIgnoreCase("USER")||
							m.getType().equalsIgnoreCase("EMP"))){
						userCount++;
						if(userCount > 1){
							enoughMembers = true;
							break;
						}
					}
				}
				if(groupType.equals("ORG")){
					if(m.getType()!=null && (m.getType().equalsIgnoreCase("USER")||
							m.getType().equalsIgnoreCase("EMP")||
							m.getType().equalsIgnoreCase("DEPT"))){
						if(m.getType()!=null && (m.getType().equalsIgnoreCase("USER")||
								m.getType().equalsIgnoreCase("EMP"))){
							userCount++;
							if(userCount > 1){
								enoughMembers = true;
								break;
							}
						}else if(m.getType()!=null && (m.getType().equalsIgnoreCase("DEPT"))){
							enoughMembers = true;
							break;
						}
					}
				}
			}
			// ORG passes after one DEPT entry or a second USER/EMP entry. Examples: [USER, EMP]
			// passes, [USER] fails, [USER, DEPT] passes. Since the current user is not yet in the
			// list, one chosen colleague alone is not enough.
			return enoughMembers || userCount > 1;
		}else if("PERSONAL".equalsIgnoreCase(groupType)){
			// PERSONAL needs at least two entries of any type.
			return list != null && list.size() >= 2;
		}
		// Any other non-empty group type passes without checks.
		return true;
	}

	/**
	 * Calls listeners newest first and stops at the first that returns true.
	 */
	public void broadcastGroupPrefChange() {
		if(groupPrefChangelistener!=null && groupPrefChangelistener.size()>0){
			for(int i=groupPrefChangelistener.size()-1; i>=0; i--){
				boolean result = groupPrefChangelistener.get(i).onGroupPrefChange();
				if(result){
					break;
				}
			}
			
		}
	}

	public void getGroupMemberCount() {
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onGetGroupMemberCountEven(Object object){
		if(object instanceof RequestCompleteEvent){
			RequestCompleteEvent event = (RequestCompleteEvent)object;
			if(event.what == RequestEntryPoint.REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCES){
				HashMap resultMap = (HashMap)event.response;
				if(resultMap!=null && resultMap.size()>0){
					int count = 0;
					broadcastGroupMemberCountCallBack(count);
				}else{
					LogUtils.e("getGroupMemberCount error");
				}
			}
		}else if(object instanceof RequestErrorEvent){
			RequestErrorEvent event = (RequestErrorEvent) object;
			if(event.what == RequestEntryPoint.REQ_GROUPREQUEST_QUERYUSERGROUPPREFERENCES){
				if(event!=null&&event.exception != null&&event.exception instanceof NoConnectionError){
					event.errMsg=(BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork));
            	}
				if(event.errMsg==null || event.errMsg.trim().length()==0){
					event.errMsg=(BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error));
				}
			}
		}
	}

	/**
	 * Passes the count to every change listener, newest first, ignoring return values.
	 */
	public void broadcastGroupMemberCountCallBack(int count){
		if(groupChangelistener!=null && groupChangelistener.size()>0){
			for(int i=groupChangelistener.size()-1; i>=0; i--){
				groupChangelistener.get(i).onGroupMemberCountCallBack(count);
			}
		}
	}
}
