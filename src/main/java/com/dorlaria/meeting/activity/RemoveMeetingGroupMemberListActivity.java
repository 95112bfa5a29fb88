/*
 * Shows a meeting group's members in a RecyclerView and, depending on the "type" extra, lets the
 * user open a department, pick a new group master, pick a member to mention, or select members and
 * departments to remove, handing the choice back through setResult. The list starts from the
 * intent's "contact" extra; further pages are requested through BaseApp.sendRequest, and their
 * results arrive in the handlers named in registerRequestHandler, which feed loadMemberListView. A
 * trailing row with memberId -1 marks that another page exists, and loadMemberListView strips and
 * re-adds it around each merge. Typing in the search box filters membersList into
 * searchMembersList and swaps in a new adapter wired to searchListener. selectList and
 * selectedList are passed to every adapter, so selections are shared across these swaps.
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
 * The mode in type is read from the intent or the saved bundle in onCreate. It decides which click
 * branch runs, whether DEPT rows are hidden, and whether the delete menu item exists. Results go
 * back with RESULT_CODE_RIGHT, RESULT_CODE_REMOVE_MEMBER, RESULT_CODE_AT or RESULT_OK, depending
 * on the path taken.
 */
public class RemoveMeetingGroupMemberListActivity extends BaseActivity implements View.OnClickListener {



    protected RelativeLayout layoutSearch;
    protected RelativeLayout layoutSearchEdit;
    protected TextView tvSearch;
    protected ClearEditText editSearch;
    protected RecyclerView recycleView;
    protected LinearLayoutManager linearLayoutManager;
    protected GroupMeetingMemberListAdapter adapter;
    protected View footerView;
    protected CharacterParser characterParser;
    /**
     * Used for the mpGroups database lookup and for both the member query and the master change
     * request. It is 0 when the intent lacks the extra.
     */
    protected long groupId;
    /**
     * Passed unchanged to every adapter this activity builds.
     */
    protected boolean isSelect = false;
    /**
     * When false, loadMemberListView and loadSearchList drop the USER row whose sourceId equals
     * userId.
     */
    protected boolean isShowCurrentUser = true;
    protected long userId = 0;

    /**
     * Applied only when loadMemberList creates the first Page. Later requests reuse that Page with
     * a new begin offset.
     */
    protected int requestPageLength = 1000;
    /**
     * Set true when a query is sent, and cleared by the query success handler and the failure
     * handlers. loadMemberList and the scroll listener check it so repeated scroll events don't
     * send overlapping requests.
     */
    protected boolean isLoadingMore = false;
    /**
     * Stays null until loadMemberList creates it. Success handlers then replace it with the
     * server's Page, whose isLast() decides whether the footer row is shown and whether more loads
     * are allowed.
     */
    protected Page page;

    /**
     * The list shown outside search, possibly ending in the memberId -1 footer row. memberListener
     * looks rows up here by adapter position, so it must stay the list the current adapter was
     * built over.
     */
    protected List<MpGroupMembers> membersList = new ArrayList<>();
    /**
     * Cleared and refilled on each non-empty search. searchListener looks rows up here by adapter
     * position.
     */
    protected List<MpGroupMembers> searchMembersList = new ArrayList<>();
    /**
     * Saved from the menu callbacks so deleteMemberNumChangeListener can retitle the delete
     * action. It is null until the menu is created.
     */
    protected Menu menu;
    /**
     * Mode values compared against type: 0 browse all, 1 delete, 2 transfer master, 3 mention.
     */
    protected int TYPE_ALLMEMBER = 0;
    protected int TYPE_DELETE = 1;
    protected int TYPE_RIGHT = 2;
    protected int TYPE_AT = 3;
    protected int type = TYPE_ALLMEMBER;
    /**
     * Result codes the caller receives for a master change, a removal and a mention, respectively.
     */
    final int RESULT_CODE_RIGHT = 20004;
    final int RESULT_CODE_REMOVE_MEMBER = 20006;
    final int RESULT_CODE_AT = 20007;
    protected String title;
    /**
     * Loaded from the local database by groupId. memberListener reads its orgId when opening a
     * department.
     */
    protected MpGroups mpGroups;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is written when groupId is 0. In that case a recreated activity reads the
        // getters' defaults: groupId 0, both flags false, type 0 and a null title.
        if (groupId != 0) {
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
        if (savedInstanceState == null) {
            return;
        }

        // Runs after onCreate and writes the same keys onCreate already read from this bundle.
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

        if (savedInstanceState != null) {
            groupId = savedInstanceState.getLong("groupId");
            isSelect = savedInstanceState.getBoolean("isSelect");
            isShowCurrentUser = savedInstanceState.getBoolean("isShowCurrentUser");
            type = savedInstanceState.getInt("type");
            title = savedInstanceState.getString("title");
            // The member list is not kept in the bundle, so both branches reload it from the
            // intent, which survives recreation.
            membersList = (List<MpGroupMembers>) getIntent().getSerializableExtra("contact");
        } else {
            // Defaults when an extra is absent: groupId 0, no selection mode, current user shown,
            // browse-all mode, and no title, so the default string is used.
            groupId = this.getIntent().getLongExtra("groupId", 0);
            isSelect = getIntent().getBooleanExtra("isSelect", false);
            isShowCurrentUser = getIntent().getBooleanExtra("isShowCurrentUser", true);
            type = getIntent().getIntExtra("type", TYPE_ALLMEMBER);
            title = getIntent().getStringExtra("title");
            membersList = (List<MpGroupMembers>) getIntent().getSerializableExtra("contact");
        }

        // Used to exclude the current user, to reject picking yourself, and as masterId in the
        // master change request.
        userId = BaseApp.getCurrentUserId();

        setContentView(R.layout.activity_group_member_list);

        characterParser = new CharacterParser();

        initView();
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
        // This first adapter wraps the list from the intent. Later changes build a new adapter
        // instead of notifying this one.
        adapter = new GroupMeetingMemberListAdapter(this, membersList, memberListener, selectList, selectedList, isSelect);
        recycleView.setAdapter(adapter);
        // The adapter reports ids through this listener, and selectedList is a HashSet, so an id
        // reported twice is stored once.
        adapter.setAddMemberNumChangeListener(new GroupMeetingMemberListAdapter.AddMemberNumChangeListener() {
            @Override
            public void onAddMemberListener(long number) {
                selectedList.add(number);
            }
        });
        // Paging can start here only after a response has set page with isLast() false. Until
        // then, page is null and the condition fails.
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();
                // lastVisibleItem >= totalItemCount - 1，表示滑到最后一个item时自动加载，
                // dy>0表示向下滑动
                if (lastVisibleItem >= (totalItemCount - 1) && dy > 0 && !isLoadingMore && page != null && !page.isLast()) {
                    loadMemberList();
                }
            }
        });

        // Read once here. memberListener dereferences mpGroups.orgId when a department row is
        // tapped.
        mpGroups = DbOperationUtils.getGroupsByGroupId(groupId);

        String titleStr = TextUtils.isEmpty(title) ? getString(R.string.chat_group_member_list)
                : title;
        createCenterTitle(titleStr);
        // Only delete mode has the menu item whose title this listener rewrites.
        if (type == TYPE_DELETE) {
            adapter.setDeleteMemberNumChangeListener(deleteMemberNumChangeListener);
        }
        // Every edit reruns the search. An empty or whitespace-only box restores the full list
        // through searchMember.
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                searchMember(editSearch.getText().toString().trim());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    @Override
    protected void registerRequestHandler() {
        // Each request id is paired with the name of a method in this class that receives its
        // result. Renaming a handler means changing its string here as well.
        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS, "queryGroupMemberSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS, "queryGroupMembesFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER, "changeGroupMasterSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER, "changeGroupMasterFail");
    }

    /**
     * Merges the returned members with isAdd true. A null or empty response only shows a toast and
     * leaves page and the list as they were.
     */
    public void queryGroupMemberSuccess(HashMap<String, Object> responses) {
        isLoadingMore = false;
        hideMask();
        if (responses != null && responses.size() > 0) {
            page = (Page) responses.get("page");
            List<MpGroupMembers> members = (List<MpGroupMembers>) responses.get("members");
            loadMemberListView(members, true);
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same logic as queryGroupMembesFail. A NoConnectionError gets the no-network text, and an
     * empty message falls back to the generic request error.
     */
    public void queryGroupMemberFail(RequestErrorEvent error) {
        hideMask();
        isLoadingMore = false;
        if (error != null && error.exception != null && error.exception instanceof NoConnectionError) {
            error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(this, error.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the updated group under RESULT_CODE_RIGHT and closes. This replaces the RESULT_OK
     * result that was set when the member row was tapped.
     */
    public void changeGroupMasterSuccess(HashMap<String, Object> responses) {
        hideMask();
        if (responses != null && responses.size() > 0) {
            page = (Page) responses.get("page");
            MpGroups group = (MpGroups) responses.get("group");
            Intent intent = new Intent();
            intent.putExtra("group", group);
            setResult(RESULT_CODE_RIGHT, intent);
            finish();
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Clears the mask and the loading flag and shows the no-network, server or generic message,
     * chosen in that order. The activity stays open so another member can be picked.
     */
    public void changeGroupMasterFail(RequestErrorEvent error) {
        hideMask();
        isLoadingMore = false;
        if (error != null && error.exception != null && error.exception instanceof NoConnectionError) {
            error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(this, error.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * This is the name registered for query failures in registerRequestHandler.
     */
    public void queryGroupMembesFail(RequestErrorEvent error) {
        hideMask();
        isLoadingMore = false;
        if (error != null && error.exception != null && error.exception instanceof NoConnectionError) {
            error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(this, error.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both collections are passed to every adapter, so the adapter instances share them when
     * search swaps adapters. The add-member listeners put reported ids into selectedList.
     */
    private List<Long> selectList = new ArrayList<>();
    private HashSet<Long> selectedList = new HashSet<>();


    /**
     * Example: with membersList [A, B, footer], a response [C, D] and page not last, the footer is
     * removed to give [A, B], C and D are appended to give [A, B, C, D], and a footer is added
     * back to give [A, B, C, D, footer]. The filters below remove rows from the list passed in,
     * not from a copy.
     */
    protected void loadMemberListView(List<MpGroupMembers> groupMemebers, boolean isAdd) {
        if (membersList == null) {
            membersList = new ArrayList<>();
        }

        // Removing the old footer first keeps it from ending up in the middle of the list once new
        // rows are appended.
        if (membersList.size() != 0 && membersList.get(membersList.size() - 1).memberId == -1) {
            membersList.remove(membersList.size() - 1);
        }
        if (groupMemebers != null) {
            // 转让群主或@人时不显示部门
            if (type == TYPE_RIGHT || type == TYPE_AT) {
                // After a removal, the next row moves into index i. Stepping i back makes sure
                // that row is checked, so two DEPT rows in a row are both removed.
                for (int i = 0; i < groupMemebers.size(); i++) {
                    MpGroupMembers member = groupMemebers.get(i);
                    if (member.sourceCode != null && member.sourceCode.equals("DEPT")) {
                        groupMemebers.remove(i);
                        i--;
                    }
                }
            }
            // sourceId must be numeric for USER rows, because Long.valueOf throws
            // NumberFormatException otherwise.
            if (!isShowCurrentUser) {
                for (int i = 0; i < groupMemebers.size(); i++) {
                    MpGroupMembers member = groupMemebers.get(i);
                    if (member.sourceCode != null && member.sourceCode.equals("USER")) {
                        long sourceUserId = Long.valueOf(member.sourceId);
                        if (sourceUserId == userId) {
                            groupMemebers.remove(i);
                            i--;
                        }
                    }
                }
            }

            // searchMember passes membersList itself with isAdd false, so it is re-rendered rather
            // than appended to itself.
            if (isAdd) {
                membersList.addAll(groupMemebers);
            }
            // A footer is added only while more pages remain. The memberId check stops a second
            // footer from being added when the last row already is one.
            if (page != null && !page.isLast()) {
                if (membersList.get(membersList.size() - 1).memberId != -1) {
                    MpGroupMembers bottomMember = new MpGroupMembers();
                    bottomMember.memberId = -1;
                    membersList.add(bottomMember);
                }
            }

            // Each call builds a new adapter and wires it the same way as initView, including the
            // delete listener in delete mode only.
            adapter = new GroupMeetingMemberListAdapter(this, membersList, memberListener, selectList, selectedList, isSelect);
            recycleView.setAdapter(adapter);
            adapter.setAddMemberNumChangeListener(new GroupMeetingMemberListAdapter.AddMemberNumChangeListener() {
                @Override
                public void onAddMemberListener(long number) {
                    selectedList.add(number);
                }
            });

            if (type == TYPE_DELETE) {
                adapter.setDeleteMemberNumChangeListener(deleteMemberNumChangeListener);
            }

            // Only the rows from this call are passed on, skipping the footer and DEPT rows. Each
            // remaining sourceId is parsed as the user id, along with the row's name and avatar.
            List<MpUserBaseIinfo> userBaseIinfos = new ArrayList<>();
            for (int i = 0; i < groupMemebers.size(); i++) {
                MpGroupMembers member = groupMemebers.get(i);
                if (member.memberId == -1
                        || (member.sourceCode != null && member.sourceCode.equals("DEPT"))) {
                    continue;
                } else {
                    MpUserBaseIinfo userBaseIinfo = new MpUserBaseIinfo();
                    userBaseIinfo.userId = Long.parseLong(member.sourceId);
                    userBaseIinfo.avatar = member.memberAvatar;
                    userBaseIinfo.userName = member.memberName;
                    userBaseIinfos.add(userBaseIinfo);
                }
            }

            BaseApp.getInstance().getUserInfoManager().updateUserBaseInfo(userBaseIinfos);
        }

    }


    /**
     * Does nothing while a request is in flight or after the last page. Otherwise it shows a mask
     * and requests the next page.
     */
    private void loadMemberList() {
        if (isLoadingMore) {
            return;
        }
        if (page != null && page.isLast()) {
            return;
        }

        showMask(null, getString(R.string.dialog_chat_info_query_member));
        isLoadingMore = true;
        // The first Page is created lazily with length 1000 and setCount(false). Later calls keep
        // that object and only move its begin.
        if (page == null) {
            page = new Page();
            page.setLength(requestPageLength);
            page.setCount(false);
        }
        // The offset is the current size of membersList, as it stands at the moment of the call.
        page.setBegin(membersList != null ? membersList.size() : 0);
        queryGroupMembers(groupId, userId, page);
    }


    public void queryGroupMembers(long groupId, long userId, Page page) {
        // Parameters are passed as alternating name and value entries.
        Object[] parameters = new Object[]{"groupId", groupId, "userId", userId, "page", page};
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERS, parameters);
    }

    /**
     * Confirmation before transfer. Only the left button sends a request, and it shows a progress
     * mask until a change handler hides it.
     */
    protected void showChangeGroupMasterDialog(final MpGroupMembers member) {
        final PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(getString(R.string.dialog_group_memeber_change_group_master_title));
        dialog.setContent(String.format(getString(R.string.dialog_group_memeber_change_group_master_contect), member.memberName));
        dialog.setLeftButton(getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {

            @Override
            public void onClick(View v) {
                showMask(null, getString(R.string.dialog_group_memeber_changing_group_master));
                // The current user is sent as the old master, and the tapped member's sourceId is
                // sent as the new master.
                changeGroupMaster(groupId, userId, Long.valueOf(member.sourceId));
            }
        });
        dialog.setRightButton(getString(R.string.dialog_cancel));
        dialog.setRightButtonClick(null);
        dialog.showDialog();
    }

    /**
     * The order in the array is masterId, newMasterId, groupId, which differs from this method's
     * argument order.
     */
    protected void changeGroupMaster(long grouId, long masterId, long newMasterId) {
        Object[] parameters = new Object[]{"masterId", masterId, "newMasterId", newMasterId, "groupId", grouId};
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_CHANGEGROUPMASTER, parameters);
    }


    /**
     * Records the menu on every prepare pass, so the field still points to a valid menu after it
     * is rebuilt.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        if (TYPE_DELETE == type) {
            getMenuInflater().inflate(R.menu.image_selected, menu);
            menu.findItem(R.id.action_image_selected).setTitle(getString(R.string.group_memeber_title_delete));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reads the adapter's current selection of users and departments. An empty selection is
        // ignored in showDeleteDialog.
        if (item.getItemId() == R.id.action_image_selected) {
            if (adapter != null) {
                showDeleteDialog(adapter.getSelectedUsers(), adapter.getSelectedDepts());
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the count in the action title, for example 3 selected uses the numbered string with 3.
     * A count of 0 restores the plain delete title.
     */
    private GroupMeetingMemberListAdapter.DeleteMemberNumChangeListener deleteMemberNumChangeListener = new GroupMeetingMemberListAdapter.DeleteMemberNumChangeListener() {
        @Override
        public void onDeleteMemberNumChangeListener(int number) {
            if (menu != null) {
                if (number > 0) {
                    menu.findItem(R.id.action_image_selected).setTitle(
                            String.format(getString(R.string.group_memeber_title_delete_number), number));
                } else {
                    menu.findItem(R.id.action_image_selected).setTitle(getString(R.string.group_memeber_title_delete));
                }
            }
        }
    };

    /**
     * Returns without a dialog if both lists are null or empty. On confirm it returns both id
     * arrays under RESULT_CODE_REMOVE_MEMBER and finishes.
     */
    protected void showDeleteDialog(final List<MpGroupMembers> users, final List<MpGroupMembers> depts) {
        if ((users == null || users.size() == 0) && (depts == null || depts.size() == 0)) {
            return;
        }
        final PublicDialog dialog = new PublicDialog(this);
        dialog.setTitle(getString(R.string.dialog_memeber_delete_title));
        dialog.setContent(getString(R.string.dialog_memeber_delete_content));
        dialog.setLeftButton(getString(R.string.dialog_sure));
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both arrays start empty rather than null, so the caller always gets two arrays
                // even when one side has no selection.
                long[] usersId = new long[]{};
                if (users != null && users.size() > 0) {
                    usersId = new long[users.size()];
                    for (int i = 0; i < users.size(); i++) {
                        usersId[i] = Long.valueOf(users.get(i).sourceId);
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
                intent.putExtra("userIds", usersId);
                intent.putExtra("deptIds", deptIds);
                setResult(RESULT_CODE_REMOVE_MEMBER, intent);
                finish();
            }
        });
        dialog.setRightButton(getString(R.string.dialog_cancel));
        dialog.setRightButtonClick(null);
        dialog.showDialog();
    }


    /**
     * Handles taps while the full list is shown. What a tap does depends on type.
     */
    protected IRecycleItemClickListener memberListener = new IRecycleItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object data) {
            // The position is used as an index into membersList, which matches the adapter built
            // over that list.
            MpGroupMembers member = membersList.get(position);
            // Tapping the footer row requests the next page.
            if (member.memberId == -1) {
                loadMemberList();
            } else if (type == TYPE_ALLMEMBER) {
                if (member == null || member.memberId == 0) {
                    return;
                }
                // Only departments whose includeChild is set to something other than "N", and
                // whose sourceId is non-empty and positive, open the org screen.
                if (member.sourceCode != null && member.sourceCode.equals("DEPT")) {
                    if (TextUtils.isEmpty(member.includeChild)
                            || member.includeChild.equalsIgnoreCase("N")
                            || TextUtils.isEmpty(member.sourceId)) {
                        return;
                    }
                    long deptId = Long.valueOf(member.sourceId);
                    if (deptId > 0) {
                        MpDepartments dep = new MpDepartments();
                        dep.deptId = deptId;
                        dep.deptName = member.memberName;
                        Intent intent = new Intent(RemoveMeetingGroupMemberListActivity.this, OrgActivity.class);
                        intent.putExtra("dep", dep);
                        // Uses mpGroups, so the group must exist in the local database for this
                        // tap to work.
                        intent.putExtra("orgId", mpGroups.orgId);
                        startActivity(intent);
                    }
                }
            }else if(type == TYPE_RIGHT){
                // Only USER rows other than the current user can become master.
                if(member.sourceCode != null &&
                        member.sourceCode.equals("USER")){
                    long id = Long.valueOf(member.sourceId);
                    if(id != userId) {
                        showChangeGroupMasterDialog(member);
                        // RESULT_OK with the member is set before the user confirms, and the
                        // activity stays open. If the change succeeds, RESULT_CODE_RIGHT replaces
                        // it.
                        Intent intent = new Intent();
                        intent.putExtra("member", member);
                        setResult(RESULT_OK, intent);
                    }
                }
            }else if(type == TYPE_DELETE){
                // Delete mode does nothing in this listener. Both branches are empty.
                if(member.sourceCode == null ||
                        member.sourceCode.equals("USER")){

                }else if(member.sourceCode != null && member.sourceCode.equals(
                        "DEPT")){

                }
            }else if(type == TYPE_AT){
                // Picking any other USER row returns it under RESULT_CODE_AT and closes. Your own
                // row and DEPT rows are ignored.
                if(member.sourceCode != null &&
                        member.sourceCode.equals("USER")){
                    long id = Long.valueOf(member.sourceId);
                    if(id != userId) {
                        Intent intent = new Intent();
                        intent.putExtra("member", member);
                        setResult(RESULT_CODE_AT,intent);
                        finish();
                    }
                }
            }
        }

        @Override
        public void onItemLongClick(View view, int position, Object data) {

        }
    };


    /**
     * Mirrors memberListener, except that it indexes searchMembersList, which is the list the
     * search adapter was built over.
     */
    protected IRecycleItemClickListener searchListener = new IRecycleItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object data) {
            MpGroupMembers member = searchMembersList.get(position);
            if (member.memberId == -1) {
                loadMemberList();
            } else if (type == TYPE_ALLMEMBER) {
                if (member == null || member.memberId == 0) {
                    return;
                }
                if (member.sourceCode != null && member.sourceCode.equals("USER")) {
                    if (member.sourceId != null) {
                        long sourceId = Long.valueOf(member.sourceId);
                    }
                } else if (member.sourceCode != null && member.sourceCode.equals("DEPT")) {
                    if (TextUtils.isEmpty(member.includeChild)
                            || member.includeChild.equalsIgnoreCase("N")
                            || TextUtils.isEmpty(member.sourceId)) {
                        return;
                    }
                    long deptId = Long.valueOf(member.sourceId);
                    if (deptId > 0) {
                        MpDepartments dep = new MpDepartments();
                        dep.deptId = deptId;
                        dep.deptName = member.memberName;
                        // Opens OrgActivity through toActivity and passes only the department
                        // under the "dep" key.
                        toActivity(OrgActivity.class, 0, "dep", dep);
                    }
                }
            }else if(type == TYPE_RIGHT){
                if(member.sourceCode != null &&
                        member.sourceCode.equals("USER")){
                    long id = Long.valueOf(member.sourceId);
                    if(id != userId) {
                        showChangeGroupMasterDialog(member);
                        Intent intent = new Intent();
                        intent.putExtra("member", member);
                        setResult(RESULT_OK, intent);
                    }
                }
            }else if(type == TYPE_DELETE){
                if(member.sourceCode == null ||
                        member.sourceCode.equals("USER")){

                }else if(member.sourceCode != null && member.sourceCode.equals(
                        "DEPT")){

                }
            }else if(type == TYPE_AT){
                if(member.sourceCode != null &&
                        member.sourceCode.equals("USER")){
                    long id = Long.valueOf(member.sourceId);
                    if(id != userId) {
                        Intent intent = new Intent();
                        intent.putExtra("member", member);
                        setResult(RESULT_CODE_AT,intent);
                        finish();
                    }
                }
            }
        }

        @Override
        public void onItemLongClick(View view, int position, Object data) {

        }
    };


    /**
     * Wraps each checked member, and then each checked department, into a SelectedModel and
     * returns the whole list with RESULT_OK.
     */
    private void addMembersResult(List<MpGroupMembers> checkedMembers, List<MpGroupMembers> checkedDepts) {
        List<SelectedModel> selectedModels = new ArrayList<>();
        String groupType = null;
        if (checkedMembers != null && checkedMembers.size() > 0) {
            for (MpGroupMembers member : checkedMembers) {
                SelectedModel model = new SelectedModel();
                model.setAvatar(member.memberAvatar);
                model.setContactId(Long.parseLong(member.sourceId));
                // groupType is overwritten on every row. It ends up as the sourceCode of the last
                // row added, and departments are added after members.
                groupType = member.sourceCode;
                model.setType(member.sourceCode);
                model.setName(member.memberName);
                model.setModelId(member.memberId);
                selectedModels.add(model);
            }
        }

        if (checkedDepts != null && checkedDepts.size() > 0) {
            for (MpGroupMembers member : checkedDepts) {
                SelectedModel model = new SelectedModel();
                model.setAvatar(member.memberAvatar);
                model.setContactId(Long.parseLong(member.sourceId));
                model.setType(member.sourceCode);
                groupType = member.sourceCode;
                model.setName(member.memberName);
                model.setModelId(member.memberId);
                selectedModels.add(model);
            }
        }

        Intent intent = new Intent();
        intent.putExtra("contact", (Serializable) selectedModels);
        intent.putExtra("groupType", groupType);
        // orgId is always returned as 0 on this path.
        intent.putExtra("orgId", 0);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Tapping the collapsed search bar hides it, shows the input, focuses it and opens the soft
     * keyboard.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == layoutSearchEdit.getId()) {
            layoutSearchEdit.setVisibility(View.GONE);
            layoutSearch.setVisibility(View.VISIBLE);
            editSearch.requestFocus();
            ITBUtils.openSoftKeyboard(editSearch);
        } else if (v.getId() == tvSearch.getId()) {
            searchMember(editSearch.getText().toString().trim());
        }
    }

    /**
     * A blank key re-renders membersList through loadMemberListView with isAdd false. Otherwise
     * the search adapter is rebuilt from the rows that match.
     */
    protected void searchMember(String key) {
        if (searchMembersList == null) {
            searchMembersList = new ArrayList<>();
        }
        if (StringUtils.isNullOrEmpty(key)) {
            loadMemberListView(membersList,false);
            return;
        }
        searchMembersList.clear();
        if(membersList != null && membersList.size()>0) {
            for (int i = 0; i < membersList.size(); i++) {
                MpGroupMembers member = membersList.get(i);
                if (!TextUtils.isEmpty(member.memberName)) {
                    if (characterParser == null) {
                        characterParser = new CharacterParser();
                    }
                    // Rows match on their name or on the string getSelling derives from it. If
                    // that string is empty, only the name is tested.
                    String selling = characterParser.getSelling(member.memberName);
                    if (!TextUtils.isEmpty(selling)) {
                        // Matching is a case-insensitive substring test. For example, the key "li"
                        // matches a member named "Alice".
                        if (member.memberName.toLowerCase().contains(key.toLowerCase()) ||
                                selling.toLowerCase().contains(key.toLowerCase())) {
                            searchMembersList.add(member);
                        }
                    } else {
                        if (member.memberName.toLowerCase().contains(key.toLowerCase())) {
                            searchMembersList.add(member);
                        }
                    }
                }
            }
            // This runs only when membersList has rows. With an empty list, the current adapter is
            // left in place.
            loadSearchList(searchMembersList);
        }
    }

    /**
     * Applies the same DEPT and current-user filters as loadMemberListView, but adds no footer and
     * sends no user-info update.
     */
    protected void loadSearchList(List<MpGroupMembers> groupMemebers) {
        if (groupMemebers != null) {
            // 转让群主或@人时不显示部门
            if (type == TYPE_RIGHT || type == TYPE_AT) {
                for (int i = 0; i < groupMemebers.size(); i++) {
                    MpGroupMembers member = groupMemebers.get(i);
                    if (member.sourceCode != null && member.sourceCode.equals("DEPT")) {
                        groupMemebers.remove(i);
                        i--;
                    }
                }
            }
            if (!isShowCurrentUser) {
                for (int i = 0; i < groupMemebers.size(); i++) {
                    MpGroupMembers member = groupMemebers.get(i);
                    if (member.sourceCode != null && member.sourceCode.equals("USER")) {
                        long sourceUserId = Long.valueOf(member.sourceId);
                        if (sourceUserId == userId) {
                            groupMemebers.remove(i);
                            i--;
                        }
                    }
                }
            }

            // The listener must be searchListener, because positions in this adapter refer to
            // searchMembersList.
            adapter = new GroupMeetingMemberListAdapter(this, groupMemebers, searchListener, selectList, selectedList, isSelect);
            adapter.setAddMemberNumChangeListener(new GroupMeetingMemberListAdapter.AddMemberNumChangeListener() {
                @Override
                public void onAddMemberListener(long number) {
                    selectedList.add(number);
                }
            });
            if (type == TYPE_DELETE) {
                adapter.setDeleteMemberNumChangeListener(deleteMemberNumChangeListener);
            }
            recycleView.setAdapter(adapter);
        }
    }
    
}
