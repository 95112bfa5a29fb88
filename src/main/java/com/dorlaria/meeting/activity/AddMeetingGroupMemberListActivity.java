/*
 * Shows a group's members, fetched from the server in pages, and lets the user search them, pick
 * one to take over as group master or to mention, or confirm a selection that is handed back to
 * the caller. onCreate reads the mode from a saved bundle or from the intent, collects preselected
 * ids, builds the views and starts the first load. Results come back through the handler names
 * mapped in registerRequestHandler; loadMemberListView then filters the rows, appends them and
 * rebuilds the adapter. The fields membersList, page, loadedCount and isLoadingMore together hold
 * the paging state. A trailing row with memberId -1 marks that more pages remain.
 */
package com.dorlaria.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpUserBaseIinfo;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.chat.keyboard.util.ITBUtils;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.activity.OrgActivity;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.contact.utils.CharacterParser;
import com.dorlaria.meeting.adapter.GroupMeetingMemberListAdapter;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.ClearEditText;
import com.dorlaria.widget.PublicDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The type field selects one of four modes (all members, delete, master change, mention), which
 * decides the click handling, the row filtering and whether the confirm menu item is shown.
 */
public class AddMeetingGroupMemberListActivity extends BaseActivity implements View.OnClickListener {
	protected long groupId;
	protected MpGroups mpGroups;
	/**
	 * Passed unchanged to every adapter built here; it comes from the "isSelect" extra, which
	 * defaults to false.
	 */
	protected boolean isSelect = false;
	/**
	 * When false, USER rows whose sourceId equals userId are dropped from both the loaded list and
	 * the search list.
	 */
	protected boolean isShowCurrentUser = true;
	/**
	 * Set from the current user in onCreate; it is sent with each member query, sent as the old
	 * master in a master change, and compared with each row's sourceId.
	 */
	protected long userId = 0;

	protected RecyclerView recycleView;
	protected LinearLayoutManager linearLayoutManager;
	protected GroupMeetingMemberListAdapter adapter;
	/**
	 * Null until the first load creates it; each successful query replaces it with the server's
	 * page, whose isLast value stops further loads and the trailing -1 row.
	 */
	protected Page page;
	/**
	 * Applied only when loadMemberList first creates the page; later requests reuse the page
	 * object returned by the server.
	 */
	protected int requestPageLength = 1000;
	/**
	 * Set before each request and cleared in the success and error handlers, so scrolling and taps
	 * on the -1 row cannot start a second request while one is pending.
	 */
	protected boolean isLoadingMore = false;
	/** Number of member rows received from the server so far, before any filtering. */
	private int loadedCount = 0;
	/**
	 * The full list the memberListener indexes into; while more pages remain, it ends with the -1
	 * row.
	 */
	protected List<MpGroupMembers> membersList = new ArrayList<MpGroupMembers>();
	
	/**
	 * Preselected members from the "contact" extra; only their memberIds are used.
	 */
	protected List<MpGroupMembers> selectMembersList;
	
	/**
	 * Cleared and refilled on each non-empty search; the searchListener indexes into it.
	 */
	protected List<MpGroupMembers> searchMembersList = new ArrayList<MpGroupMembers>();
	
	protected RelativeLayout layoutSearch;
	protected RelativeLayout layoutSearchEdit;
	protected ClearEditText editSearch;
	protected TextView tvSearch;
	protected View footerView;
	protected CharacterParser characterParser;
	
	protected int TYPE_ALLMEMBER = 0;
	protected int TYPE_DELETE = 1;
	protected int TYPE_RIGHT = 2;
	protected int TYPE_AT = 3;
	
	protected int type = TYPE_ALLMEMBER;
	
	/**
	 * Result codes for setResult: RIGHT after a successful master change, AT when a member is
	 * picked in mention mode.
	 */
	final int RESULT_CODE_RIGHT = 20004;
	final int RESULT_CODE_REMOVE_MEMBER = 20006;
	final int RESULT_CODE_AT = 20007;
	protected String title;
	
	/**
	 * memberIds of the preselected members, shared with every adapter instance.
	 */
	private List<Long> selectList = new ArrayList<Long>();
	/**
	 * Ids reported by the adapter's add callback; as a set, a repeated id is kept once.
	 */
	private HashSet<Long> selectedList = new HashSet<>();

	/**
	 * Kept so the delete-count listener can retitle the confirm item; it stays null until the menu
	 * is created, and the listener checks for that.
	 */
	protected Menu menu;
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// State is written only for a nonzero groupId; otherwise a later read gets 0, false and
		// null from the bundle getters.
		if(groupId!=0){
			outState.putLong("groupId", groupId);
			outState.putBoolean("isSelect", isSelect);
			outState.putBoolean("isShowCurrentUser", isShowCurrentUser);
			outState.putInt("type", type);
			outState.putString("title", title);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState==null){
			return;
		}
		// Android calls this after onStart, when onCreate has already read the same keys; nothing
		// here rebuilds the adapter.
		this.groupId = savedInstanceState.getLong("groupId");
		this.isSelect = savedInstanceState.getBoolean("isSelect");
		this.isShowCurrentUser = savedInstanceState.getBoolean("isShowCurrentUser");
		this.type = savedInstanceState.getInt("type");
		this.title = savedInstanceState.getString("title");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A saved bundle takes precedence over the intent. The preselected "contact" list is always
		// read from the intent.
		if (savedInstanceState != null) {
			groupId = savedInstanceState.getLong("groupId");
			isSelect = savedInstanceState.getBoolean("isSelect");
			isShowCurrentUser = savedInstanceState.getBoolean("isShowCurrentUser");
			type = savedInstanceState.getInt("type");
			title = savedInstanceState.getString("title");
			selectMembersList = (List<MpGroupMembers>) getIntent().getSerializableExtra("contact");
		} else {
			groupId = getIntent().getLongExtra("groupId", 0);
			isSelect = getIntent().getBooleanExtra("isSelect", false);
			isShowCurrentUser = getIntent().getBooleanExtra("isShowCurrentUser", true);
			type = getIntent().getIntExtra("type", TYPE_ALLMEMBER);
			title = getIntent().getStringExtra("title");
			selectMembersList = (List<MpGroupMembers>) getIntent().getSerializableExtra("contact");
		}
		// Must be set before loadMemberList, which sends userId with the query.
		userId = BaseApp.getCurrentUserId();
		setContentView(R.layout.activity_group_member_list);
		// Replaced before initView so that the first adapter binds to this same list instance.
		membersList = new ArrayList<MpGroupMembers>();
		characterParser = new CharacterParser();
		// Runs before initView because the adapter receives selectList when it is constructed.
		setSelectId();
		initView();
		loadMemberList();
	}

	/**
	 * Copies each preselected member's memberId into selectList; a null or empty list leaves it
	 * empty, and duplicates are kept.
	 */
	private void setSelectId() {
		if (selectMembersList != null && selectMembersList.size() >0 ){
			for (int i = 0;i<selectMembersList.size();i++){
				selectList.add(selectMembersList.get(i).memberId);
			}
		}
	}

	private void removeSelectBefore() {

	}


	/**
	 * Binds the views, an initial adapter over the still-empty membersList, the scroll-to-load
	 * trigger, the title and the live search watcher.
	 */
	private void initView() {
		layoutSearch = (RelativeLayout) findViewById(R.id.reallayout_group_memeber_search);
		layoutSearchEdit = (RelativeLayout) findViewById(R.id.realayout_search);
		tvSearch = (TextView) findViewById(R.id.text_group_memeber_btn);
		editSearch = (ClearEditText) findViewById(R.id.edit_group_memeber);
		
		recycleView = (RecyclerView) findViewById(R.id.recyviewchat_group_memeber_list);
		layoutSearchEdit.setOnClickListener(this);
		linearLayoutManager = new LinearLayoutManager(this);
		recycleView.setLayoutManager(linearLayoutManager);
		recycleView.setHasFixedSize(true);
		adapter = new GroupMeetingMemberListAdapter(this, membersList, memberListener, selectList,selectedList,isSelect);
		recycleView.setAdapter(adapter);
		// Every adapter built in this class registers this same callback, so selectedList
		// accumulates across adapter rebuilds.
		adapter.setAddMemberNumChangeListener(new GroupMeetingMemberListAdapter.AddMemberNumChangeListener() {
			@Override
			public void onAddMemberListener(long selectMemeberId) {
				selectedList.add(selectMemeberId);
			}
		});
		if(type == TYPE_DELETE){
			adapter.setDeleteMemberNumChangeListener(deleteMemberNumChangeListener);
		}
		recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
				int count = linearLayoutManager.getItemCount();

				// Loads the next page only when scrolling down with the last row visible; for
				// example, with 1001 items (1000 rows plus the -1 row), last visible position 1000
				// meets 1000 >= 1000.
				if (lastVisibleItemPosition >= count - 1 && dy > 0 && !isLoadingMore && page != null && !page.isLast()) {
					loadMemberList();
				}
			}			
		});
		// Read from the local database; its orgId is passed along when a department row opens the
		// organisation screen.
		mpGroups = DbOperationUtils.getGroupsByGroupId(this.groupId);
		// Default title, used when the title extra is null or empty.
		String selectTitle = "选择会议人员";
		if(!TextUtils.isEmpty(title)){
			selectTitle = title;
		}
		createCenterTitle(selectTitle);
		if(type == TYPE_DELETE){
			adapter.setDeleteMemberNumChangeListener(deleteMemberNumChangeListener);
		}
	
		editSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				// Runs on every edit with the trimmed text; clearing the box restores the full
				// list.
				searchMember(editSearch.getText().toString().trim());
			}
		});
	}	

	@Override
	protected void registerRequestHandler() {
		// Each request point maps to a handler method by name, so these strings must match the
		// method names exactly.
		this.requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS, "queryGroupMemberSuccess");
		this.requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS, "queryGroupMembesFail");

		this.requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER, "changeGroupMasterSuccess");
		this.requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER, "changeGroupMasterFail");
	}
	/**
	 * Clears the loading flag, adopts the server's page and appends the returned members; a null
	 * or empty map only shows the generic error, leaving page unchanged.
	 */
	public void queryGroupMemberSuccess(HashMap<String, Object> dataMap) {

		isLoadingMore = false;		
		hideMask();
		if(dataMap!=null && dataMap.size()>0) {
			page = (Page)dataMap.get("page");		
			loadMemberListView((List<MpGroupMembers>)dataMap.get("members"), true);
		} else {
			Toast.makeText(AddMeetingGroupMemberListActivity.this, this.getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * A NoConnectionError sets errMsg to the no-network text, and an empty errMsg falls back to
	 * the generic one, while the toast shows the generic request_error string.
	 */
	public void queryGroupMemberFail(RequestErrorEvent event) {
		hideMask();
		isLoadingMore = false;
		if(event!=null && event.exception!=null && event.exception instanceof NoConnectionError) {
			event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
		}
		if (TextUtils.isEmpty(event.errMsg)) {
			event.errMsg = getString(R.string.request_error);
		}
		Toast.makeText(AddMeetingGroupMemberListActivity.this, this.getString(R.string.request_error),
				Toast.LENGTH_SHORT).show();
	}
	/**
	 * Returns the updated group under "group" with RESULT_CODE_RIGHT and closes; on an empty map
	 * it shows an error and stays open.
	 */
	public void changeGroupMasterSuccess(HashMap<String, Object> dataMap) {

		hideMask();
		if(dataMap!=null && dataMap.size()>0) {
			page = (Page)dataMap.get("page");		
			MpGroups mpgroup = (MpGroups)dataMap.get("group");
			
			Intent intent = new Intent();
			intent.putExtra("group",mpgroup);
			this.setResult(RESULT_CODE_RIGHT, intent);
			finish();
		} else {
			Toast.makeText(this, this.getString(R.string.request_error),
					Toast.LENGTH_SHORT).show();
		}
	}
	public void changeGroupMasterFail(RequestErrorEvent event) {
		hideMask();
		isLoadingMore = false;
		if(event!=null && event.exception!=null && event.exception instanceof NoConnectionError) {
			event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
		}
		if (TextUtils.isEmpty(event.errMsg)) {
			event.errMsg = getString(R.string.request_error);
		}
		Toast.makeText(AddMeetingGroupMemberListActivity.this, event.errMsg,
				Toast.LENGTH_SHORT).show();
	}
	/**
	 * Registered as the member query's error handler; it shows the no-network text for a
	 * NoConnectionError, otherwise errMsg or the generic error.
	 */
	public void queryGroupMembesFail(RequestErrorEvent event) {
		hideMask();
		isLoadingMore = false;
	
		if(event!=null && event.exception!=null && event.exception instanceof NoConnectionError) {
			event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
		}
		if (TextUtils.isEmpty(event.errMsg)) {
			event.errMsg = getString(R.string.request_error);
		}
		Toast.makeText(AddMeetingGroupMemberListActivity.this, event.errMsg,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * With isAddToList true, the server rows are filtered and appended; with false (called by
	 * searchMember on membersList itself), the current list is filtered in place and redisplayed.
	 * Either way the -1 row is removed first and re-added if more pages remain, a new adapter is
	 * bound, and user info is updated.
	 */
	protected void loadMemberListView(List<MpGroupMembers> membersList, boolean isAddToList) {
		if(this.membersList==null) {
			this.membersList = new ArrayList<MpGroupMembers>();
		}
		if(this.membersList.size()!=0) {
			// The -1 row is taken off the end so that new rows follow the real rows, not the
			// marker.
			if (this.membersList.get(this.membersList.size() - 1).memberId == -1) {
				this.membersList.remove(this.membersList.size() - 1);
			}
		}
		if(membersList != null) {
			if(isAddToList){
				// Counted before filtering so the next begin offset matches the server's position;
				// if 1000 rows arrive and 3 departments are dropped in mention mode, the list
				// grows by 997 but loadedCount grows by 1000.
				loadedCount += membersList.size();
			}
			/*** 转让群主或@成员时，去掉部门，使其不显示*/
			if(type == TYPE_RIGHT || type == TYPE_AT){
				for (int i = 0; i < membersList.size(); i++) {
					MpGroupMembers mpGroupMembers = membersList.get(i);
					if (mpGroupMembers.sourceCode != null && mpGroupMembers.sourceCode.equals("DEPT")) {
						membersList.remove(i);
						// Steps back after a removal so the element shifted into slot i is also
						// checked.
						i--;
					}
				}
			}
			if(!isShowCurrentUser){
				for (int i = 0; i < membersList.size(); i++) {
					MpGroupMembers mpGroupMembers = membersList.get(i);
					// The sourceId is parsed as a number; a USER row with a non-numeric sourceId
					// throws NumberFormatException here.
					if (mpGroupMembers.sourceCode != null && mpGroupMembers.sourceCode.equals("USER") && Long.valueOf(mpGroupMembers.sourceId) == this.userId) {
						membersList.remove(i);
						i--;
					}
				}
			}
			if(isAddToList){			
				this.membersList.addAll(membersList);
			}
			// The marker is added only when the server reports more pages and the list doesn't
			// already end in one.
			if (page != null && !page.isLast() && this.membersList.get(this.membersList.size() - 1).memberId != -1) {
				MpGroupMembers mpGroupMembers = new MpGroupMembers();
				mpGroupMembers.memberId = -1;
				this.membersList.add(mpGroupMembers);
			}
			// A fresh adapter drops the previous listeners, so the add and delete callbacks are
			// attached again.
			adapter = new GroupMeetingMemberListAdapter(this, this.membersList, memberListener,selectList,selectedList,isSelect);
			recycleView.setAdapter(adapter);
			adapter.setAddMemberNumChangeListener(new GroupMeetingMemberListAdapter.AddMemberNumChangeListener() {
				@Override
				public void onAddMemberListener(long memberId) {
					selectedList.add(memberId);
				}
			});
			if(type == TYPE_DELETE){
				adapter.setDeleteMemberNumChangeListener(deleteMemberNumChangeListener);
			}
			List<MpUserBaseIinfo> users = new ArrayList<MpUserBaseIinfo>();
			// Department rows and the load-more row are skipped, and the rest are sent as user info
			// keyed by the sourceId parsed as a long.
			for (int i = 0; i < membersList.size(); i++) {
				MpGroupMembers mpGroupMembers = membersList.get(i);

				if (mpGroupMembers.memberId == -1
						|| (mpGroupMembers.sourceCode != null && mpGroupMembers.sourceCode.equals("DEPT"))) {
					continue;
				}else{
					MpUserBaseIinfo userInfo = new MpUserBaseIinfo();
					userInfo.userId = Long.parseLong(mpGroupMembers.sourceId);
					userInfo.avatar = mpGroupMembers.memberAvatar;
					userInfo.userName = mpGroupMembers.memberName;
					users.add(userInfo);
				}
			}
			// Called even with an empty list; Long.parseLong above throws on a null or non-numeric
			// sourceId.
			BaseApp.getInstance().getUserInfoManager().updateUserBaseInfo(users);
		}
	}


	public void queryGroupMembers(long groupId, long userId, Page page) {
		// The request parameters are given as alternating key and value entries.
		BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS, new Object[] { "groupId", groupId, "userId", userId, "page", page });
	}

	/**
	 * Skips the request while one is pending or once the last page is in; otherwise it shows the
	 * mask and requests from offset loadedCount, for example begin 0 with length 1000 first, then
	 * begin 1000.
	 */
	private void loadMemberList() {
		if(isLoadingMore) {
			return;
		}
		
		if(page!=null && page.isLast()){
			return;
		}
		showMask(null, getString(R.string.dialog_chat_info_query_member));
		isLoadingMore = true;

		if(page==null) {
			page = new Page();
			page.setLength(requestPageLength);
			page.setCount(false);
		}

		// The begin offset is the number of member rows received from the server so far.
		page.setBegin(loadedCount);		
		queryGroupMembers(groupId, userId, page);
	}
	/**
	 * The position indexes membersList directly, so this listener is bound only to adapters built
	 * over membersList.
	 */
	protected IRecycleItemClickListener memberListener = new IRecycleItemClickListener() {

		@SuppressWarnings("static-access")
		@Override
		public void onItemClick(View v, int position, Object o) {
			final MpGroupMembers groupMember = membersList.get(position);
			if (groupMember.memberId == -1) {
				loadMemberList();
			} else {
				// In all-members mode, only a DEPT row with a positive id and an includeChild
				// value that is non-empty and not "N" leads anywhere: it opens the organisation
				// screen for that department.
				if(type == TYPE_ALLMEMBER){
					if(null == groupMember || groupMember.memberId == 0){

					}else{
						if (groupMember.sourceCode != null && groupMember.sourceCode.equals("USER")) {
							if (groupMember.sourceId != null) {
								long memberId = Long.valueOf(groupMember.sourceId);

							}
						}
						else{
							if(groupMember.sourceCode != null && groupMember.sourceCode.equals("DEPT") &&
									!TextUtils.isEmpty(groupMember.includeChild) && !groupMember.includeChild.equalsIgnoreCase("N")){
								if(!TextUtils.isEmpty(groupMember.sourceId)) {
									long deptId = Long.valueOf(groupMember.sourceId);
									if(deptId>0){
										MpDepartments dep = new MpDepartments();
										dep.deptId = deptId;
										dep.deptName = groupMember.memberName;
										Intent intent = new Intent(AddMeetingGroupMemberListActivity.this,OrgActivity.class);
										intent.putExtra("dep",dep);
										intent.putExtra("orgId",mpGroups.orgId);
										startActivity(intent);
									}
								}
							}
						}
					}
				}else if (type == TYPE_RIGHT){
					if (groupMember.sourceCode != null && groupMember.sourceCode.equals("USER")) {
						if(Long.valueOf(groupMember.sourceId) == userId){
							return;
						}
						showChangeGroupMasterDialog(groupMember);
						Intent intent = new Intent();
						intent.putExtra("member",groupMember);
						setResult(RESULT_OK, intent);
					}
				}else if(type == TYPE_DELETE){
					if (groupMember.sourceCode != null && groupMember.sourceCode.equals("USER")){

					}else if(groupMember.sourceCode != null && groupMember.sourceCode.equals("DEPT")){

					}
				}else if(type == TYPE_AT){
					if (groupMember.sourceCode != null && groupMember.sourceCode.equals("USER")) {
						if(Long.valueOf(groupMember.sourceId) == userId){
							return;
						}
						Intent intent = new Intent();
						intent.putExtra("member",groupMember);
						setResult(RESULT_CODE_AT, intent);
						AddMeetingGroupMemberListActivity.this.finish();
					}
				}
			}
		}

		@Override
		public void onItemLongClick(View v, int position, Object o) {
		}		       
	};

	/**
	 * Same branches as memberListener, but positions index searchMembersList; department rows open
	 * through toActivity without an orgId extra.
	 */
	protected IRecycleItemClickListener searchListener = new IRecycleItemClickListener() {

		@SuppressWarnings("static-access")
		@Override
		public void onItemClick(View v, int position, Object o) {
			final MpGroupMembers groupMember = searchMembersList.get(position);
			if (groupMember.memberId == -1) {
				loadMemberList();
			} else {
				if(type == TYPE_ALLMEMBER){
					if(null == groupMember || groupMember.memberId == 0){

					}else{
						if (groupMember.sourceCode != null && groupMember.sourceCode.equals("USER")) {
							if (groupMember.sourceId != null) {
								long memberId = Long.valueOf(groupMember.sourceId);
								
							}
						}
						else{
							if(groupMember.sourceCode != null && groupMember.sourceCode.equals("DEPT") &&
								!TextUtils.isEmpty(groupMember.includeChild) && !groupMember.includeChild.equalsIgnoreCase("N")){
								if(!TextUtils.isEmpty(groupMember.sourceId)) {
									long deptId = Long.valueOf(groupMember.sourceId);
									if(deptId>0){
										MpDepartments dep = new MpDepartments();
										dep.deptId = deptId;
										dep.deptName = groupMember.memberName;
										toActivity(OrgActivity.class,0,"dep",dep);
									}
								}
							}
						}
					}
				}else if (type == TYPE_RIGHT){
					if (groupMember.sourceCode != null && groupMember.sourceCode.equals("USER")) {
						if(Long.valueOf(groupMember.sourceId) == userId){
							return;
						}
						showChangeGroupMasterDialog(groupMember);
						Intent intent = new Intent();
						intent.putExtra("member",groupMember);
						setResult(RESULT_OK, intent);
					}
				}else if(type == TYPE_DELETE){
					if (groupMember.sourceCode != null && groupMember.sourceCode.equals("USER")){

					}else if(groupMember.sourceCode != null && groupMember.sourceCode.equals("DEPT")){

					}
				}else if(type == TYPE_AT){
					if (groupMember.sourceCode != null && groupMember.sourceCode.equals("USER")) {
						if(Long.valueOf(groupMember.sourceId) == userId){
							return;
						}
						Intent intent = new Intent();
						intent.putExtra("member",groupMember);
						setResult(RESULT_CODE_AT, intent);
						AddMeetingGroupMemberListActivity.this.finish();
					}
				}
			}
		}

		@Override
		public void onItemLongClick(View v, int position, Object o) {
		}		       
	}; 


	/**
	 * The left button confirms, showing the mask and sending the change request; the right button
	 * is given no listener.
	 */
	protected void showChangeGroupMasterDialog(final MpGroupMembers member) {
		PublicDialog dialog = new PublicDialog(this);
		dialog.setTitle(getString(R.string.dialog_group_memeber_change_group_master_title));
		dialog.setContent(String.format(getString(R.string.dialog_group_memeber_change_group_master_contect),
				member.memberName));
		dialog.setLeftButton(getString(R.string.dialog_sure));
		dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMask(null, getString(R.string.dialog_group_memeber_changing_group_master));
				changeGroupMaster(groupId, userId, Long.valueOf(member.sourceId));
			}
		});
		dialog.setRightButton(getString(R.string.dialog_cancel));
		dialog.setRightButtonClick(null);
		dialog.showDialog();
	}

	protected void changeGroupMaster(long groupId, long userId, long newMasterId){
		// The current user is sent as the old master.
		BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER, new Object[]{"masterId", userId,"newMasterId", newMasterId, "groupId", groupId});
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		this.menu = menu;
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The confirm item exists only in delete mode.
		this.menu = menu;
		if(TYPE_DELETE==type){
			getMenuInflater().inflate(R.menu.image_selected, menu);
			menu.findItem(R.id.action_image_selected).setTitle(getString(R.string.shop_confirm_tip));
		}
		return true;
	}
	/**
	 * Retitles the confirm item with the selected count, or restores the plain confirm title when
	 * the count is 0.
	 */
	private GroupMeetingMemberListAdapter.DeleteMemberNumChangeListener deleteMemberNumChangeListener = new GroupMeetingMemberListAdapter.DeleteMemberNumChangeListener() {
		@Override
		public void onDeleteMemberNumChangeListener(int num) {
			if(menu!=null) {
				if (num > 0) {
					menu.findItem(R.id.action_image_selected).setTitle(String.format(
							getString(R.string.group_memeber_title_sure_number), num));
				} else {
					menu.findItem(R.id.action_image_selected).setTitle(getString(R.string.shop_confirm_tip));
				}
			}
		}
	};
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_image_selected) {
			if (adapter != null) {
				// Reads the selection from whichever adapter is bound, which may be the search
				// adapter.
				showDeleteDialog(adapter.getSelectedUsers(),adapter.getSelectedDepts());
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected void showDeleteDialog(final List<MpGroupMembers> users, final List<MpGroupMembers> depts) {

		// With both lists null or empty, nothing happens and the screen stays open.
		if((users != null && users.size() != 0) || (depts != null && depts.size() != 0)){
			addMembersResult(users, depts);
		}
	}

	/**
	 * Builds one SelectedModel per row and returns them under "contact" with orgId 0 and
	 * RESULT_OK. groupType ends up as the sourceCode of the last row processed, and departments
	 * come after users; for example, with 2 users and 1 department it is the department's
	 * sourceCode.
	 */
	private void addMembersResult(List<MpGroupMembers> members,List<MpGroupMembers>dept){
		String groupType = null;
		List<SelectedModel> list = new ArrayList<>();
		if (members != null && members.size()>0){
			for (MpGroupMembers mpGroupMembers:members) {
				SelectedModel model = new SelectedModel();
				model.setAvatar(mpGroupMembers.memberAvatar);
				model.setContactId(Long.parseLong(mpGroupMembers.sourceId));
				groupType = mpGroupMembers.sourceCode;
				model.setType(mpGroupMembers.sourceCode);
				model.setName(mpGroupMembers.memberName);
				model.setModelId(mpGroupMembers.memberId);
				list.add(model);
			}
		}
		if (dept != null && dept.size()>0){
			for (MpGroupMembers mpGroupMembers:dept) {
				SelectedModel model = new SelectedModel();
				model.setAvatar(mpGroupMembers.memberAvatar);
				model.setContactId(Long.parseLong(mpGroupMembers.sourceId));
				model.setType(mpGroupMembers.sourceCode);
				groupType = mpGroupMembers.sourceCode;
				model.setName(mpGroupMembers.memberName);
				model.setModelId(mpGroupMembers.memberId);
				list.add(model);
			}
		}
		Intent intent = new Intent();
		intent.putExtra("contact",(Serializable)list);
		intent.putExtra("groupType", groupType);
		intent.putExtra("orgId", 0);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		// Tapping the search placeholder swaps in the edit field, focuses it and opens the
		// keyboard.
		if(v.getId() == layoutSearchEdit.getId()){
			layoutSearchEdit.setVisibility(View.GONE);
			layoutSearch.setVisibility(View.VISIBLE);
			editSearch.requestFocus();
			ITBUtils.openSoftKeyboard(editSearch);
		}else if(v.getId() == tvSearch.getId()){

			searchMember(editSearch.getText().toString().trim());
		}
	}
	/**
	 * Empty text redisplays the full list. Otherwise a member matches when its name, or the
	 * getSelling form of that name, contains the text regardless of case, so "ab" matches "Abc".
	 * Rows with no name are skipped, and an empty membersList leaves the current adapter in place.
	 */
	protected void searchMember(String strSearch){

		if(searchMembersList==null){
			searchMembersList = new ArrayList<MpGroupMembers>();
		}
		if (StringUtils.isNullOrEmpty(strSearch)) {
			loadMemberListView(membersList,false);
			return;
		}
		searchMembersList.clear();
		if (membersList!=null && membersList.size()>0) {
			for(int i=0;i<membersList.size();i++){
				MpGroupMembers groupMembers = membersList.get(i);
				if(!TextUtils.isEmpty(groupMembers.memberName)) {
					if (characterParser==null) {
						characterParser = new CharacterParser();
					}
					String strSelling = characterParser.getSelling(groupMembers.memberName);
					if (!TextUtils.isEmpty(strSelling)) {
						if(groupMembers.memberName.toLowerCase()
								.contains(strSearch.toLowerCase()) || strSelling.toLowerCase()
								.contains(strSearch.toLowerCase())) {
							searchMembersList.add(groupMembers);
						}
					} else {
						if(groupMembers.memberName.toLowerCase()
								.contains(strSearch.toLowerCase())) {
							searchMembersList.add(groupMembers);
						}
					}
				}
			}
			loadSearchList(searchMembersList);
		}
	}
	/**
	 * Applies the same department and current-user filtering as loadMemberListView, but adds no -1
	 * row and no user-info update, and binds searchListener to match the list it shows.
	 */
	protected void loadSearchList(List<MpGroupMembers> memberList) {
		if(memberList != null){
			/*** 转让群主或@成员时，去掉部门，使其不显示*/
			if(type == TYPE_RIGHT || type == TYPE_AT){
				for (int i = 0; i < memberList.size(); i++) {
					MpGroupMembers mpGroupMembers = memberList.get(i);
					if (mpGroupMembers.sourceCode != null && mpGroupMembers.sourceCode.equals("DEPT")) {
						memberList.remove(i);
						i--;
					}
				}
			}
			//删除当前用户
			if(!isShowCurrentUser){
				for (int i = 0; i < memberList.size(); i++) {
					MpGroupMembers mpGroupMembers = memberList.get(i);
					if (mpGroupMembers.sourceCode != null && mpGroupMembers.sourceCode.equals("USER") && Long.valueOf(mpGroupMembers.sourceId) == this.userId) {
						memberList.remove(i);
						i--;
					}
				}
			}

			adapter = new GroupMeetingMemberListAdapter(this, memberList, searchListener,selectList,selectedList,isSelect);
			recycleView.setAdapter(adapter);
			adapter.setAddMemberNumChangeListener(new GroupMeetingMemberListAdapter.AddMemberNumChangeListener() {
				@Override
				public void onAddMemberListener(long memberId) {
					selectedList.add(memberId);
				}
			});
			if(type == TYPE_DELETE){
				adapter.setDeleteMemberNumChangeListener(deleteMemberNumChangeListener);
			}
		}
	}


}
