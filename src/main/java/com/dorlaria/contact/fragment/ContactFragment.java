/*
 * Shows the signed-in user's contacts as a list grouped by pinyin initial, loaded from the local
 * MP_CONTACTS_V table and kept current by paged server syncs. A pull-to-refresh, limited to one
 * per 20 seconds, calls getLocalContact(true). That reloads the local rows, sorts them into the
 * adapter and calls syncContactList. Each server reply reaches syncContactListSuccess through the
 * names registered in registerRequestHandler; it stores the contacts, then either requests the
 * next page of 10 or reloads the list one last time. Tapping an avatar opens a circular menu for
 * chat, details, dialing, moving the contact to a local group and deletion; the dial and delete
 * requests also finish in reply handlers. The fields page, contacts, data, lastSyncTime,
 * deleteUserId and isCurrentRequest carry state between a request and its reply.
 */
package com.dorlaria.contact.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.ServiceNoListActivity;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpContactTags;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpUserBaseIinfo;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.activity.ContactGroupChatActivity;
import com.dorlaria.contact.activity.LocalGroupActivity;
import com.dorlaria.contact.activity.NewFriendActivity;
import com.dorlaria.contact.activity.OrgActivity;
import com.dorlaria.contact.activity.SearchFriendActivity;
import com.dorlaria.contact.adapter.ContactAdapter;
import com.dorlaria.contact.beans.SortModel;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.interfaces.IMainFragmentPage;
import com.dorlaria.contact.utils.CharacterParser;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.utils.PinyinComparator;
import com.dorlaria.contact.widget.PathMenuWindow;
import com.dorlaria.contact.widget.SideBar;
import com.dorlaria.contact.widget.SwpipeListViewOnScrollListener;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.NetworkUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Contacts page of the main screen; it handles header and avatar clicks, list item clicks and the
 * main-page callbacks.
 */
public class ContactFragment extends BaseMainFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, IMainFragmentPage {
	protected static final String TAG = "ContactFragment";
	protected View view;
	/**
	 * Runs the 20 ms task in syncContactList that stops the refresh spinner.
	 */
	protected Handler handler = new Handler();
	protected PathMenuWindow wnd;
	/**
	 * Icons for the avatar menu; the position of each icon is the index that initMenuItemClick
	 * switches on (0 chat, 1 details, 2 dial, 3 local group, 4 delete).
	 */
	protected int[] res = new int[] { R.drawable.contact_circle_menu_single_chat,
			R.drawable.contact_circle_menu_userinfo_detail, R.drawable.contact_circle_menu_dial_phone,
			R.drawable.contact_circle_menu_move_local_group, R.drawable.contact_circle_menu_delete };
	protected PinyinComparator pinyinComparator;
	protected CharacterParser characterParser;
	/**
	 * The same list object is handed to the adapter, and getLocalContact clears and refills it in
	 * place.
	 */
	protected List<SortModel> data = new ArrayList<>();
	protected ContactAdapter contactAdapter;
	protected Dao<MpContactsV, Integer> contactDao;
	/**
	 * Paging cursor sent with each sync request; the length is 10 and begin moves forward by 10
	 * for each full page returned.
	 */
	protected Page page;
	/**
	 * Raw rows from the last local load; getContactSourceId searches only this list, so it
	 * reflects the last reload.
	 */
	protected List<MpContactsV> contacts = new ArrayList<MpContactsV>();;
	protected Dao<MpContactTags, Integer> contactTagDao;
	protected SwipeRefreshLayout contactSwipeRefresh;//刷新
	/**
	 * Sent to the server as lastSyncTime; 0 means a full sync with no timestamp.
	 */
	protected long lastSyncTime;//上次同步时间
	/**
	 * Starts at 0, so the first refresh always passes the 20-second check.
	 */
	protected long lastRefreshTime;
	protected SideBar contactSideBar;
	protected ListView contactList;
	/**
	 * Source id of the contact whose delete request is pending; dealDeleteContactSuccess matches
	 * rows against it.
	 */
	protected long deleteUserId;
	protected TextView contactLetter;
	/**
	 * Set by getUserDetail and cleared by either reply, so detail replies this fragment did not
	 * ask for are ignored.
	 */
	protected boolean isCurrentRequest = false;//当前是否是请求详情中
	protected long userId;
	protected Dao<MpUsers, Integer> userDao;
	protected SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Example: a pull at 100000 ms followed by one at 115000 ms differs by 15000, below
			// 20000, so the spinner is stopped and nothing loads.
			long currentTime = System.currentTimeMillis();//上次下拉时间为0时，时间一定大于20s
			if (currentTime - lastRefreshTime < 20000) {//不足20s,不下拉
				if (contactSwipeRefresh != null) {
					contactSwipeRefresh.setRefreshing(false);
				}
				return;
			}
			lastRefreshTime = currentTime;
			if (contactList != null) {
				// A fresh refresh jumps to the top, hides the letter overlay and restarts paging
				// at begin 0, so the sync starts again from the first page.
				contactList.setSelection(0);
			}
			hideContactLetter();
			page.setBegin(0);
			getLocalContact(true);
		}
	};
	/**
	 * Plain factory; no arguments are stored.
	 */
	public static BaseMainFragment getInstance() {
		return new ContactFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once here; every query and request in this class uses this id.
		userId = BaseApp.getCurrentUserId();
		page = new Page();
		page.setBegin(0);
		// Must stay in step with the literal 10 in syncContactListSuccess, which decides whether
		// another page is requested.
		page.setLength(10);
		// The activity's content view, used as the parent view for the avatar menu window.
		view = getActivity().getWindow().getDecorView().findViewById(
				android.R.id.content);
		initExistForeverGroup();//初始化常用群组
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact, container, false);
		initUI(view);
		return view;
	}

	/**
	 * Builds the header rows and the list; the header sits at list position 0, so contact rows are
	 * shifted down by one.
	 */
	protected void initUI(View view) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View topView = inflater.inflate(R.layout.contact_topview,
				null);
		topView.findViewById(R.id.rl_search).setOnClickListener(this);//搜索
		topView.findViewById(R.id.rl_contact_new_friend).setOnClickListener(
				this);//新的朋友
		topView.findViewById(R.id.rl_contact_group_chat).setOnClickListener(
				this);//群聊
		topView.findViewById(R.id.rl_contact_org).setOnClickListener(this);//组织
		topView.findViewById(R.id.rl_contact_public_account)
				.setOnClickListener(this);
		topView.findViewById(R.id.rl_contact_local_group).setOnClickListener(this);
		contactSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swiperefresh_contact);
		contactSwipeRefresh.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2,
				R.color.swipe_color_3, R.color.swipe_color_4);
		contactSwipeRefresh.setOnRefreshListener(refreshListener);
		contactList = (ListView) view.findViewById(R.id.list_contact);
		contactList.addHeaderView(topView);
		contactList.setOnScrollListener(new SwpipeListViewOnScrollListener(contactSwipeRefresh));
		// The adapter is given the data list itself, so refreshing it with the same list shows the
		// current contents.
		contactAdapter = new ContactAdapter(getActivity(), data);
		contactAdapter.setOnClickListener(this);
		contactList.setAdapter(contactAdapter);
		contactList.setOnItemClickListener(this);
		contactLetter = (TextView) view.findViewById(R.id.tv_contact_letter);
		contactSideBar = (SideBar) view.findViewById(R.id.sidrbar_contact);
		contactSideBar.setTextView(contactLetter);
		contactSideBar.setmSwipeRefreshLayout(contactSwipeRefresh);
		//设置右方触摸监听
		contactSideBar
				.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s, int pos) {
						// The arrow entry jumps to the header; any letter jumps to the first
						// contact in that section.
						if (s.equals("↑")) {
							contactList.setSelection(0);
						} else {
							// Example: if the first "M" contact is adapter row 3, the list selects
							// row 4 because the header takes row 0; -1 means no contact has that
							// letter, and nothing happens.
							int position = contactAdapter.getPositionForSection(s.charAt(0));
							if (position != -1) {
								contactList.setSelection(position + 1);
							}
						}
					}
				});
		// The parser must exist before onRefresh runs, since getLocalContact uses it; without it,
		// the caught exception would only stop the spinner and leave the list empty.
		characterParser = new CharacterParser();
		pinyinComparator = new PinyinComparator();
		refreshListener.onRefresh();
		// Sets the new-friend badge from the saved state once the header is in the list.
		showNewFriendRemind(CommUtil.getNewFriendState());
	}

	@Override
	protected void createCenterTitle() {
		super.createCenterTitle(getActivity().getString(R.string.contact));
	}

	@SuppressWarnings("unchecked")
	protected void getLocalContact(boolean syncData) {
		try {
			contactDao = BaseApp.getDao(MpContactsV.class);
			if (contacts == null) {
				contacts = new ArrayList<>();
			} else {
				contacts.clear();
			}
			data.clear();
			// Returns one row per contact_source_id for active USER contacts of this owner; the
			// HAVING clause accepts every group size, so no group is dropped. The columns map to
			// indices 0 to 4.
			String str = "select contact_source_id,contact_id,contact_name,remark_name,contact_avatar from mp_contacts_v where contact_type='USER'"
					+ " and " + "contat_status='A'"
					+ " and owner_id=" + userId
					+ " group by contact_source_id having count(*)=1 or count(*)>1";
			GenericRawResults<String[]> rawResults = contactDao.queryRaw(str);
			if (rawResults != null) {
				List<String[]> strings = rawResults.getResults();
				if (strings != null && strings.size() > 0) {
					for (String[] s : strings) {
						if (s != null) {
							// Rows missing a source id, contact id or name are skipped; a
							// non-numeric id makes parseLong throw, and the catch below abandons
							// the whole load.
							if (!TextUtils.isEmpty(s[2]) && !TextUtils.isEmpty(s[0]) &&
									!TextUtils.isEmpty(s[1])) {
								MpContactsV contact = new MpContactsV();
								contact.contactSourceId = Long.parseLong(s[0]);
								contact.contactId = Long.parseLong(s[1]);
								contact.contactName = s[2];
								contact.remarkName = s[3];
								contact.contactAvatar = s[4];
								contacts.add(contact);
							}
						}
					}
				}
			}
			if (contacts != null && contacts.size() > 0) {
				for (MpContactsV contact : contacts) {
					if (contact != null && !TextUtils.isEmpty(contact.contactName)) {
						SortModel sortModel = new SortModel();//实例化一个对象
						sortModel.setId(contact.contactId);
						sortModel.setAvatar(contact.contactAvatar);
						sortModel.setName(contact.contactName);
						sortModel.setRemarkName(contact.remarkName);
						// Example: a name whose pinyin starts with "z" goes under "Z", and one
						// starting with "3" goes under "#". A name with empty pinyin stays in
						// contacts but is left out of the shown list.
						String pinyin = characterParser.getSelling(contact.contactName);//汉字转换成拼音
						if (!TextUtils.isEmpty(pinyin)) {
							String sortString = pinyin.substring(0, 1).toUpperCase();//取拼音的第一个字母
							if (sortString.matches("[A-Z]")) {
								sortModel.setSortLetters(sortString.toUpperCase());//正则表达式，判断首字母是否是'A'到'Z'的字母
							} else {
								sortModel.setSortLetters("#");
							}
							data.add(sortModel);
						}
					}
				}
				Collections.sort(data, pinyinComparator);//根据a-z顺序排序
				if (contactAdapter != null) {
					contactAdapter.refreshData(data);
				}
				if (syncData) {
					// The last sync time is read from the database only for the first page of a
					// sync. Later pages of the same sync reuse it, so the pages come from one
					// consistent request.
					if (page.getBegin() == 0) {
						lastSyncTime = getLastSyncTime();
					}
					// A zero time from getLastSyncTime still leads here, and syncContactList then
					// sends a request without a timestamp.
					syncContactList(lastSyncTime);
				}
			} else {//本地联系人为空时，从服务器拉取联系人
				// With no usable local rows, a full sync is requested from the current page begin,
				// and lastSyncTime is set to 0 so later pages also go without a timestamp.
				if (syncData) {
					lastSyncTime = 0;
					syncContactList(0);
				} else if (contactAdapter != null) {
					// Refreshes the adapter with the now-empty list, so rows removed from the
					// database also leave the screen.
					contactAdapter.refreshData(data);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the load or the sync call only stops the spinner; data may already
			// have been cleared.
			if (contactSwipeRefresh != null) {
				contactSwipeRefresh.setRefreshing(false);
			}
		}
	}

	/**
	 * Returns the newest LAST_UPDATE_DATE of this owner's active rows as epoch milliseconds,
	 * parsed as yyyy-MM-dd HH:mm:ss in the device's time zone. No rows, an empty value or a parse
	 * error give 0.
	 */
	protected long getLastSyncTime() {
		long lastSyncTime = 0;
		try {
			if (contactDao == null) {
				contactDao = BaseApp.getDao(MpContactsV.class);
			}
			String sql = "select LAST_UPDATE_DATE from MP_CONTACTS_V where OWNER_ID = " + userId
					+ " and CONTAT_STATUS='A" + "' order by LAST_UPDATE_DATE desc limit 0,1";
			List<String[]> list = contactDao.queryRaw(sql).getResults();
			if (list != null && list.size() == 1) {
				String[] object = list.get(0);
				if (object != null && object.length > 0) {
					String date = object[0];
					LogUtils.e(TAG, "------------getLastSyncTime----------" + date);
					if (!TextUtils.isEmpty(date)) {
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						// string转Date
						Date lastUpdateDate = formatter.parse(date);
						lastSyncTime = lastUpdateDate.getTime();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastSyncTime;
	}

	/**
	 * 同步联系人列表
	 */
	protected void syncContactList(long syncTime) {
		// Without a valid user id no request is sent, and this method does not stop the spinner.
		if (userId <= 0) {
			return;//登录id错误
		}
		// Stops the spinner 20 ms after sending, without waiting for the reply; the reply handlers
		// stop it again.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (contactSwipeRefresh != null) {
					contactSwipeRefresh.setRefreshing(false);
				}
			}
		}, 20);
		// The lastSyncTime key is only sent for a positive time; otherwise the server gets only
		// the user and the page.
		if (syncTime > 0) {
			BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_SYNCCONTACTLIST, new Object[]{
					"userId", userId, "page", page, "lastSyncTime",
					syncTime });
		} else {
			BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_SYNCCONTACTLIST, new Object[]{
					"userId", userId, "page", page });
		}
	}

	//同步联系人列表成功
	public void syncContactListSuccess(HashMap<String, Object> hashMap) {
		LogUtils.e(TAG, "-----syncContactListSuccess-----" + String.valueOf(hashMap));
		if (contactSwipeRefresh != null) {
			contactSwipeRefresh.setRefreshing(false);
		}
		if (hashMap != null) {
			if (hashMap.containsKey("contacts")) {
				// Each returned contact is pushed to the user-info cache and then merged into the
				// local table.
				List<MpContactsV> contacts = (List<MpContactsV>) hashMap.get("contacts");
				if (contacts != null && contacts.size() > 0) {
					for (MpContactsV contact : contacts) {
						updateUserInfo(contact);//当好友信息变更时，及时缓存
						updateLocalData(contact);
					}
                    //不刷新界面，因为刷新是之前本地联系人加载完数据就刷新了
				}
			}
			if (hashMap.containsKey("page")) {
				// Replaces the local cursor with the one the server returned. Example: begin 0
				// with size 10 becomes begin 10, and the list reloads and requests that page;
				// because begin is no longer 0, lastSyncTime is not read again. A size of 4 ends
				// the loop with a reload and no request.
				page = (Page) hashMap.get("page");
				if (page.getSize() < 10) {//当前页不是满页,刷新所有数据
					getLocalContact(false);
				} else {//当前页面是满页,继续同步数据
					int begin = page.getBegin();
					page.setBegin(begin + 10);
					getLocalContact(true);
				}
			}
		}
	}

	/**
	 * Keeps the local group tag when a synced contact overwrites its stored row, because synced
	 * rows arrive without tagsName.
	 */
	private void updateLocalData(MpContactsV contact) {
		try {
			if (contactDao == null) {
				contactDao = BaseApp.getDao(MpContactsV.class);
			}
			//接口同步的数据，mpContactTags为null，用判断tagsName来保存数据
			List<MpContactsV> list = contactDao.queryBuilder().where().eq("CONTACT_ID", contact.contactId).query();
			if(list!=null && list.size()>0){
				MpContactsV localContact = list.get(0);
				if(localContact!=null){
					contact.tagsName = localContact.tagsName;
				}
			}
			contactDao.createOrUpdate(contact);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//获得联系人列表失败
	public void syncContactListFail(RequestErrorEvent event) {
		LogUtils.e(TAG, "--------syncContactListFail--------");
		if (contactSwipeRefresh != null) {
			contactSwipeRefresh.setRefreshing(false);
		}
	}

	@Override
	protected void registerRequestHandler() {
		requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_DELETECONTACT, "deleteContactSuccess");//删除联系人
		requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_DELETECONTACT, "deleteContactFail");
		requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SYNCCONTACTLIST, "syncContactListSuccess");//同步联系人
		requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SYNCCONTACTLIST, "syncContactListFail");
		requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_GETUSERDETAIL, "getUserDetailSuccess");//获得用户详情
		requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_GETUSERDETAIL, "getUserDetailFail");
	}

	public void getUserDetailSuccess(HashMap<String, Object> data) {
		// Drops replies when no dial lookup is pending, so each lookup is handled once.
		if (!isCurrentRequest) {
			return;
		}
		isCurrentRequest = false;
		if (getActivity() != null && getActivity() instanceof BaseActivity) {//请求成功停止遮罩显示
			if (!getActivity().isFinishing()) {
				((BaseActivity) getActivity()).hideMask();
			}
		}
		if (data != null && data.size() > 0) {
			MpUsers mpUser = (MpUsers) data.get("userInfo");
			// Dials only when the user record carries a phone number; every other outcome falls
			// through to the "no phone" toast.
			if (mpUser != null && !TextUtils.isEmpty(mpUser.telNo)) {
				CommUtil.dialPhone(getActivity(), mpUser.telNo);
				return;
			}
		}
		Toast.makeText(getActivity(), R.string.no_find_phone, Toast.LENGTH_SHORT).show();
	}

	public void getUserDetailFail(RequestErrorEvent event) {
		if (!isCurrentRequest) {
			return;
		}
		isCurrentRequest = false;
		if (getActivity() != null && getActivity() instanceof BaseActivity) {//请求失败停止遮罩显示
			if (!getActivity().isFinishing()) {
				((BaseActivity) getActivity()).hideMask();
			}
		}
		Toast.makeText(getActivity(), getString(R.string.request_nonetwork),
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获得用户详细信息
	 *
	 * @param targetUserId
	 */
	protected void getUserDetail(long targetUserId) {
		// The flag is set before the mask is shown and the request is sent, so a fast reply is not
		// ignored.
		isCurrentRequest = true;
		if (getActivity() != null && getActivity() instanceof BaseActivity) {//显示遮罩动画
			if (!getActivity().isFinishing()) {
				((BaseActivity) getActivity()).showMask();
			}
		}
		BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_GETUSERDETAIL, new Object[]{"targetUserId", targetUserId, "userId",
				userId});
	}

	/**
	 * Linear search of the last loaded rows; 0 when none matches, and callers treat it as "no
	 * data".
	 */
	protected long getContactSourceId(long contactId) {
		if (contacts != null && contacts.size() > 0) {
			for (MpContactsV contact : contacts) {
				if (contact.contactId == contactId) {
					return contact.contactSourceId;
				}
			}
		}
		return 0L;
	}

	/**
	 * Loads the stored row whose id equals the contact id from the list.
	 */
	protected MpContactsV getContact(long contactId) {
		return DAOUtils.getEntity(MpContactsV.class, contactId);
	}

	/**
	 * First MpUsers row with this USER_ID, or null when none is found or the query fails.
	 */
	protected MpUsers getMpUsers(long sourceContactId) {
		try {
			if (userDao == null) {
				userDao = BaseApp.getDao(MpUsers.class);
			}
			List<MpUsers> list = userDao.queryForEq("USER_ID", sourceContactId);
			if (list != null && list.size() > 0) {
				return list.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * These main-page callbacks have empty bodies, so tab and title taps do nothing on this page.
	 */
	@Override
	public void singleTabClick() {
	}

	@Override
	public void doubleTabClick() {
	}

	@Override
	public void titleRightBtnClick() {
	}

	@Override
	public void doubleTitleClick() {
	}

	@Override
	public boolean handlePushMsg(List<MpMsgHis> data) {
		return false;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_contact_item_head) {
			// The adapter stores the row's SortModel on the avatar view under the avatar's id.
			final SortModel sortModel = (SortModel) v.getTag(R.id.img_contact_item_head);
			if (sortModel != null) {
				LogUtils.e(TAG, "--onClick imgHead--getId:" + sortModel.getId() + "--getName:" + sortModel.getName());
				// Converts 35 dp to whole pixels with rounding; at density 2.0, 70.5 becomes 70,
				// and at 3.0, 105.5 becomes 105.
				int h = (int) (35 * getResources().getDisplayMetrics().density + 0.5f);
				// Kept in a field so the menu callback can dismiss it before running the chosen
				// action.
				wnd = new PathMenuWindow(getActivity(), h,
						null, res, new PathMenuWindow.OnMenuItemEvent() {
					@Override
					public void afterMenuItemClick(int index) {
						//点击菜单时关闭菜单，菜单刷新在回调方法中
						if (wnd != null) {
							wnd.dismiss();
						}
						initMenuItemClick(index, sortModel);
					}
				}, view
				);
				wnd.attachTo(v);
			}
		} else if (v.getId() == R.id.rl_contact_new_friend) {//新的朋友
			Intent i = new Intent(getActivity(), NewFriendActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.rl_contact_group_chat) {//群聊
			Intent i = new Intent(getActivity(), ContactGroupChatActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.rl_contact_org) {//组织
			toOrg();
		} else if (v.getId() == R.id.rl_contact_public_account) {//公众号
			Intent i = new Intent(getActivity(), ServiceNoListActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.rl_contact_local_group) {//local群组
			Intent i = new Intent(getActivity(), LocalGroupActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.rl_search) {//搜索
			toSearch();
		}
	}

	protected void toSearch() {
		Intent i = new Intent(getActivity(), SearchFriendActivity.class);
		startActivity(i);
	}

	protected void toOrg() {
		Intent i = new Intent(getActivity(), OrgActivity.class);
		startActivity(i);
	}

	/**
	 * Runs the avatar-menu action at the tapped position of res for the given row.
	 */
	protected void initMenuItemClick(int index, SortModel sortModel) {
		switch (index) {
			case 0://聊天
				MpContactsV contact = getContact(sortModel
						.getId());
				// Opens the single-chat screen with the contact's source id and name, and only
				// from a BaseActivity host.
				if (contact != null && contact.contactSourceId > 0L && !TextUtils.isEmpty(contact.contactName)
						&& getActivity() != null && getActivity() instanceof BaseActivity) {
					((BaseActivity) getActivity())
							.toActivity(
									VPIMClient.getInstance().getChatMouduleTypeManager()
											.getActivity("SINGLE"), 0,
									"id", contact.contactSourceId,
									"name", contact.contactName);
				}
				break;
			case 1:
				toUserDetailActivity(sortModel);
				break;
			case 2://获得用户详细信息，有手机号时拨打电话
				// Dialing needs the phone number, so it first fetches user details;
				// getUserDetailSuccess then dials or shows a toast.
				long contactSourceId = getContactSourceId(sortModel.getId());
				if (contactSourceId > 0L) {
					getUserDetail(contactSourceId);
				} else {
					Toast.makeText(getActivity(), R.string.no_get_relation_data, Toast.LENGTH_SHORT).show();
				}
				break;
			case 3://移入local群组
				showAddLocalGroupDailog(sortModel.getId());
				break;
			case 4:
				// Deletion works on the source id, not the row id; the confirm dialog sends the
				// request.
				long contactSourceId2 = getContactSourceId(sortModel.getId());
				if (contactSourceId2 > 0L) {
					showDeleteContactDailog(contactSourceId2);
				} else {
					Toast.makeText(getActivity(), R.string.no_get_relation_data, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 删除联系人确认框
	 *
	 * @param contactSourceId
	 */
	protected void showDeleteContactDailog(final long contactSourceId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(R.string.make_sure_delete);
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// No request without a network; the dialog closes either way.
				if (getActivity() != null && NetworkUtils.checkNetAndTip(getActivity(), null)) {
					deleteContact(contactSourceId);
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 删除联系人
	 *
	 * @param targetUserId
	 */
	protected void deleteContact(long targetUserId) {
		// Non-positive ids are ignored, so no mask is shown and no request is sent.
		if (targetUserId <= 0) {
			return;
		}
		// Saved for dealDeleteContactSuccess, which matches rows against it.
		deleteUserId = targetUserId;
		showMask(getString(R.string.app_name), getString(R.string.deleting_contact));
		// Reads the current user id again instead of the field.
		long userId = BaseApp.getCurrentUserId();
		BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_DELETECONTACT, new Object[]{"fromId", userId, "toId", targetUserId});
	}

	//删除联系人成功
	public void deleteContactSuccess(HashMap<String, Object> data) {
		// The mask is hidden before the reply is examined, whatever its outcome.
		hideMask();
		dealDeleteContactSuccess(data, contactAdapter);
	}

	protected void dealDeleteContactSuccess(HashMap<String, Object> data,
											ContactAdapter contactAdapter) {
		if (data != null) {
			// A missing errCode becomes the text "null", which counts as failure; only "S", in any
			// case, counts as success.
			String errCode = String.valueOf(data.get("errCode"));
			if ("S".equalsIgnoreCase(errCode)) {//删除联系人成功
				VPIMClient.getInstance().deleteContact(deleteUserId);//联系人管理里面删除联系人
				// Local cleanup and the toast only happen when the list is non-empty and the DAO
				// is loaded; otherwise the reply changes nothing on screen.
				if (this.data != null && this.data.size() > 0 && contactDao != null) {
					DeleteBuilder<MpContactsV, Integer> deleteBuilder = contactDao
							.deleteBuilder();
					try {
						// Removes only the first row whose source id matches. The break right
						// after remove is required, because the for-each loop would otherwise
						// throw ConcurrentModificationException on its next step.
						for (SortModel sortModel : this.data) {
							long contactId = sortModel.getId();
							long contactSourceId = getContactSourceId(contactId);
							if (contactSourceId == deleteUserId) {
								deleteBuilder.where().eq("CONTACT_ID", contactId);
								deleteBuilder.delete();
								this.data.remove(sortModel);
								break;
							}
						}
						if (contactAdapter != null) {
							contactAdapter.refreshData(this.data);
						}
						Toast.makeText(getActivity(), R.string.delete_contact_success,
								Toast.LENGTH_SHORT).show();
					} catch (SQLException e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), R.string.delete_contact_fail,
								Toast.LENGTH_SHORT).show();
					}
					return;
				}
			} else {//删除联系人失败
				// String.valueOf turns a missing message into "null", which is treated as no
				// message.
				String errMsg = String.valueOf(data.get("errMsg"));
				if (!TextUtils.isEmpty(errMsg) && !errMsg.equalsIgnoreCase("null")) {
					Toast.makeText(getActivity(), errMsg, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), R.string.delete_contact_fail,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	//删除联系人失败
	public void deleteContactFail(RequestErrorEvent event) {
		hideMask();
		// The server's message is shown when present; otherwise a generic failure text is shown.
		if (!TextUtils.isEmpty(event.errMsg) && !event.errMsg.equalsIgnoreCase("null")) {
			Toast.makeText(getActivity(), event.errMsg, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), R.string.delete_contact_fail, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Lists this user's local group tags and saves the chosen tag on the contact; with no tags, no
	 * dialog appears.
	 */
	protected void showAddLocalGroupDailog(final long contactId) {
		try {
			if (contactTagDao == null) {
				contactTagDao = BaseApp.getDao(MpContactTags.class);
			}
			List<MpContactTags> list = contactTagDao.queryForEq("OWNER_USER_ID", userId);
			if (list != null && list.size() > 0) {
				int len = list.size();
				final String[] tags = new String[len];
				for (int i = 0; i < len; i++) {
					MpContactTags t = list.get(i);
					tags[i] = t.tagName;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getString(R.string.local_group));
				builder.setItems(tags, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 保存到选组架中
						try {
							// contactId here is the row id from the list, so the stored row is
							// loaded by that id.
							MpContactsV contact = DAOUtils.getEntity(MpContactsV.class, contactId);
							if (contact != null) {
								contact.tagsName = tags[which];
								contactDao = BaseApp.getDao(MpContactsV.class);
								// If the contact already has this tag, a toast says so and nothing
								// is saved.
								List<MpContactsV> list = contactDao.queryBuilder().where()
										.eq("TAGS_NAME", contact.tagsName.replaceAll("\'","\'\'")).and()
										.eq("CONTACT_ID", contact.contactId).query();
								if (list != null && list.size() > 0) {
									Toast.makeText(getActivity(), getString(R.string.contact_exist_local_group, contact.contactName, contact.tagsName), Toast.LENGTH_SHORT).show();
									return;
								}
								// Writes the contact row with its new tagsName.
								contactDao.createOrUpdate(contact);
								contactDao.queryForAll();

								Toast.makeText(getActivity(), R.string.add_success, Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(), R.string.add_fail, Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(getActivity(), R.string.add_fail, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
				builder.create().show();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			hideContactLetter();
		}
	}

	@Subscribe
	public void contactRefreshEvent(ContactEvent mContactEvent) {//刷新联系人列表事件
		// Reloads from the database only and sends no sync request; the subscriber runs on the
		// poster's thread.
		if (mContactEvent.getCode() == Constant.EVENT_BUS_CODE_CONTACT_UPDATE) {
			getLocalContact(false);
		}
	}

	/**
	 * A user with fewer than 3 tags gets all three default tags written, with fixed tag ids and
	 * fresh client ids; a user with 3 or more tags gets none.
	 */
	protected void initExistForeverGroup() {//初始化常用群组（常用联系人，同事，顾客）
		if (userId > 0) {
			try {
				contactTagDao = BaseApp.getDao(MpContactTags.class);
				if (contactTagDao != null) {
					List<MpContactTags> list = contactTagDao.queryForEq("OWNER_USER_ID", userId);
					if (list == null || list.size() < 3) {
						MpContactTags mpContactTags = new MpContactTags();//常用联系人
						mpContactTags.ownerUserId = userId;
						mpContactTags.tagId = 88888888L;
						mpContactTags.tagName = getString(R.string.frequent_contact);
						mpContactTags.clientId = UUID.randomUUID().toString();
						contactTagDao.createOrUpdate(mpContactTags);
						MpContactTags mpContactTags2 = new MpContactTags();//同事
						mpContactTags2.ownerUserId = userId;
						mpContactTags2.tagId = 88888887L;
						mpContactTags2.tagName = getString(R.string.colleagues);
						mpContactTags2.clientId = UUID.randomUUID().toString();
						contactTagDao.createOrUpdate(mpContactTags2);
						MpContactTags mpContactTags3 = new MpContactTags();//顾客
						mpContactTags3.ownerUserId = userId;
						mpContactTags3.tagId = 88888886L;
						mpContactTags3.tagName = getString(R.string.customer);
						mpContactTags3.clientId = UUID.randomUUID().toString();
						contactTagDao.createOrUpdate(mpContactTags3);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header row has null item data, so tapping it reaches toUserDetailActivity with null
		// and does nothing.
		toUserDetailActivity((SortModel) parent.getItemAtPosition(position));
	}

	protected void toUserDetailActivity(SortModel sortModel) {
		// Opens details only from a BaseActivity, for a positive row id whose stored contact has a
		// source id.
		if (getActivity() != null && getActivity() instanceof BaseActivity &&
				sortModel != null && sortModel.getId() > 0) {
			MpContactsV contact = getContact(sortModel.getId());
			if (contact != null && contact.contactSourceId > 0L) {
				// The detail screen gets the source id, name and avatar, and is told this user is
				// a friend.
				BaseApp.getInstance().toUserDetailActivity(getActivity(),
						"targetUserId", contact.contactSourceId, "name", contact.contactName,
						"avatar", contact.contactAvatar, "isFriend", "Y");
			}
		}
	}

	/**
	 * Copies the contact's source id, name and avatar into the shared user-info cache.
	 */
	protected void updateUserInfo(MpContactsV contact) {//当好友信息变更时，及时缓存
		MpUserBaseIinfo mpUserBaseIinfo = new MpUserBaseIinfo();
		mpUserBaseIinfo.avatar = contact.contactAvatar;
		mpUserBaseIinfo.userId = contact.contactSourceId;
		mpUserBaseIinfo.userName = contact.contactName;
		BaseApp.getInstance().getUserInfoManager().updateUserBaseInfo(mpUserBaseIinfo);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Any pager movement hides the letter overlay so it does not remain over another page.
		hideContactLetter();
	}

	@Override
	public void onPageSelected(int position) {
		hideContactLetter();//隐藏
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		hideContactLetter();//隐藏
	}

	protected void hideContactLetter() {
		if (contactLetter != null) {
			contactLetter.setVisibility(View.GONE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNewFriendRemind(ContactEvent mContactEvent) {
		if (mContactEvent.getCode() == Constant.EVENT_BUS_CODE_NEW_FRIEND) {
			showNewFriendRemind(true);
		} else if (mContactEvent.getCode() == Constant.EVENT_BUS_CODE_CLEAR_NEW_FRIEND) {
			showNewFriendRemind(false);
		}
	}

	public void showNewFriendRemind(boolean isShow) {
		// Finds the badge within the list's child views; if the header is not attached, nothing
		// changes.
		if (contactList != null) {
			ImageView imgContactHaveNewFriend = (ImageView) contactList
					.findViewById(R.id.img_contact_have_new_friend);
			if (imgContactHaveNewFriend != null) {
				if (isShow) {
					imgContactHaveNewFriend.setVisibility(View.VISIBLE);
				} else {
					imgContactHaveNewFriend.setVisibility(View.GONE);
				}
			}
		}
	}
}
