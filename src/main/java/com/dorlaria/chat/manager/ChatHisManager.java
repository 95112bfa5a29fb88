/*
 * Loads one conversation's message history (chosen by moduleType and contactId) from the local
 * database on AsyncTask background threads and hands each batch to the listener on the UI thread.
 * The loaded rows form a window between earliestRowId and lastestRowId. Each task seeds the window
 * edges from the database when they are still 0, queries rows relative to an edge, and then moves
 * that edge. Older pages move earliestRowId down, new-message loads and addNewMsg move
 * lastestRowId up, and jump-to-message loads set earliestRowId to the target row. showMoreHisDate
 * and showNewHisDate mark which messages show a time header, and they share showTime across calls.
 */
package com.dorlaria.chat.manager;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IChatLoadHisMsgListaner;
import com.dorlaria.chat.util.MsgHisDBUtils;
import com.dorlaria.chat.util.MsgHisDBUtils.CompareType;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 消息内容的管理者，功能包括消息加载<br/>
 */
public class ChatHisManager {
	/**
	 * Selects the entity class through getMouduleClass and the query branch: "SINGLE" and
	 * "PUBLICNO" match FROM_ID/TO_ID pairs, and "GROUP" matches GROUP_ID. A null or empty value
	 * makes every loader task return null.
	 */
	protected String moduleType;// 消息模块类型

	/**
	 * A value of 0 makes every loader task return null before touching the database.
	 */
	protected long contactId;

	/**
	 * Upper edge of the loaded window, where 0 means not yet known. Tasks seed it from
	 * getConversationMsgHisRowId(..., true), and LoadNewMsgAsyncTask and addNewMsg only move it
	 * after that.
	 */
	protected long lastestRowId = 0;
	/**
	 * Lower edge of the loaded window. Each older page moves it down, and the at-message and
	 * appointed-message loads set it to the row of the target message.
	 */
	protected long earliestRowId = 0;

	/**
	 * Set once in the constructor and reset to 0 by clear. isHasMoreHis compares earliestRowId
	 * against it.
	 */
	protected long firstMsgRowId = 0;

	/**
	 * Only LoadHisMsgAsyncTask passes this as a limit. New-message and range loads pass 0.
	 */
	protected long pageSize = 20; // 用于加载 一页的条数

	/**
	 * The code divides the gap between neighbouring messages by 1000 and compares it with this
	 * value as it stands. A 90000 ms gap becomes 90, which is compared with 60000.
	 */
	protected long intervalTime = 60 * 1000;// 控制卡片相邻显示的分隔
	/**
	 * Send date of the last message marked "Y". It is kept between calls so showNewHisDate can
	 * continue from the last shown header.
	 */
	protected Date showTime;// 记录上次显示的时间
	/**
	 * Compared in milliseconds with the time since showTime. A message 300001 ms after the last
	 * header gets a header of its own.
	 */
	protected long intervalContinuationTime = 60 * 1000 * 5;// 超过5分钟，强制显示
	// 用于消息加载的回调接口
	protected IChatLoadHisMsgListaner chatLoadHisMsgListaner = null;

	/**
	 * Kept so clear can cancel them. Starting a new load replaces the reference without cancelling
	 * the earlier task.
	 */
	protected LoadHisMsgAsyncTask mLoadHisMsgAsyncTask = null;
	protected LoadNewMsgAsyncTask mLoadNewMsgAsyncTask = null;

	/**
	 * firstMsgRowId is queried synchronously here, on the caller's thread.
	 */
	public ChatHisManager(String moduleType, long contactId, IChatLoadHisMsgListaner chatLoadHisMsgListaner) {
		this.moduleType = moduleType;
		this.contactId = contactId;
		this.chatLoadHisMsgListaner = chatLoadHisMsgListaner;

		firstMsgRowId = getFirstMsgRowId();
	}

	/**
	 * 加载更多历史消息
	 */
	public void loadMoreHis() {
		// A fresh task is needed on every call because an AsyncTask instance runs only once. With
		// no argument isEquals stays false, so the query uses LT and leaves out the row at
		// earliestRowId.
		mLoadHisMsgAsyncTask = new LoadHisMsgAsyncTask();
		mLoadHisMsgAsyncTask.execute();
	}

	/**
	 * 加载最新历史消息
	 */
	public void loadNewHis() {
		// With no argument the query uses GT, so only rows after lastestRowId are returned.
		mLoadNewMsgAsyncTask = new LoadNewMsgAsyncTask();
		mLoadNewMsgAsyncTask.execute();
	}

	/**
	 * Returns null when the module or contact is missing, and otherwise a new empty list.
	 */
	public List<AbstractMsgHis> loadUnredHis() {
		if (TextUtils.isEmpty(moduleType) || contactId == 0) {
			return null;
		}

		List<AbstractMsgHis> msgHisList = new ArrayList<AbstractMsgHis>();

		return msgHisList;
	}

	/**
	 * Resolves the entity class for moduleType and asks BaseApp's DAO for a builder. Any exception
	 * yields null, so callers must check for null.
	 */
	protected QueryBuilder getBuilder() {
		if (moduleType == null) {
			return null;
		}
		QueryBuilder queryBuilder = null;
		Class<?> class_ = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(moduleType);
		
		try {
			queryBuilder = BaseApp.getDao(class_).queryBuilder();
		} catch (Exception e) {
			queryBuilder = null;
		}
		return queryBuilder;
	}

	/**
	 * Walks the list in order and sets isShowDate to "Y" on the first dated message. It also sets
	 * "Y" on a day change, when more than intervalContinuationTime ms have passed since showTime,
	 * or when the gap to the previous message divided by 1000 exceeds intervalTime; otherwise it
	 * sets "N". Example with messages at 10:00, 10:03 and 10:06 on one day: 10:00 gets "Y". 10:03
	 * gets "N" because 180000 is not over 300000. 10:06 gets "Y" because 360000 is over 300000.
	 */
	public void showMoreHisDate(List<AbstractMsgHis> msgDataList) {
		if (msgDataList == null || msgDataList.size() == 0) {
			return;
		}

		String day = null;
		// The day key is the formatted text up to and including its first space, the "yyyy-MM-dd "
		// part. Because the hour is cut off, the hour pattern does not affect it.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		if (msgDataList != null) {

			for (int i = 0; i < msgDataList.size(); i++) {
				// A message with no date keeps its isShowDate unchanged. If the first message has
				// none, day stays null, so the next dated message counts as a day change and gets
				// "Y".
				if (msgDataList.get(i).sendDate == null) {
					continue;
				}
				if (i == 0) {
					msgDataList.get(0).isShowDate = "Y";

					day = sdf.format(msgDataList.get(0).sendDate).substring(0,
							sdf.format(msgDataList.get(0).sendDate).indexOf(" ") + 1);
					showTime = msgDataList.get(0).sendDate;

				}
				if (i > 0 && i < msgDataList.size()) {
					String rightCurrentDay = sdf.format(msgDataList.get(i).sendDate).substring(0,
							sdf.format(msgDataList.get(i).sendDate).indexOf(" ") + 1);// 当前

					if (!rightCurrentDay.equals(day)) {// 跨天
						msgDataList.get(i).isShowDate = "Y";
						showTime = msgDataList.get(i).sendDate;
						day = rightCurrentDay;
					} else if ((msgDataList.get(i).sendDate.getTime() - showTime.getTime() > intervalContinuationTime)
							&& msgDataList.get(i).sendDate != null) {// 超过5分钟
						msgDataList.get(i).isShowDate = "Y";
						showTime = msgDataList.get(i).sendDate;

					} else if (msgDataList.get(i).sendDate != null && msgDataList.get(i - 1).sendDate != null
							&& ((msgDataList.get(i).sendDate.getTime() - msgDataList.get(i - 1).sendDate.getTime())
									/ 1000 > intervalTime)) {// 没有跨天+5分钟+超过一次时间
						msgDataList.get(i).isShowDate = "Y";// 下次显示
						showTime = msgDataList.get(i).sendDate;
					} else {
						if (msgDataList.get(i).sendDate != null && msgDataList.get(i - 1).sendDate != null) {
							msgDataList.get(i).isShowDate = "N";
						}
					}

				}
			}
		}
	}

	/**
	 * Marks newly appended messages, continuing from the showTime and day left by the previous
	 * marking instead of starting over.
	 */
	public void showNewHisDate(List<AbstractMsgHis> msgDataList) {
		if (msgDataList == null || msgDataList.size() == 0) {
			return;
		}

		// 如果之前没有数据的话,则按照之前没有数据的情况进行处理
		if (showTime == null) {
			showMoreHisDate(msgDataList);
			return;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		// The day is taken from showTime, so a first new message on another day gets a header.
		String day = sdf.format(showTime).substring(0, sdf.format(showTime).indexOf(" ") + 1);
		if (msgDataList == null || msgDataList.isEmpty()) {
			return;

		}

		for (int i = 0; i < msgDataList.size(); i++) {
			if (msgDataList.get(i).sendDate == null) {
				continue;
			}

			if (i < 0 || i >= msgDataList.size()) {
				continue;
			}

			String rightCurrentDay = sdf.format(msgDataList.get(i).sendDate).substring(0,
					sdf.format(msgDataList.get(i).sendDate).indexOf(" ") + 1);// 当前

			if (!rightCurrentDay.equals(day)) {// 跨天
				msgDataList.get(i).isShowDate = "Y";
				showTime = msgDataList.get(i).sendDate;
				day = rightCurrentDay;
			} else if ((msgDataList.get(i).sendDate.getTime() - showTime.getTime() > intervalContinuationTime)) {// 超过5分钟
				msgDataList.get(i).isShowDate = "Y";
				showTime = msgDataList.get(i).sendDate;

			} else {

				// position > 0 is false for both i = 0 and i = 1, so both of those measure their
				// gap from showTime instead of from the previous message.
				int position = i - 1;
				if (position > 0) {
					if (msgDataList.get(i).sendDate == null || msgDataList.get(position).sendDate == null) {
						continue;
					}
					long delaTime = msgDataList.get(i).sendDate.getTime()
							- msgDataList.get(position).sendDate.getTime();

					if (delaTime / 1000 > intervalTime) {// 没有跨天+5分钟+超过一次时间
						msgDataList.get(i).isShowDate = "Y";// 下次显示
						showTime = msgDataList.get(i).sendDate;
					} else {
						msgDataList.get(i).isShowDate = "N";
					}

				} else {
					if (msgDataList.get(i).sendDate == null || showTime == null) {
						continue;
					}
					long delaTime = msgDataList.get(i).sendDate.getTime() - showTime.getTime();

					if (delaTime / 1000 > intervalTime) {// 没有跨天+5分钟+超过一次时间
						msgDataList.get(i).isShowDate = "Y";// 下次显示
						showTime = msgDataList.get(i).sendDate;
					} else {
						msgDataList.get(i).isShowDate = "N";
					}

				}

			}

		}
	}

	/**
	 * msgId is boxed to a Long, and LoadAtMsgAsyncTask casts params[0] back.
	 */
	public void loadAtMessage(long msgId) {
		new LoadAtMsgAsyncTask().execute(msgId);
	}

	public void loadAppointedMsg(String appointedClientId) {
		new LoadAppointedMsgAsyncTask().execute(appointedClientId);
	}

	/**
	 * Returns msgStamp of the unread message with the highest MSG_ID in this conversation, among
	 * those with a non-null MSG_STAMP and MSG_ID not 0. The or of two ands matches both directions
	 * between the contact and the current user. It returns 0 when the builder is null, no row
	 * matches, or the query throws.
	 */
	public long getUnreadMsgStamp() {
		long result = 0;
		QueryBuilder queryBuilder = getBuilder();
		if (queryBuilder == null) {
			return result;
		}

		Where where = queryBuilder.where();
		AbstractMsgHis abstractMsgHis = null;
		try {
			if (moduleType.equals("SINGLE")
					|| moduleType.equals("PUBLICNO")) {
				where.or(where.and(where.eq("FROM_ID", contactId), where.eq("TO_ID", BaseApp.getCurrentUserId())),
						where.and(where.eq("FROM_ID", BaseApp.getCurrentUserId()), where.eq("TO_ID", contactId))).and()
						.eq("IS_READ", "N").and().isNotNull("MSG_STAMP").and().ne("MSG_ID", 0);
			} else if (moduleType.equals("GROUP")) {
				where.eq("GROUP_ID", contactId).and().eq("IS_READ", "N").and()
						.isNotNull("MSG_STAMP").and().ne("MSG_ID", 0);
			}
			abstractMsgHis = (AbstractMsgHis) queryBuilder.orderBy("MSG_ID", false).queryForFirst();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (abstractMsgHis != null && abstractMsgHis.msgId > 0) {
			result = abstractMsgHis.msgStamp;
		}
		return result;
	}

	/**
	 * Same query as getUnreadMsgStamp without the IS_READ filter. Only SQLException is caught
	 * here, so other exceptions reach the caller.
	 */
	public long getUnreadMsgStampForDestory() {
		long result = 0;
		QueryBuilder queryBuilder = getBuilder();
		if (queryBuilder == null) {
			return result;
		}

		Where where = queryBuilder.where();
		AbstractMsgHis abstractMsgHis = null;
		try {
			if (moduleType.equals("SINGLE")
					|| moduleType.equals("PUBLICNO")) {
				where.or(where.and(where.eq("FROM_ID", contactId), where.eq("TO_ID", BaseApp.getCurrentUserId())),
						where.and(where.eq("FROM_ID", BaseApp.getCurrentUserId()), where.eq("TO_ID", contactId))).and()
						.isNotNull("MSG_STAMP").and().ne("MSG_ID", 0);
			} else if (moduleType.equals("GROUP")) {
				where.eq("GROUP_ID", contactId).and().isNotNull("MSG_STAMP").and()
						.ne("MSG_ID", 0);
			}
			abstractMsgHis = (AbstractMsgHis) queryBuilder.orderBy("MSG_ID", false).queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (abstractMsgHis != null && abstractMsgHis.msgId > 0) {
			result = abstractMsgHis.msgStamp;
		}
		return result;
	}

	/**
	 * 加载指定消息的附近消息
	 * 
	 * @param appointedClientId
	 */
	public void loadAppointedClientId(final String appointedClientId) {

		// Moves both edges onto the row of appointedClientId, loads every row from it upward (GE,
		// limit 0), then moves lastestRowId to the last row returned. The result goes to
		// onLoadAppointedMsgFinish, the same callback LoadAppointedMsgAsyncTask uses. clear cannot
		// cancel this task because no reference to it is kept.
		new AsyncTask<Object, Object, List<AbstractMsgHis>>() {

			@Override
			protected List<AbstractMsgHis> doInBackground(Object... params) {

				if (StringUtils.isNullOrEmpty(appointedClientId)) {
					return null;
				}

				// 获取消息的ROWID
				lastestRowId = earliestRowId = MsgHisDBUtils.getMsgHisRowId(moduleType, appointedClientId);

				if (lastestRowId <= 0) {
					return null;
				}

				List<AbstractMsgHis> msgHisList = MsgHisDBUtils.getMsgHisListByRowId(moduleType, contactId,
						lastestRowId, 0, CompareType.GE, false, null);
				if (msgHisList != null && msgHisList.size() > 0) {
					lastestRowId = msgHisList.get(msgHisList.size() - 1).rowid;
				}

				return msgHisList;
			}

			@Override
			protected void onPostExecute(List<AbstractMsgHis> result) {
				super.onPostExecute(result);
				if (chatLoadHisMsgListaner != null) {
					chatLoadHisMsgListaner.onLoadAppointedMsgFinish(result);
				}
			}

		}.execute();
	}

	/**
	 * Zeroing the edges makes the next task reseed them from the database. showTime is not reset,
	 * so later header marking still continues from it.
	 */
	public void clear() {

		lastestRowId = 0;
		earliestRowId = 0;

		firstMsgRowId = 0;

		if (mLoadNewMsgAsyncTask != null) {
			mLoadNewMsgAsyncTask.cancel(true);
			mLoadNewMsgAsyncTask = null;
		}

		if (mLoadHisMsgAsyncTask != null) {
			mLoadHisMsgAsyncTask.cancel(true);
			mLoadHisMsgAsyncTask = null;
		}

	}

	public long getFirstMsgRowId() {
		return MsgHisDBUtils.getConversationMsgHisRowId(moduleType, contactId, false);
	}

	/**
	 * Before any history page is loaded, earliestRowId is 0, so this is false unless firstMsgRowId
	 * is negative.
	 */
	public boolean isHasMoreHis() {
		return earliestRowId > firstMsgRowId;
	}

	/**
	 * 加载第一页消息历史
	 */
	public void loadFirstMsgHis() {
		mLoadHisMsgAsyncTask = new LoadHisMsgAsyncTask();
		// true selects LE, so the first page includes the row at earliestRowId itself, which was
		// just seeded from the database.
		mLoadHisMsgAsyncTask.execute(true);
	}

	/**
	 * 加载最后一页消息历史
	 */
	public void loadFirstNewHis() {
		mLoadNewMsgAsyncTask = new LoadNewMsgAsyncTask();
		// true selects GE, so the row at lastestRowId is returned as well.
		mLoadNewMsgAsyncTask.execute(true);
	}

	private AbstractMsgHis getFielMsg() {
		AbstractMsgHis msg = VPIMClient.getInstance().getChatMouduleTypeManager().getMsgHisBeanClass(moduleType);

		msg.clientId = "321";
		msg.createdBy = contactId;
		msg.fromId = contactId;
		msg.sendType = 3L;
		msg.sendState = "PENDING";
		msg.sendDate = TimeUtils.newDate();
		msg.isRead = "Y";
		msg.fromType = "USER";
		msg.specialFlag = 0L;
		msg.msgType = "FILE";
		msg.moduleType = moduleType;
		msg.displayText = "[图片]";
		msg.messageContent = "{\"fileSize\": \"11219763\", \"fileName\": \"呵呵哒.rar\", \"webPath\":\"http://txt.bxwxtxt.com/packdown/fulltxt/62/62724.txt?49\",\"clientId\": \"2104_5125_1480987999675_974\"}";
		msg.toType = VPIMClient.getInstance().getChatMouduleTypeManager().getToType(moduleType);
		msg.toId = BaseApp.getCurrentUserId();

		msg.attribute1 = "2104_5125_1480987999675_974";

		if (!StringUtils.isNullOrEmpty(moduleType) && moduleType.equalsIgnoreCase("GROUP")) {
			msg.groupId = contactId;
		}
		return msg;

	}

	/**
	 * Saves with create-or-update and then looks up the row by clientId. lastestRowId only ever
	 * moves up, so a following GT load starts after this row once it is found.
	 */
	public void addNewMsg(AbstractMsgHis msg) {

		if (msg == null) {
			return;
		}

		Log.e("taa", "addNewMsg:" + TimeUtils.printDate(msg.sendDate));
		DAOUtils.saveEntity(msg, DBHandlerQueue.OP_CREATE_OR_UPDATE);

		long rowId = MsgHisDBUtils.getMsgHisRowId(moduleType, msg.clientId);
		if (lastestRowId < rowId) {
			lastestRowId = rowId;
		}
	}

	class LoadNewMsgAsyncTask extends AsyncTask<Boolean, Object, List<AbstractMsgHis>> {

		@Override
		protected List<AbstractMsgHis> doInBackground(Boolean... params) {

			if (StringUtils.isNullOrEmpty(moduleType) || contactId == 0) {
				return null;
			}

			// First run after construction or clear: the upper edge is seeded before querying.
			if (lastestRowId <= 0) {
				lastestRowId = MsgHisDBUtils.getConversationMsgHisRowId(moduleType, contactId, true);
			}

			if (lastestRowId <= 0) {
				return null;
			}

			boolean isEquals = false;
			if (params != null && params.length > 0) {
				isEquals = params[0];
			}

			CompareType type = isEquals ? CompareType.GE : CompareType.GT;

			List<AbstractMsgHis> msgHisList = MsgHisDBUtils.getMsgHisListByRowId(moduleType, contactId, lastestRowId, 0,
					type, false, null);

			// The last element is taken as the newest row, so lastestRowId moves to it.
			if (msgHisList != null && msgHisList.size() > 0) {
				lastestRowId = msgHisList.get(msgHisList.size() - 1).rowid;
			}

			return msgHisList;
		}

		@Override
		protected void onPostExecute(List<AbstractMsgHis> result) {
			super.onPostExecute(result);

			if (chatLoadHisMsgListaner != null) {
				chatLoadHisMsgListaner.onLoadNewMsgFinish(result);
			}
		}
	}

	/**
	 * Finds the first row with IS_READ 'N' in the module's table, with no contact filter. It loads
	 * rows from that row up to lastestRowId inclusive and sets earliestRowId to that row.
	 */
	class LoadUnreadMsgAsyncTask extends AsyncTask<Object, Object, List<AbstractMsgHis>> {

		@Override
		protected List<AbstractMsgHis> doInBackground(Object... params) {

			if (StringUtils.isNullOrEmpty(moduleType) || contactId == 0) {
				return null;
			}

			String clientId = null;

			try {
				QueryBuilder queryBuilder = BaseApp.getDao(VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(moduleType)).queryBuilder();
				queryBuilder.where().eq("IS_READ", "N");
				AbstractMsgHis firstMsgHis =(AbstractMsgHis) queryBuilder.queryForFirst();
				if(firstMsgHis!=null){
					clientId = firstMsgHis.clientId;
				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}

			if (lastestRowId <= 0) {
				lastestRowId = MsgHisDBUtils.getConversationMsgHisRowId(moduleType, contactId, true);
			}

			if (StringUtils.isNullOrEmpty(clientId)) {
				return null;
			}

			if (lastestRowId <= 0) {
				return null;
			}

			long clientIdRowId = MsgHisDBUtils.getMsgHisRowId(moduleType, clientId);

			List<AbstractMsgHis> msgHisList = MsgHisDBUtils.getMsgHisListBetweenRowId(moduleType, contactId,
					lastestRowId, CompareType.LE, clientIdRowId, CompareType.GE, 0, false, null, null);

			if (clientIdRowId != 0) {
				earliestRowId = clientIdRowId;
			}

			return msgHisList;
		}

		@Override
		protected void onPostExecute(List<AbstractMsgHis> result) {
			super.onPostExecute(result);
			if (chatLoadHisMsgListaner != null) {
				chatLoadHisMsgListaner.onLoadUnreadwMsgFinish(result);
			}
		}
	}

	class LoadAtMsgAsyncTask extends AsyncTask<Object, Object, List<AbstractMsgHis>> {

		@Override
		protected List<AbstractMsgHis> doInBackground(Object... params) {

			if (StringUtils.isNullOrEmpty(moduleType) || contactId == 0) {
				return null;
			}

			// params[0] must be a non-null Long, otherwise the cast or unboxing throws.
			long msgId = (Long) params[0];

			if (earliestRowId <= 0) {
				earliestRowId = MsgHisDBUtils.getConversationMsgHisRowId(moduleType, contactId, true);
			}

			if (msgId <= 0) {
				return null;
			}

			if (earliestRowId <= 0) {
				return null;
			}

			// This overload looks the row up by message id instead of client id.
			long msgRowId = MsgHisDBUtils.getMsgHisRowId(moduleType, msgId);

			// Loads rows from the target row up to just below the current lower edge, then moves
			// the edge to the target. Example: earliestRowId 500 and msgRowId 420 give rows
			// 420..499, and the edge becomes 420.
			List<AbstractMsgHis> msgHisList = MsgHisDBUtils.getMsgHisListBetweenRowId(moduleType, contactId,
					earliestRowId, CompareType.LT, msgRowId, CompareType.GE, 0, false, null, null);

			// A lookup that returns 0 leaves the edge where it was.
			if (msgRowId != 0) {
				earliestRowId = msgRowId;
			}

			return msgHisList;
		}

		@Override
		protected void onPostExecute(List<AbstractMsgHis> result) {
			super.onPostExecute(result);
			if (chatLoadHisMsgListaner != null) {
				chatLoadHisMsgListaner.onLoadAtMsgFinish(result);
			}
		}
	}

	/**
	 * 加载最近的N条消息
	 */
	class LoadHisMsgAsyncTask extends AsyncTask<Boolean, Object, List<AbstractMsgHis>> {

		@Override
		protected List<AbstractMsgHis> doInBackground(Boolean... params) {

			if (StringUtils.isNullOrEmpty(moduleType) || contactId == 0) {
				return null;
			}

			// On the first run both edges get the same seeded value, so a first page with LE
			// includes that row.
			if (earliestRowId <= 0) {
				earliestRowId = MsgHisDBUtils.getConversationMsgHisRowId(moduleType, contactId, true);
			}

			if (lastestRowId <= 0) {
				lastestRowId = MsgHisDBUtils.getConversationMsgHisRowId(moduleType, contactId, true);
			}

			if (earliestRowId <= 0) {
				return null;
			}

			boolean isEquals = false;
			if (params != null && params.length > 0) {
				isEquals = params[0];
			}

			CompareType type = isEquals ? CompareType.LE : CompareType.LT;

			// The descending flag with the pageSize limit takes the rows nearest the edge. They
			// are then reversed to oldest-first, and index 0 becomes the new edge. Example: edge
			// 100 with pageSize 20 and LT gives rows 99..80, reversed to 80..99, and the edge
			// becomes 80.
			List<AbstractMsgHis> msgHisList = MsgHisDBUtils.getMsgHisListByRowId(moduleType, contactId, earliestRowId,
					pageSize, type, true, null);

			Collections.reverse(msgHisList);

			if (msgHisList != null && msgHisList.size() > 0) {
				earliestRowId = msgHisList.get(0).rowid;
			}

			return msgHisList;
		}

		@Override
		protected void onPostExecute(List<AbstractMsgHis> result) {
			super.onPostExecute(result);
			if (chatLoadHisMsgListaner != null) {
				chatLoadHisMsgListaner.onLoadHisMsgFinish(result);
			}
		}
	}

	/**
	 * 设置 单次加载消息的最大数量
	 * 
	 * @param size
	 *            单次加载消息的最大数量
	 */
	public void setLoadHisLength(long size) {
		// Affects only history pages loaded after this call.
		this.pageSize = size;
	}

	public long getLoadHisSize() {
		return pageSize;
	}

	class LoadAppointedMsgAsyncTask extends AsyncTask<Object, Object, List<AbstractMsgHis>> {

		@Override
		protected List<AbstractMsgHis> doInBackground(Object... params) {

			if (StringUtils.isNullOrEmpty(moduleType) || contactId == 0) {
				return null;
			}

			// params[0] must be a String client id, and an empty one returns null after the edges
			// have been seeded.
			String clientId = (String) params[0];

			if (earliestRowId <= 0) {
				earliestRowId = MsgHisDBUtils.getConversationMsgHisRowId(moduleType, contactId, true);
			}

			if (lastestRowId <= 0) {
				lastestRowId = MsgHisDBUtils.getConversationMsgHisRowId(moduleType, contactId, true);
			}

			if (StringUtils.isNullOrEmpty(clientId)) {
				return null;
			}

			if (lastestRowId <= 0) {
				return null;
			}

			long clientIdRowId = MsgHisDBUtils.getMsgHisRowId(moduleType, clientId);

			// Loads from the target row up to lastestRowId inclusive. Example: lastestRowId 900
			// and the target at 850 give rows 850..900, and earliestRowId becomes 850 so the next
			// older page continues below it.
			List<AbstractMsgHis> msgHisList = MsgHisDBUtils.getMsgHisListBetweenRowId(moduleType, contactId,
					lastestRowId, CompareType.LE, clientIdRowId, CompareType.GE, 0, false, null, null);

			if (clientIdRowId != 0) {
				earliestRowId = clientIdRowId;
			}

			return msgHisList;
		}

		@Override
		protected void onPostExecute(List<AbstractMsgHis> result) {
			super.onPostExecute(result);
			if (chatLoadHisMsgListaner != null) {
				chatLoadHisMsgListaner.onLoadAppointedMsgFinish(result);
			}
		}
	}

}
