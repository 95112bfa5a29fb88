/*
 * Maintains the conversation list: a background query loads up to conversationSize rows, pinned
 * ones first and then by last update, enriches each with unread count, banNotice and isTop flags
 * and group or PUBLICNO names, then caches the result in hisList and passes it to registered
 * listeners. Refresh requests that arrive while a query runs collapse into one follow-up query.
 * Draft edits and group syncs change the same rows or cache and notify listeners, while
 * deleteConversation removes from database and cache without notifying. clear cancels the running
 * query and drops listeners and cache.
 */
package com.dorlaria.chat.manager;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.j256.ormlite.stmt.QueryBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationManager {
	private long conversationSize = 100;
	/**
	 * isRefreshing is true while a query task runs; hasNextRefreshing records that a refresh was
	 * asked for meanwhile. Example: three requests during one running query still lead to a single
	 * follow-up query.
	 */
	private boolean isRefreshing = false;
	private boolean hasNextRefreshing = false;
	private List<MsgRefreshListener> msgRefreshListener = new ArrayList<>();
	private List<MpConversationHis> hisList;

	public void registerMsgRefreshListener(MsgRefreshListener listener) {
		if (!msgRefreshListenerRegisted(listener)) {
			msgRefreshListener.add(listener);
		}
	}

	/**
	 * Matches by identity, not equals, so registering the same listener object twice keeps one
	 * entry.
	 */
	private boolean msgRefreshListenerRegisted(Object object) {
		for (MsgRefreshListener testObject : msgRefreshListener) {
			if (testObject == object) {
				return true;
			}
		}
		return false;
	}

	public void unregisterMsgRefreshListener(MsgRefreshListener listener) {
		MsgRefreshListener testObject;
		for (int i = 0; i < msgRefreshListener.size(); i++) {
			testObject = msgRefreshListener.get(i);
			if (testObject == listener) {
				msgRefreshListener.remove(i);
				break;
			}
		}
	}

	private AsyGetConversationList asyGetConversationList;

	public void refreshConversationList() {
		if (!isRefreshing) {
			isRefreshing = true;
			asyGetConversationList = new AsyGetConversationList();
			asyGetConversationList.execute();
			// The flag is cleared because the query just started will read current data, which
			// covers any earlier pending request.
			this.hasNextRefreshing = false;
		} else {
			this.hasNextRefreshing = true;
		}
	}

	/**
	 * Called from onPostExecute after isRefreshing was reset, so requests queued during the
	 * finished query start exactly one new task.
	 */
	private void checkNextRefresh() {
		//若等待过程中有更新，则执行
		if (hasNextRefreshing) {
			isRefreshing = true;
			asyGetConversationList = new AsyGetConversationList();
			asyGetConversationList.execute();
			this.hasNextRefreshing = false;
		}
	}

	/**
	 * 获取草稿
	 */
	public String getDraft(String contactType, long contactId) {
		// A null type, a zero id or no stored row all give an empty string.
		if (contactType == null || contactId == 0) {
			return "";
		}
		MpConversationHis mpConversationHis = DbOperationUtils.getMpConversationHisByCId(contactType, contactId);
		if (mpConversationHis != null) {
			return mpConversationHis.draft;
		} else {
			return "";
		}
	}

	/**
	 * 1.新增一个草稿。
	 * 2.草稿为空：最后更新时间恢复为发送时间。
	 * 3.草稿不为空，且与之前的草稿一样：最后更新时间不做修改。
	 * 4.草稿不为空，且与之前的草稿不一样：最后更新时间修改为当前时间。
	 */
	public void updateDraft(String contactType, long contactId, String contactName, String contactAvatar, String moduleType, long specialFlag, String draft) {
		if (moduleType == null || contactId == 0 || draft == null || TextUtils.isEmpty(contactType)) {
			return;
		}
		MpConversationHis mpConversationHis = DbOperationUtils.getMpConversationHisByCId(contactType, contactId);
		// With no stored conversation and an empty draft there is nothing to save, so no row is
		// created.
		if (mpConversationHis == null && TextUtils.isEmpty(draft)) {
			return;
		}
		if (mpConversationHis == null) {
			mpConversationHis = getNewMpConversationHis(contactType, contactId, contactName, contactAvatar, moduleType, specialFlag, "", draft);
		} else {
			// Editing a draft clears noticeMsgId and updates only the name; the stored avatar is
			// kept.
			mpConversationHis.noticeMsgId = 0;
			mpConversationHis.contactName = contactName;
			if (!TextUtils.isEmpty(draft)) {
				if (!draft.equals(mpConversationHis.draft)) {
					mpConversationHis.lastUpdateDate = TimeUtils.newDate();
				}
			} else {
				mpConversationHis.lastUpdateDate = mpConversationHis.sendDate;
			}
			mpConversationHis.draft = draft;
		}
		if (mpConversationHis == null) {
			return;
		} else {
			// The row is queued as create-or-update, then a list refresh is requested so listeners
			// get a reloaded list.
			DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, mpConversationHis);
			refreshConversationList();
		}
	}

	public MpConversationHis getNewMpConversationHis(String contactType, long contactId, String contactName, String contactAvatar, String moduleType,
			long specialFlag, String displayText, String draft) {
		if (moduleType == null || contactId == 0) {
			return null;
		}
		MpConversationHis mpConversationHis = new MpConversationHis();
		// cId joins type and id, e.g. contactType "G" and contactId 42 give "G_42";
		// deleteConversation compares this key when clientId is empty.
		mpConversationHis.cId = contactType + "_" + contactId;
		mpConversationHis.msgId = 0;
		mpConversationHis.clientId = "";
		mpConversationHis.contactId = contactId;
		mpConversationHis.contactType = contactType;
		mpConversationHis.moduleType = moduleType;
		mpConversationHis.msgType = "TEXT";
		mpConversationHis.sendDate = TimeUtils.newDate();
		mpConversationHis.sendState = "NORMAL";
		mpConversationHis.specialFlag = specialFlag;
		mpConversationHis.displayText = displayText;
		mpConversationHis.contactAvatar = contactAvatar;
		mpConversationHis.contactName = contactName;
		mpConversationHis.draft = draft;
		mpConversationHis.lastUpdateDate = mpConversationHis.sendDate;
		boolean isTop = VPIMClient.getInstance().getIsMsgTop(mpConversationHis.contactId, mpConversationHis.contactType);
		mpConversationHis.isTop = isTop ? "Y" : "N";
		boolean banNotice = VPIMClient.getInstance().getMsgBanNotice(mpConversationHis.contactId, mpConversationHis.contactType);
		mpConversationHis.banNotice = banNotice ? "Y" : "N";
		// moduleType is matched ignoring case. GROUP takes name and avatar from the stored group
		// if found and noticeMsgId from getAtGroupMsgByGroupId or 0; SINGLE always replaces both
		// from the user info manager; PUBLICNO uses the stored app entry if any; other types keep
		// the values passed in.
		if (mpConversationHis.moduleType.equalsIgnoreCase("GROUP")) {
			MpGroups mpGroups = DbOperationUtils.getGroupsByGroupId(mpConversationHis.contactId);
			if (mpGroups != null) {
				mpConversationHis.contactAvatar = mpGroups.groupAvatar;
				mpConversationHis.contactName = mpGroups.groupName;
			}

			MpGroupMsgHis mpGroupMsgHis = DbOperationUtils.getAtGroupMsgByGroupId(mpConversationHis.contactId);
			if (mpGroupMsgHis != null) {
				mpConversationHis.noticeMsgId = mpGroupMsgHis.msgId;
			} else {
				mpConversationHis.noticeMsgId = 0;
			}

		} else if (mpConversationHis.moduleType.equalsIgnoreCase("SINGLE")) {
			mpConversationHis.contactAvatar = BaseApp.getInstance().getUserInfoManager().getAvatar(mpConversationHis.contactId);
			mpConversationHis.contactName = BaseApp.getInstance().getUserInfoManager().getName(mpConversationHis.contactId);
		} else if (mpConversationHis.moduleType.equalsIgnoreCase("PUBLICNO")) {
			MpAppHisV mpAppHisV = DbOperationUtils.getMpAppHisV(mpConversationHis.contactId);
			if (mpAppHisV != null) {
				mpConversationHis.contactAvatar = mpAppHisV.appLogo;
				mpConversationHis.contactName = mpAppHisV.appName;
			}
		}
		return mpConversationHis;
	}

	public void updateConversationHisAfterSyncGroup(List<MpGroups> lastGroupList) {
		if (lastGroupList == null || lastGroupList.size() == 0) {
			return;
		}
		if (this.hisList == null || this.hisList.size() == 0) {
			return;
		}
		MpConversationHis mpConversationHis;
		// Changes only the cached rows in memory, not the database. Each matched group is removed
		// from the caller's lastGroupList, so it updates at most one conversation and that list
		// shrinks.
		for (int i = 0; i < this.hisList.size(); i++) {
			mpConversationHis = this.hisList.get(i);
			if (mpConversationHis.moduleType.equalsIgnoreCase("GROUP")) {
				for (int j = 0; j < lastGroupList.size(); j++) {
					if (mpConversationHis.contactId == lastGroupList.get(j).groupId) {
						mpConversationHis.contactAvatar = lastGroupList.get(j).groupAvatar;
						mpConversationHis.contactName = lastGroupList.get(j).groupName;
						lastGroupList.remove(j);
						break;
					}
				}
			}
		}
		// Listeners receive the cached list itself, changed in place, not a new list.
		if (msgRefreshListener != null && msgRefreshListener.size() > 0) {
			for (int index = 0; index < msgRefreshListener.size(); index++) {
				msgRefreshListener.get(index).onRefreshFinish(this.hisList);
			}
		}
	}

	public void clear() {
		if (asyGetConversationList != null) {
			// cancel(true) may interrupt the query, and a cancelled AsyncTask does not run
			// onPostExecute, so the cache and listeners are not touched afterwards.
			asyGetConversationList.cancel(true);
		}
		hasNextRefreshing = false;
		msgRefreshListener = null;
		hisList = null;
		// Resetting the flag lets a later refresh start a new task.
		isRefreshing = false;
	}

	public void deleteConversation(MpConversationHis mpConversationHis) {
		if (mpConversationHis == null) {
			return;
		}
		// The database row is deleted even when no list is cached.
		DbOperationUtils.deleteConversation(mpConversationHis);
		if (this.hisList == null || this.hisList.size() == 0) {
			return;
		}
		MpConversationHis mpConversationHisTemp;
		for (int i = 0; i < this.hisList.size(); i++) {
			mpConversationHisTemp = this.hisList.get(i);
			// Only the first cached entry with the same clientId (ignoring case) is removed; with an
			// empty clientId the cId is compared instead.
			if (TextUtils.isEmpty(mpConversationHis.clientId) ? TextUtils.equals(mpConversationHis.cId, mpConversationHisTemp.cId)
					: mpConversationHis.clientId.equalsIgnoreCase(mpConversationHisTemp.clientId)) {
				this.hisList.remove(i);
				break;
			}
		}
	}

	class AsyGetConversationList extends AsyncTask<Integer, Object, List<MpConversationHis>> {

		@Override
		protected List<MpConversationHis> doInBackground(Integer... params) {
			// Builds a new list on the background thread; the shared list is replaced on the main
			// thread. If the query throws, the list stays empty rather than null.
			List<MpConversationHis> hisList = new ArrayList<>();
			try {
				// Without a DAO manager the task returns null, so onPostExecute stores null in
				// hisList and passes null to listeners.
				if (BaseApp.getInstance().getDaoManager() == null) {
					return null;
				}
				QueryBuilder<MpConversationHis, Long> queryBuilder = BaseApp.getDao(MpConversationHis.class).queryBuilder();
				// Rows with the stored IS_TOP value 'Y' come first, then the rest by
				// LAST_UPDATE_DATE descending, capped at conversationSize. isTop is recomputed
				// below, so the order follows the stored value, not the recomputed one.
				hisList = queryBuilder.orderByRaw("IS_TOP is 'Y' desc").orderBy("LAST_UPDATE_DATE", false).limit(conversationSize).query();
			} catch (Exception e) {
				e.printStackTrace();
			}
			VPIMClient client = VPIMClient.getInstance();
			if (hisList != null && hisList.size() > 0) {
				for (int i = 0; i < hisList.size(); i++) {
					MpConversationHis mpConversationHis = hisList.get(i);
					// Unread count, banNotice and isTop are recomputed for every row on each
					// refresh instead of being taken from the table.
					mpConversationHis.newmsgCount = VPIMClient.getInstance().getChatMouduleTypeManager().getUnReadCount(mpConversationHis.contactId,
							mpConversationHis.moduleType);
					boolean banNotice = client.getMsgBanNotice(mpConversationHis.contactId, mpConversationHis.contactType);
					mpConversationHis.banNotice = banNotice ? "Y" : "N";
					boolean isTop = client.getIsMsgTop(mpConversationHis.contactId, mpConversationHis.contactType);
					mpConversationHis.isTop = isTop ? "Y" : "N";
					if (mpConversationHis.moduleType.equalsIgnoreCase("GROUP")) {
						MpGroups mpGroups = DbOperationUtils.getGroupsByGroupId(mpConversationHis.contactId);
						if (mpGroups != null) {
							mpConversationHis.contactAvatar = mpGroups.groupAvatar;
							mpConversationHis.contactName = mpGroups.groupName;
						}
					}
					if (mpConversationHis.moduleType.equalsIgnoreCase("PUBLICNO")) {
						MpAppHisV mpAppHisV = DbOperationUtils.getMpAppHisV(mpConversationHis.contactId);
						if (mpAppHisV != null) {
							mpConversationHis.contactAvatar = mpAppHisV.appLogo;
							mpConversationHis.contactName = mpAppHisV.appName;
						}
					}
				}
			}
			return hisList;
		}

		@Override
		protected void onPostExecute(List<MpConversationHis> result) {
			// onPostExecute runs on the main thread, so hisList is replaced and listeners are
			// called there; isRefreshing is cleared only after every listener returns.
			hisList = result;
			if (msgRefreshListener != null && msgRefreshListener.size() > 0) {
				for (int index = 0; index < msgRefreshListener.size(); index++) {
					msgRefreshListener.get(index).onRefreshFinish(result);
				}
			}
			isRefreshing = false;
			//若等待过程中有更新，则执行
			checkNextRefresh();
			super.onPostExecute(result);
		}
	}

	public interface MsgRefreshListener {
		public void onRefreshFinish(List<MpConversationHis> list);
	}
}
