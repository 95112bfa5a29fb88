/*
 * Shows a group's members in a RecyclerView and lets the user act on them according to the launch
 * mode: open a profile, pick a new group owner, pick a member to mention, or mark members for
 * removal and hand them back to the caller. Members are fetched page by page through
 * BaseApp.sendRequest, and the handler methods named in registerRequestHandler receive the
 * replies, append them to membersList and mirror them into the allQueryData cache under TOP_LEVEL.
 * Tapping a department row drills into it: its name is pushed onto deptLableList, drawn as a
 * breadcrumb tab, and its people are cached under that name. Search filters across every cached
 * level and swaps in an adapter bound to searchMembersList, and an empty search restores the
 * top-level cache. Results reach the caller through setResult followed by finish.
 */
package com.dorlaria.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpUserBaseIinfo;
import com.dorlaria.chat.adapter.GroupMemberListAdapter;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.chat.keyboard.util.ITBUtils;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.activity.OrgActivity;
import com.dorlaria.contact.utils.CharacterParser;
import com.dorlaria.contact.utils.ScreenUtil;
import com.dorlaria.contact.widget.ColumnHorizontalScrollView;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.ClearEditText;
import com.dorlaria.widget.PublicDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupMemberListActivity extends BaseActivity implements View.OnClickListener {
    protected RelativeLayout layoutSearch, layoutSearchEdit;
    protected ClearEditText editSearch;
    protected TextView tvSearch;
    protected RecyclerView recycleView;
    protected GroupMemberListAdapter adapter;
    /**
     * Paging state for the member query. It is null until the first load, and after that it is
     * replaced by the page object each successful reply returns, whose isLast() stops further
     * loads.
     */
    protected Page page;
    protected MpGroups mpGroups;
    protected boolean isSelect = false;
    /**
     * When false, rows whose sourceCode is USER and whose sourceId equals userId are removed from
     * both the paged list and the search results.
     */
    protected boolean isShowCurrentUser = true;
    /**
     * userId holds the signed-in user's id from BaseApp. It is used to hide that user, to block
     * choosing oneself as owner or mention target, and as the current owner id in the change-owner
     * request.
     */
    protected long groupId, userId = 0l;

    /**
     * Rows requested per page; this is the length set on the Page the first time loadMemberList
     * builds it.
     */
    protected int requestPageLength = 1000;
    /**
     * Set while a member page request is pending so a second load-more tap does not start another
     * request; queryGroupMemberSuccess and queryGroupMembesFail clear it.
     */
    protected boolean isLoadingMore = false;
    /**
     * Number of rows the server sent that loadMemberListView filtered out (departments in owner
     * mode, or the current user). It is added to the next page's start offset so those rows are
     * neither fetched again nor skipped over.
     */
    protected int skippedMemberCount = 0;
    /**
     * Rows behind the paged and drill-down adapters; memberListener indexes into it by position,
     * so it must match what those adapters display.
     */
    protected List<MpGroupMembers> membersList = new ArrayList<>();
    /**
     * Matches of the latest search; searchListener indexes into it, so it is cleared and refilled
     * on every searchMember call.
     */
    protected List<MpGroupMembers> searchMembersList = new ArrayList<>();
    protected int TYPE_ALLMEMBER = 0, TYPE_DELETE = 1, TYPE_RIGHT = 2, TYPE_AT = 3;//用来界定成员列表来自于什么地方——0为全部列表1为删除列表2为更换群主3为@人列表
    protected int type = TYPE_ALLMEMBER;
    protected String title;//标题要根据跳转界面展示不同的标题
    /**
     * Result codes the caller receives: RIGHT with the updated group after an owner change,
     * REMOVE_MEMBER with the chosen user and department ids, AT with the picked member.
     */
    final int RESULT_CODE_RIGHT = 20004, RESULT_CODE_REMOVE_MEMBER = 20006, RESULT_CODE_AT = 20007;
    protected Menu menu;
    protected ImageView imgClear;
    /**
     * Cache key for the group's own member list, as opposed to the department names used as keys
     * when drilling in; deptName also returns to this value when the breadcrumb is emptied.
     */
    protected final String TOP_LEVEL = "top_level";
    protected LinearLayout llLable;
    protected LinearLayout llDept;
    protected View footerView;
    protected ColumnHorizontalScrollView horizontalListView;
    protected LinearLayoutManager linearLayoutManager;
    /**
     * Name of the level currently shown. dealDeptClick sets it before a department query, and that
     * query's completion caches its rows under whatever deptName holds at that moment.
     */
    protected String deptName = "";
    protected Map<String, List<MpGroupMembers>> allQueryData = new HashMap<>();//保存查询下来的数据，防止切换tab时重新加载数据
    /**
     * Breadcrumb of department names drilled into, oldest first; its last entry is the selected
     * tab and its size sets how many tabs are drawn.
     */
    protected List<String> deptLableList = new ArrayList<>();
    protected CharacterParser characterParser;
    /**
     * Created on the thread that builds the activity, so scrollToBottom's runnable runs there
     * after the tab row has been laid out.
     */
    protected Handler handler = new Handler();
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Launch settings are saved only when a group id is set. With groupId 0 the bundle lacks
        // these keys, and onCreate then reads their type defaults (0, false, null) from it instead
        // of the intent values.
        if (groupId != 0) {
            savedInstanceState.putLong("groupId", groupId);
            savedInstanceState.putBoolean("isSelect", isSelect);
            savedInstanceState.putBoolean("isShowCurrentUser", isShowCurrentUser);
            savedInstanceState.putInt("type", type);
            savedInstanceState.putString("title", title);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and onStart, so these assignments repeat what onCreate already read
        // from the same bundle; the views and adapter were built with the values onCreate read.
        if (savedInstanceState == null) return;
        groupId = savedInstanceState.getLong("groupId");
        isSelect = savedInstanceState.getBoolean("isSelect");
        isShowCurrentUser = savedInstanceState.getBoolean("isShowCurrentUser");
        type = savedInstanceState.getInt("type");
        title = savedInstanceState.getString("title");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved bundle takes precedence over the intent so a recreated activity keeps its mode.
        // From the intent the defaults are group 0, no selection, show the current user, the
        // all-members mode and no custom title.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getLong("groupId");
            isSelect = savedInstanceState.getBoolean("isSelect");
            isShowCurrentUser = savedInstanceState.getBoolean("isShowCurrentUser");
            type = savedInstanceState.getInt("type");
            title = savedInstanceState.getString("title");
        } else {
            groupId = getIntent().getLongExtra("groupId", 0l);
            isSelect = getIntent().getBooleanExtra("isSelect", false);
            isShowCurrentUser = getIntent().getBooleanExtra("isShowCurrentUser", true);
            type = getIntent().getIntExtra("type", TYPE_ALLMEMBER);
            title = getIntent().getStringExtra("title");
        }
        // userId must be set before loadMemberList, because the first request and the current-user
        // filter both use it.
        userId = BaseApp.getCurrentUserId();
        setContentView(R.layout.activity_group_member_list);
        membersList = new ArrayList<>();
        characterParser = new CharacterParser();
        // initView must run first: it creates the adapter and looks up mpGroups, which
        // loadMemberListView reads when the first page arrives.
        initView();
        loadMemberList();
    }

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
        // This first adapter shares membersList; later loads, searches and drill-downs each
        // replace it with a new adapter.
        adapter = new GroupMemberListAdapter(this, membersList, memberListener, isSelect);
        recycleView.setAdapter(adapter);
        // Group record looked up by id through DbOperationUtils; its groupType and orgId steer the
        // department filter and the department queries.
        mpGroups = DbOperationUtils.getGroupsByGroupId(groupId);
        String titleString = !TextUtils.isEmpty(title) ? title : getString(R.string.chat_group_member_list);
        createCenterTitle(titleString);
        // Only delete mode listens for selection count changes. This matches onCreateOptionsMenu,
        // which inflates the delete action item only in that mode.
        if (type == TYPE_DELETE) {
            adapter.setDeleteMemberNumChangeListener(deleteMemberNumChangeListener);
        }
        editSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs the search, including the setText("") done by the clear
                // button, which is how clearing restores the top-level list.
                searchMember(editSearch.getText().toString().trim());
            }
        });

        llLable = (LinearLayout) findViewById(R.id.ll_lable);
        imgClear = (ImageView) findViewById(R.id.img_clear);
        imgClear.setOnClickListener(this);
        llDept = (LinearLayout) findViewById(R.id.ll_dept);
        horizontalListView = (ColumnHorizontalScrollView) findViewById(R.id.horizontal_listView);
    }


    @Override
    protected void registerRequestHandler() {
        // Each reply type is routed to a handler method of this class named by string; renaming a
        // handler below without changing its string here disconnects it.
        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS, "queryGroupMemberSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS, "queryGroupMembesFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER, "changeGroupMasterSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER, "changeGroupMasterFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREEGROUPMEMBER, "queryDeptAndEmployeeTreeSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREEGROUPMEMBER, "queryDeptAndEmployeeTreeFail");
    }

    public void queryGroupMemberSuccess(HashMap<String, Object> result) {
        // Cleared first so the next load-more tap is accepted.
        isLoadingMore = false;
        hideMask();
        if (result != null && result.size() > 0) {
            // The returned page replaces the local one, so its isLast() decides whether
            // loadMemberList requests again.
            page = (Page) result.get("page");
            List<MpGroupMembers> members = (List<MpGroupMembers>) result.get("members");
            // fetched is counted before loadMemberListView runs, because that method removes
            // filtered rows from members in place.
            int fetched = members != null ? members.size() : 0;
            loadMemberListView(members, true);
            // Every page is added to the cache so that an empty search and the clear button can
            // restore this level without another request.
            if (members != null) {
                // Filtered-out rows are the difference between the count before and after
                // filtering. For example, if 1000 rows are fetched and 3 departments are dropped
                // in owner mode, members holds 997 and skippedMemberCount grows by 3.
                skippedMemberCount += fetched - members.size();
                List<MpGroupMembers> cached = allQueryData.get(TOP_LEVEL);
                if (cached == null) {
                    cached = new ArrayList<>();
                    allQueryData.put(TOP_LEVEL, cached);
                } else if (cached.size() != 0 && cached.get(cached.size() - 1).memberId == -1l) {
                    // A trailing load-more row (memberId -1) left from the previous page is
                    // removed before appending, so the cache keeps at most one such row, at its
                    // end.
                    cached.remove(cached.size() - 1);
                }
                cached.addAll(members);
            }
        } else {
            Toast.makeText(GroupMemberListActivity.this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void queryGroupMemberFail(RequestErrorEvent event) {
        hideMask();
        isLoadingMore = false;
        if (event != null && event.exception != null && event.exception instanceof NoConnectionError) {
            event.errMsg = getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(event.errMsg)) {
            event.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(GroupMemberListActivity.this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
    }

    public void changeGroupMasterSuccess(HashMap<String, Object> result) {
        // On success the group from the reply's "group" entry is returned with RESULT_CODE_RIGHT,
        // which replaces the RESULT_OK set when the member was tapped, and the screen closes.
        hideMask();
        if (result != null && result.size() > 0) {
            page = (Page) result.get("page");
            MpGroups group = (MpGroups) result.get("group");
            Intent intent = new Intent();
            intent.putExtra("group", group);
            setResult(RESULT_CODE_RIGHT, intent);
            finish();
        } else {
            Toast.makeText(GroupMemberListActivity.this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void changeGroupMasterFail(RequestErrorEvent event) {
        hideMask();
        isLoadingMore = false;
        // event.errMsg is rewritten in place: a NoConnectionError becomes the no-network text and
        // an empty message becomes the generic error text, and the result is shown as a toast.
        if (event != null && event.exception != null && event.exception instanceof NoConnectionError) {
            event.errMsg = getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(event.errMsg)) {
            event.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(GroupMemberListActivity.this, event.errMsg, Toast.LENGTH_SHORT).show();
    }

    public void queryGroupMembesFail(RequestErrorEvent event) {
        hideMask();
        isLoadingMore = false;
        // Same message handling as changeGroupMasterFail. isLoadingMore is cleared so a later
        // load-more tap can request the page again.
        if (event != null && event.exception != null && event.exception instanceof NoConnectionError) {
            event.errMsg = getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(event.errMsg)) {
            event.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(GroupMemberListActivity.this, event.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 刷新群成员列表界面
     *
     * @param members
     * @param isLoadMember 区分是否是加载新数据
     */
    protected void loadMemberListView(List<MpGroupMembers> members, boolean isLoadMember) {
        if (membersList == null) {
            membersList = new ArrayList<>();
        }
        // A trailing row with memberId -1 acts as the load-more row. It is dropped before new rows
        // are added, so only the newest page's trailing row, if it has one, stays at the end.
        if (membersList.size() != 0 && membersList.get(membersList.size() - 1).memberId == -1l) {
            membersList.remove(membersList.size() - 1);
        }
        if (members != null) {
            //如果是组织直接将部门去掉
            if ("ORG".equals(mpGroups.groupType) && type == TYPE_RIGHT) {
                // In owner-change mode for an ORG group, department rows are dropped. After each
                // removal the loop steps i back so the element that shifted into slot i is not
                // skipped.
                for (int i = 0; i < members.size(); i++) {
                    MpGroupMembers temp = members.get(i);
                    if (temp.sourceCode != null && temp.sourceCode.equals("DEPT")) {
                        members.remove(i);
                        i--;
                    }
                }
            }
            if (!isShowCurrentUser) {
                for (int i = 0; i < members.size(); i++) {
                    MpGroupMembers temp = members.get(i);
                    // Removes the signed-in user. sourceId must hold a number here, or
                    // Long.valueOf throws NumberFormatException.
                    if (temp.sourceCode != null && temp.sourceCode.equals("USER") && Long.valueOf(temp.sourceId) == userId) {
                        members.remove(i);
                        i--;
                    }
                }
            }
            // When isLoadMember is false, members is membersList itself (searchMember passes it),
            // so the filters above have already changed the shown list and adding it again would
            // double every row.
            if (isLoadMember) {
                membersList.addAll(members);
            }
            // A new adapter is built over membersList on every call, so the display includes the
            // rows just appended and excludes the rows just filtered.
            adapter = new GroupMemberListAdapter(this, membersList, memberListener, isSelect);
            recycleView.setAdapter(adapter);
            List<MpUserBaseIinfo> usersInfo = new ArrayList<>();
            // The name and avatar of every USER row in this batch are handed to the user info
            // manager, with sourceId parsed as the user id.
            for (int i = 0; i < members.size(); i++) {
                MpGroupMembers mpGroupMembers = members.get(i);
                if (mpGroupMembers.sourceCode != null && mpGroupMembers.sourceCode.equals("USER")) {
                    MpUserBaseIinfo userBaseIinfo = new MpUserBaseIinfo();
                    userBaseIinfo.userId = Long.parseLong(mpGroupMembers.sourceId);
                    userBaseIinfo.avatar = mpGroupMembers.memberAvatar;
                    userBaseIinfo.userName = mpGroupMembers.memberName;
                    usersInfo.add(userBaseIinfo);
                }
            }
            BaseApp.getInstance().getUserInfoManager().updateUserBaseInfo(usersInfo);
        }
    }

    private void loadMemberList() {
        // Two guards: no new request while one is pending, and none once the server has marked the
        // last page.
        if (isLoadingMore) return;
        if (page != null && page.isLast()) {
            return;
        }
        showMask(null, getString(R.string.dialog_chat_info_query_member));
        isLoadingMore = true;
        // The first call builds the page with length requestPageLength and count turned off; later
        // calls reuse the page the server returned.
        if (page == null) {
            page = new Page();
            page.setLength(requestPageLength);
            page.setCount(false);
        }
        // The start offset is the number of rows already held plus the rows filtered out of
        // earlier pages. For example, with 1000 rows held and none filtered, the next request
        // begins at 1000.
        page.setBegin((membersList != null ? membersList.size() : 0) + skippedMemberCount);
        queryGroupMembers(groupId, userId, page);
    }

    protected void dealDeptClick(MpGroupMembers members) {
        // deptName becomes the new level and a breadcrumb tab is added. Rows already cached under
        // that name are shown at once; otherwise a tree query is sent and its reply fills the
        // list. Only positive numeric ids drill in. The cache is keyed by name, so departments
        // with the same name share one entry.
        deptName = members.memberName;
        if (!TextUtils.isEmpty(members.sourceId)) {
            long deptId = Long.valueOf(members.sourceId);
            if (deptId > 0) {
                if (llLable.getVisibility() != View.VISIBLE) {
                    llLable.setVisibility(View.VISIBLE);
                }
                deptLableList.add(deptName);
                initDeptColumn();
                if (allQueryData.containsKey(deptName)) {
                    membersList.clear();
                    membersList.addAll(allQueryData.get(deptName));
                    adapter = new GroupMemberListAdapter(this, membersList, memberListener, isSelect);
                    recycleView.setAdapter(adapter);
                } else {
                    queryDeptAndEmployeeTree(deptId);
                }
            }
        }
    }

    protected IRecycleItemClickListener memberListener = new IRecycleItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object data) {
            // position indexes membersList, so this listener belongs only on adapters built over
            // membersList.
            final MpGroupMembers members = membersList.get(position);
            // The load-more row requests the next page instead of acting as a member.
            if (members.memberId == -1l) {
                loadMemberList();
            } else {
                // In all-members mode a user opens their profile and a department drills in place.
                if (type == TYPE_ALLMEMBER) {
                    if (members != null) {
                        if (members.sourceCode != null && members.sourceCode.equals("USER")) {
                            if (members.sourceId != null) {
                                long userId = Long.valueOf(members.sourceId);
                                BaseApp.getInstance().toUserDetailActivity(GroupMemberListActivity.this, "targetUserId", userId,
                                        "name", members.memberName, "avatar", members.memberAvatar);
                            }
                        } else {
                            if (members.sourceCode != null && members.sourceCode.equals("DEPT")) {
                                dealDeptClick(members);
                            }
                        }
                    }
                } else if (type == TYPE_RIGHT) {
                    // In owner mode, a user other than oneself opens the confirm dialog. RESULT_OK
                    // carrying the member is set right away, before the dialog is answered; a
                    // successful change later replaces it with RESULT_CODE_RIGHT.
                    if ((members.sourceCode != null && members.sourceCode.equals("USER")) && Long.valueOf(members.sourceId) != userId) {
                        showChangeGroupMasterDialog(members);
                        Intent intent = new Intent();
                        intent.putExtra("member", members);
                        setResult(Activity.RESULT_OK, intent);
                    } else if ("DEPT".equalsIgnoreCase(members.sourceCode)) {
                        dealDeptClick(members);
                    }
                } else if (type == TYPE_DELETE) {
                    // In delete mode a tap only opens the profile; the rows to remove are read
                    // from the adapter when the delete action item is pressed.
                    if (members.sourceCode != null && members.sourceCode.equals("USER")) {
                        BaseApp.getInstance().toUserDetailActivity(GroupMemberListActivity.this, "targetUserId", Long.valueOf(members.sourceId),
                                "name", members.memberName, "avatar", members.memberAvatar);
                    } else if (members.sourceCode != null && members.sourceCode.equals("DEPT")) {
                    }
                } else if (type == TYPE_AT) {
                    // In mention mode, choosing a user other than oneself returns that user at
                    // once with RESULT_CODE_AT and closes the screen.
                    if ((members.sourceCode != null && members.sourceCode.equals("USER")) && Long.valueOf(members.sourceId) != userId) {
                        Intent intent = new Intent();
                        intent.putExtra("member", members);
                        setResult(RESULT_CODE_AT, intent);
                        GroupMemberListActivity.this.finish();
                    } else if ("DEPT".equalsIgnoreCase(members.sourceCode)) {
                        dealDeptClick(members);
                    }
                }
            }
        }

        @Override
        public void onItemLongClick(View view, int position, Object data) {

        }
    };
    protected IRecycleItemClickListener searchListener = new IRecycleItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object data) {
            // position is checked against searchMembersList, the list this listener's adapter
            // displays.
            if (searchMembersList != null && searchMembersList.size() > position) {
                MpGroupMembers members = searchMembersList.get(position);
                if (members.memberId == -1l) {
                    loadMemberList();
                } else {
                    if (type == TYPE_ALLMEMBER) {
                        if (members != null) {
                            if (members.sourceCode != null && members.sourceCode.equals("USER")) {
                                if (members.sourceId != null) {
                                    long userId = Long.valueOf(members.sourceId);
                                    BaseApp.getInstance().toUserDetailActivity(GroupMemberListActivity.this, "targetUserId", userId,
                                            "name", members.memberName, "avatar", members.memberAvatar);
                                }
                            } else {
                                // Unlike memberListener, a department found by search opens
                                // OrgActivity with the department and the group's orgId instead of
                                // drilling in place; only positive numeric ids do this.
                                if (members.sourceCode != null && members.sourceCode.equals("DEPT") && !TextUtils.isEmpty(members.sourceId)) {
                                    long deptId = Long.valueOf(members.sourceId);
                                    if (deptId > 0) {
                                        MpDepartments dept = new MpDepartments();
                                        dept.deptId = deptId;
                                        dept.deptName = members.memberName;
                                        Intent intent = new Intent(GroupMemberListActivity.this, OrgActivity.class);
                                        Bundle mBundle = new Bundle();
                                        mBundle.putSerializable("dep", dept);
                                        mBundle.putLong("orgId", mpGroups.orgId);
                                        intent.putExtras(mBundle);
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    } else if (type == TYPE_RIGHT) {
                        // The remaining branches match memberListener. A department drill-in here
                        // replaces the search adapter with one over membersList.
                        if ((members.sourceCode != null && members.sourceCode.equals("USER")) && Long.valueOf(members.sourceId) != userId) {
                            showChangeGroupMasterDialog(members);
                            Intent intent = new Intent();
                            intent.putExtra("member", members);
                            setResult(Activity.RESULT_OK, intent);
                        } else if ("DEPT".equalsIgnoreCase(members.sourceCode)) {
                            dealDeptClick(members);
                        }
                    } else if (type == TYPE_DELETE) {
                        if (members.sourceCode != null && members.sourceCode.equals("USER")) {
                            BaseApp.getInstance().toUserDetailActivity(GroupMemberListActivity.this, "targetUserId", Long.valueOf(members.sourceId),
                                    "name", members.memberName, "avatar", members.memberAvatar);
                        } else if (members.sourceCode != null && members.sourceCode.equals("DEPT")) {
                        }
                    } else if (type == TYPE_AT) {
                        if ((members.sourceCode != null && members.sourceCode.equals("USER")) && Long.valueOf(members.sourceId) != userId) {
                            Intent intent = new Intent();
                            intent.putExtra("member", members);
                            setResult(RESULT_CODE_AT, intent);
                            GroupMemberListActivity.this.finish();
                        } else if ("DEPT".equalsIgnoreCase(members.sourceCode)) {
                            dealDeptClick(members);
                        }
                    }
                }
            }
        }

        @Override
        public void onItemLongClick(View view, int position, Object data) {

        }
    };

    public void queryGroupMembers(long id, long userId, Page page) {
        // Arguments go to the request as alternating key and value entries.
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS, new Object[]{"groupId", id, "userId", userId, "page", page});
    }

    protected void showChangeGroupMasterDialog(MpGroupMembers members) {
        final MpGroupMembers temp = members;
        final PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(getString(R.string.dialog_group_memeber_change_group_master_title));
        dialog.setContent(String.format(getString(R.string.dialog_group_memeber_change_group_master_contect), temp.memberName));
        dialog.setLeftButton(getString(R.string.dialog_sure));
        // The left button confirms: it shows a progress mask and sends the change with the
        // signed-in user as the current owner and the tapped member's sourceId as the new one. The
        // reply lands in changeGroupMasterSuccess or changeGroupMasterFail.
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            public void onClick(View v) {
                showMask(null, getString(R.string.dialog_group_memeber_changing_group_master));
                changeGroupMaster(groupId, userId, Long.valueOf(temp.sourceId));
            }
        });
        dialog.setRightButton(getString(R.string.dialog_cancel));
        dialog.setRightButtonClick(null);
        dialog.showDialog();
    }

    protected void changeGroupMaster(long groupId, long masterId, long newMasterId) {
        // Same key and value layout as queryGroupMembers.
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER, new Object[]{"masterId", masterId, "newMasterId", newMasterId, "groupId", groupId});
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Kept so deleteMemberNumChangeListener can retitle the action item.
        this.menu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // Only delete mode inflates the action item, and its title is set to the plain delete
        // text; deleteMemberNumChangeListener retitles it later.
        if (TYPE_DELETE == type) {
            getMenuInflater().inflate(R.menu.image_selected, menu);
            menu.findItem(R.id.action_image_selected).setTitle(getString(R.string.group_memeber_title_delete));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_image_selected) {
            // Selections are read from whichever adapter currently sits in the adapter field.
            if (adapter != null) {
                showDeleteDialog(adapter.getSelectedUsers(), adapter.getSelectedDepts());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private GroupMemberListAdapter.DeleteMemberNumChangeListener deleteMemberNumChangeListener = new GroupMemberListAdapter.DeleteMemberNumChangeListener() {
        @Override
        public void onDeleteMemberNumChangeListener(int deleteNum) {
            // menu stays null until the options menu is created. A positive count is formatted
            // into the title (3 selected gives the numbered delete text with 3), and 0 restores
            // the plain text.
            if (menu != null) {
                if (deleteNum > 0) {
                    menu.findItem(R.id.action_image_selected).setTitle(String.format(getString(R.string.group_memeber_title_delete_number), deleteNum));
                } else {
                    menu.findItem(R.id.action_image_selected).setTitle(getString(R.string.group_memeber_title_delete));
                }
            }
        }
    };

    protected void showDeleteDialog(final List<MpGroupMembers> users, final List<MpGroupMembers> depts) {
        // With nothing selected no dialog appears.
        if ((users == null || users.size() == 0) && (depts == null || depts.size() == 0)) {
            return;
        }
        final PublicDialog dialog = new PublicDialog(GroupMemberListActivity.this);
        dialog.setTitle(getString(R.string.dialog_memeber_delete_title));
        dialog.setContent(getString(R.string.dialog_memeber_delete_content));
        dialog.setLeftButton(getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            public void onClick(View v) {
                // On confirm, sourceIds are parsed into long arrays. An empty selection yields an
                // empty array rather than null, so the caller gets both extras.
                long[] userIds = new long[]{};
                if (users != null && users.size() > 0) {
                    userIds = new long[users.size()];
                    for (int i = 0; i < users.size(); i++) {
                        userIds[i] = Long.valueOf(users.get(i).sourceId);
                    }
                }
                long[] deptIds = new long[]{};
                if (depts != null && depts.size() > 0) {
                    deptIds = new long[depts.size()];
                    for (int i = 0; i < depts.size(); i++) {
                        deptIds[i] = Long.valueOf(depts.get(i).sourceId);
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("userIds", userIds);
                intent.putExtra("deptIds", deptIds);
                // No removal request is sent here; the caller receives the ids with
                // RESULT_CODE_REMOVE_MEMBER.
                setResult(RESULT_CODE_REMOVE_MEMBER, intent);
                GroupMemberListActivity.this.finish();
            }
        });
        dialog.setRightButton(getString(R.string.dialog_cancel));
        dialog.setRightButtonClick(null);
        dialog.showDialog();
    }


    @Override
    public void onClick(View v) {
        // Tapping the collapsed search bar swaps it for the input field, focuses it and opens the
        // keyboard.
        if (v.getId() == layoutSearchEdit.getId()) {
            layoutSearchEdit.setVisibility(View.GONE);
            layoutSearch.setVisibility(View.VISIBLE);
            editSearch.requestFocus();
            ITBUtils.openSoftKeyboard(editSearch);
        } else if (v.getId() == tvSearch.getId()) {
            searchMember(editSearch.getText().toString().trim());
        } else if (v.getId() == R.id.img_clear) {
            // The clear button returns to the top level and empties the breadcrumb; setText("")
            // fires the text watcher, which reloads the TOP_LEVEL cache.
            deptName = TOP_LEVEL;
            deptLableList.clear();
            llLable.setVisibility(View.GONE);
            editSearch.setText("");
        }
    }

    protected void searchMember(String key) {
        if (searchMembersList == null) {
            searchMembersList = new ArrayList<>();
        }
        searchMembersList.clear();
        // For an empty key, the TOP_LEVEL cache is copied back into membersList and re-rendered
        // without appending; if that cache is missing or empty, the list ends up empty.
        if (StringUtils.isNullOrEmpty(key)) {
            List<MpGroupMembers> list = allQueryData.get(TOP_LEVEL);
            membersList.clear();
            if (list != null && list.size() > 0) {
                membersList.addAll(list);
            }
            loadMemberListView(membersList, false);
        } else {
            List<MpGroupMembers> mbrLists = new ArrayList<>();
            // For a non-empty key, the search runs over every cached level, the top level plus
            // each department opened so far, so a member cached at two levels can match twice.
            for (Map.Entry<String, List<MpGroupMembers>> entry : allQueryData.entrySet()) {
                if (entry.getValue() != null && entry.getValue().size() > 0) {
                    mbrLists.addAll(entry.getValue());
                }
            }
            // When nothing is cached at all, the current list stays on screen unchanged.
            if(mbrLists.size()>0){
                for (int i = 0; i < mbrLists.size(); i++) {
                    MpGroupMembers members = mbrLists.get(i);
                    if (TextUtils.isEmpty(members.memberName)) {
                        continue;
                    } else {
                        if (characterParser == null) {
                            characterParser = new CharacterParser();
                        }
                        // A row matches if its lower-cased name or its getSelling form contains
                        // the lower-cased key; when getSelling gives an empty string only the name
                        // is tested. For example, the key "AN" becomes "an" and matches a member
                        // named "Anna". Rows with an empty name are skipped.
                        String nameSpell = characterParser.getSelling(members.memberName);
                        if (!TextUtils.isEmpty(nameSpell)) {
                            if (members.memberName.toLowerCase().contains(key.toLowerCase())
                                    || nameSpell.toLowerCase().contains(key.toLowerCase())) {
                                searchMembersList.add(members);
                            }
                        } else {
                            if (members.memberName.toLowerCase().contains(key.toLowerCase())) {
                                searchMembersList.add(members);
                            }
                        }
                    }
                }
                // Results are shown even when there are none, which leaves an empty list.
                loadSearchList(searchMembersList);
            }
        }
    }

    protected void loadSearchList(List<MpGroupMembers> searchMembersList) {
        if (searchMembersList != null) {
            // Search results get the same current-user filter as the paged list; department rows
            // are not removed here, unlike in loadMemberListView's owner mode.
            if (!isShowCurrentUser) {
                for (int i = 0; i < searchMembersList.size(); i++) {
                    MpGroupMembers temp = searchMembersList.get(i);
                    if (temp.sourceCode != null && temp.sourceCode.equals("USER") && Long.valueOf(temp.sourceId) == userId) {
                        searchMembersList.remove(i);
                        i--;
                    }
                }
            }
            // The adapter is built over searchMembersList with searchListener, so taps index the
            // search results.
            adapter = new GroupMemberListAdapter(this, searchMembersList, searchListener, isSelect);
            recycleView.setAdapter(adapter);
        }
    }

    /**
     * 通过部门查询人员或部门
     */
    protected void queryDeptAndEmployeeTree(long id) {
        // A request is sent only when NetworkUtils.checkNetAndTip passes and the id is positive.
        if (NetworkUtils.checkNetAndTip(GroupMemberListActivity.this, "")) {
            if (id > 0) {
                showMask();
                MpDepartments mpDepartments = new MpDepartments();
                mpDepartments.deptId = id;
                // orgId is added only when the group has a positive one; the same page field used
                // for member paging is passed in both forms.
                if (mpGroups != null && mpGroups.orgId > 0)
                    BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREEGROUPMEMBER, new Object[]{"userId", BaseApp.getCurrentUserId()
                            , "orgId", mpGroups.orgId, "parentDept", mpDepartments, "page", page});
                else
                    BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREEGROUPMEMBER, new Object[]{"userId", BaseApp.getCurrentUserId()
                            , "parentDept", mpDepartments, "page", page});
            }
        }
    }

    public void queryDeptAndEmployeeTreeSuccess(HashMap<String, Object> result) {
        hideMask();
        // With a null result only the mask is hidden and the list stays as it was.
        if (result != null) {
            List<MpDepartments> depts = (List<MpDepartments>) result.get("depts");
            List<MpEmployeeUserV> employees = (List<MpEmployeeUserV>) result.get("employees");
            // The department and employee lists are converted off the UI thread; execute passes
            // exactly two values, so params[1] exists.
            new DeptAndEmp2GroupMemberAsyncTask().execute(depts, employees);
        }
    }

    public void queryDeptAndEmployeeTreeFail(RequestErrorEvent event) {
        hideMask();
        // This undoes the push made in dealDeptClick: the last name is dropped, deptName falls
        // back to the previous level or to TOP_LEVEL, and the tab row is hidden once the
        // breadcrumb is empty.
        if (deptLableList.size() > 0) {
            deptLableList.remove(deptLableList.size() - 1);
        }
        if (deptLableList.size() > 0) {
            deptName = deptLableList.get(deptLableList.size() - 1);
        } else {
            deptName = TOP_LEVEL;
            llLable.setVisibility(View.GONE);
        }
        initDeptColumn();
        // A NoConnectionError gives the no-network text and an empty message gives the generic
        // error text.
        String errMsg = event != null ? event.errMsg : null;
        if (event != null && event.exception instanceof NoConnectionError) {
            errMsg = getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = getString(R.string.request_error);
        }
        Toast.makeText(GroupMemberListActivity.this, errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Converts a department tree reply into rows: departments first, then employees, each with
     * status "A" and its id stored as a string; employees also get includeChild "N".
     */
    class DeptAndEmp2GroupMemberAsyncTask extends AsyncTask<Object, Void, List<MpGroupMembers>> {

        @Override
        protected List<MpGroupMembers> doInBackground(Object... params) {
            List<MpGroupMembers> groupMembers = new ArrayList<>();
            if (params != null && params.length > 0) {
                List<MpDepartments> depts = (List<MpDepartments>) params[0];
                if (depts != null && depts.size() > 0) {
                    for (MpDepartments dept : depts) {
                        MpGroupMembers mbr = new MpGroupMembers();
                        mbr.sourceCode = "DEPT";
                        mbr.sourceId = String.valueOf(dept.deptId);
                        mbr.memberName = dept.deptName;
                        mbr.memberStatus = "A";
                        groupMembers.add(mbr);
                    }
                }

                List<MpEmployeeUserV> employees = (List<MpEmployeeUserV>) params[1];
                if (employees != null && employees.size() > 0) {
                    for (MpEmployeeUserV emp : employees) {
                        MpGroupMembers mem = new MpGroupMembers();
                        mem.sourceCode = "USER";
                        mem.sourceId = String.valueOf(emp.userId);
                        mem.memberName = emp.userName;
                        mem.memberAvatar = emp.avatar;
                        mem.memberStatus = "A";
                        mem.includeChild = "N";
                        groupMembers.add(mem);
                    }
                }
            }
            return groupMembers;
        }

        @Override
        protected void onPostExecute(List<MpGroupMembers> members) {
            // The shown list is replaced. The rows are cached under deptName as it stands now, and
            // only when non-empty, so an empty department is queried again on the next tap.
            membersList.clear();
            if (members != null && members.size() > 0) {
                membersList.addAll(members);
                allQueryData.put(deptName, members);
            }
            adapter = new GroupMemberListAdapter(GroupMemberListActivity.this, membersList, memberListener, isSelect);
            recycleView.setAdapter(adapter);
        }
    }


    public void initDeptColumn() {
        // All tabs are rebuilt from deptLableList, and the last one is marked selected with a
        // drawable beneath it. Each tab is a third of the window width; a 1080-pixel window gives
        // 360-pixel tabs.
        llDept.removeAllViews();
        int count = deptLableList.size();
        int selectPosition = count - 1;
        int mItemWidth = ScreenUtil.getWindowsWidth(this) / 3;
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            TextView columnTextView = new TextView(this);
            columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
            columnTextView.setBackgroundResource(R.drawable.radio_buttong_bg);
            columnTextView.setGravity(Gravity.CENTER);
            columnTextView.setPadding(5, 20, 5, 20);
            // A tab's view id is its index in deptLableList, which its click handler uses to cut
            // the breadcrumb.
            columnTextView.setId(i);
            columnTextView.setTextSize(14);
            columnTextView.setMaxLines(2);
            columnTextView.setEllipsize(TextUtils.TruncateAt.END);
            columnTextView.setText(TextUtils.isEmpty(deptLableList.get(i)) ? "" : deptLableList.get(i));
            columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
            if (selectPosition == i) {
                columnTextView.setSelected(true);
                Drawable drawable = this.getResources().getDrawable(R.drawable.ww);
                /// 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight() + 11);
                columnTextView.setCompoundDrawables(null, null, null, drawable);
            }
            columnTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap keeps the names up to and including the tapped index. For example,
                    // with [A, B, C], tapping B (id 1) removes index 2 and leaves [A, B]; index 0
                    // is never removed. The tabs are then redrawn and that level's cached rows are
                    // shown.
                    int id = v.getId();
                    int count = deptLableList.size() - 1;
                    for (int i = count; i > 0; i--) {
                        if (i > id) {
                            deptLableList.remove(i);
                        }
                    }
                    initDeptColumn();
                    llDept.getChildAt(deptLableList.size() - 1).setSelected(true);
                    deptName = deptLableList.get(id);
                    if (!TextUtils.isEmpty(deptName)) {
                        membersList.clear();
                        List<MpGroupMembers> deptMembers = allQueryData.get(deptName);
                        if (deptMembers != null) {
                            membersList.addAll(deptMembers);
                        }
                        // The current adapter is refreshed with membersList instead of being
                        // replaced.
                        adapter.refresh(membersList);
                    }
                }
            });
            llDept.addView(columnTextView, i, params);
        }
        // Scrolls so the newest tab is visible.
        scrollToBottom(horizontalListView, llDept);
    }

    public void scrollToBottom(final View scroll, final View inner) {
        if (handler != null) {
            // Posted so that it runs after the tab row has been measured. The offset is the row's
            // width minus the visible width, for example 1200 - 1080 = 120, and it is clamped to 0
            // when every tab fits.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scroll == null || inner == null) {
                        return;
                    }
                    int offset = inner.getMeasuredWidth() - scroll.getWidth();
                    if (offset < 0) {
                        offset = 0;
                    }
                    scroll.scrollTo(offset, 0);
                }
            });
        }
    }

}
