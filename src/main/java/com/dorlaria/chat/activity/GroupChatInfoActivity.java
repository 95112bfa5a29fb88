/*
 * Shows and edits the settings of one group chat whose id comes from the launching intent or from
 * saved state. The group row is read from the local database. The member list is requested from
 * the server and drawn as a four-column grid, with optional add and remove tiles. Switches and
 * clickable rows change pin, mute and join-confirmation settings, rename the group, clear history,
 * and exit or disband the group. Each server request is sent through BaseApp.sendRequest, and its
 * reply arrives at the public handler method whose name registerRequestHandler pairs with that
 * request id. The shared fields mpGroups, groupId and userId drive every branch, so groupId must
 * be set before bindView and initData run.
 */
package com.dorlaria.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroupPreference;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.adapter.GroupInfoMemberAdapter;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.chat.manager.GroupManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.activity.OrgActivity;
import com.dorlaria.contact.activity.QRCodeCardActivity;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.contact.utils.SelectContactManager;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.PublicDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 群聊-聊天信息
 */
public class GroupChatInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, GroupManager.GroupPrefChangelistener {

    protected RecyclerView recylcer;
    protected GridLayoutManager gridLayoutManager;
    /**
     * The list the grid adapter shows: at most showMemberCount entries, including the synthetic
     * add (-1) and remove (-2) tiles; it is rebuilt on every member reply.
     */
    protected List<MpGroupMembers> memberList = null;
    /**
     * The full member list from the last successful member query, kept untrimmed so it can be
     * handed to the contact selector when adding members.
     */
    protected List<MpGroupMembers> requestMemberList = null;
    protected Switch switchTop, switchReceive, switchConfirm;
    protected RelativeLayout layoutAllmemeber, layouClearHis, layoutQrCode, layoutNotice, layoutGroupName, layoutRight;
    protected LinearLayout layoutMaster;
    protected TextView tvAllMembers, tvExit, tvGroupName, tvNotice;
    /**
     * groupId identifies the group being shown and stays 0 when neither the intent nor saved state
     * supplies one; userId is the signed-in user, compared against groupMaster to unlock
     * owner-only controls.
     */
    protected long groupId, userId;
    protected String groupName = "";
    /**
     * Holds the trimmed name typed in the rename dialog while the request is in flight; it is
     * copied into groupName only when the server answers with errCode "S".
     */
    private String pendingGroupName = "";
    /**
     * Local copy of the group row; it is replaced by group-change events, by the update-config
     * reply and by the ownership-transfer result, and every permission check reads it.
     */
    protected MpGroups mpGroups = null;


    /**
     * The grid capacity, including action tiles; loadMemberListView trims the member list to this
     * size before it adds any tile.
     */
    protected int showMemberCount = 16;//显示群成员数据个数
    /**
     * Page size for the member query; with counting turned off, only the first 1000 members are
     * requested.
     */
    protected int requestPageLength = 1000;//最大请求群成员个数

    /**
     * Result codes this screen returns to its caller (20001 to 20003) or expects back from the
     * child screens it starts (20004 to 20006); onActivityResult matches each pair with a request
     * code below.
     */
    protected final int RESULT_CODE_CLEARHIS = 20001;
    protected final int RESULT_CODE_RENAMEGROUP = 20002;
    protected final int RESULT_CODE_EXIT = 20003;
    protected final int RESULT_CODE_RIGHT = 20004;
    protected final int RESULT_CODE_NOTICE = 20005;
    protected final int RESULT_CODE_REMOVE_MEMBER = 20006;
    /**
     * Request codes for startActivityForResult-style launches via toActivity; each one is checked
     * together with its matching RESULT_CODE in onActivityResult.
     */
    protected final int REQUEST_CODE_REMOVE_MEMBER = 10001;
    protected final int REQUEST_CODE_RIGHT = 10003;
    protected final int REQUEST_CODE_NOTICE = 10004;
    protected final int REQUEST_CODE_ADD = 10005;

    /**
     * Values passed as the "type" extra to GroupMemberListActivity, selecting the plain list, the
     * multi-select removal mode or the new-owner picker.
     */
    protected int TYPE_ALLMEMBER = 0;
    protected int TYPE_DELETE = 1;
    protected int TYPE_RIGHT = 2;

    /**
     * Saves the group id only when it is non-zero; on restore, getLong returns 0 for a missing
     * key, so both cases end with groupId 0.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (groupId != 0) {
            outState.putLong("id", groupId);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs after onCreate, so it re-reads the same id that onCreate already took from the bundle
     * and refreshes userId from the application.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        groupId = savedInstanceState.getLong("id");
        userId = BaseApp.getCurrentUserId();
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Order matters: groupId and userId must be known before bindView and initData, and initData
     * needs the views from bindView. The manager calls run afterwards so that listener callbacks
     * find a fully built screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_chat_info);
        // A restored bundle takes priority over the intent extra, so a recreated activity keeps
        // its group even if the intent is reused.
        if (savedInstanceState != null){
            groupId = savedInstanceState.getLong("id");
        } else {
            groupId = getIntent().getLongExtra("id", 0L);
        }
        userId = BaseApp.getCurrentUserId();

        bindView();
        initData();
        /** 刷新群组信息 **/
        VPIMClient.getInstance().getGroupManager().updateGroupList();
        VPIMClient.getInstance().getGroupManager().registerGroupChangeListener(groupChangeListener);
        // Asks the group manager for this user's IS_SILENCE preference; the preference listener
        // registered on the next line reloads the mute switch from the local preference row
        // through onGroupPrefChange.
        VPIMClient.getInstance().getGroupManager().queryUserGroupPreferences(userId, groupId, "IS_SILENCE");
        VPIMClient.getInstance().getGroupManager().registerGroupPrefChangeLsitener(this);
    }

    /**
     * Looks up every view used elsewhere; all later methods assume these fields are non-null, so
     * this must run before initData.
     */
    protected void bindView() {
        recylcer = (RecyclerView) findViewById(R.id.recyviewchat_info_group_memeber);
        switchTop = (Switch) this.findViewById(R.id.switch_chat_info_group_top);
        switchReceive = (Switch) this.findViewById(R.id.switch_chat_info_group_receive);
        layoutAllmemeber = (RelativeLayout) this.findViewById(R.id.reallayout_chat_info_group_all_memeber);
        layouClearHis = (RelativeLayout) this.findViewById(R.id.reallayout_chat_info_group_clearhis);
        layoutQrCode = (RelativeLayout) this.findViewById(R.id.reallayout_chat_info_group_qrcode);
        layoutNotice = (RelativeLayout) this.findViewById(R.id.reallayout_chat_info_group_notice);
        layoutMaster = (LinearLayout) this.findViewById(R.id.linlayout_chat_info_group_master_layout);
        layoutGroupName = (RelativeLayout) this.findViewById(R.id.reallayout_chat_info_group_name);
        layoutRight = (RelativeLayout) this.findViewById(R.id.reallayout_chat_info_group_transfer_rights);
        switchConfirm = (Switch) this.findViewById(R.id.switch_chat_info_group_confirm);
        tvExit = (TextView) this.findViewById(R.id.text_chat_info_group_exit);
        tvGroupName = (TextView) this.findViewById(R.id.text_chat_info_group_name);
        tvNotice = (TextView) this.findViewById(R.id.text_chat_info_group_notice_content);
        tvAllMembers = (TextView) this.findViewById(R.id.text_chat_info_group_all_memeber);
    }

    /**
     * Loads the group row, fills the views, then wires up the listeners. The order is deliberate,
     * as described at the listener lines.
     */
    protected void initData() {
        mpGroups = DbOperationUtils.getGroupsByGroupId(groupId);
        initGroupData(true);
        createCenterTitle(getString(R.string.chat_info_title));
        // A four-column grid with vertical scrolling turned off in the layout manager; the trimmed
        // member list keeps it at a fixed size.
        gridLayoutManager = new GridLayoutManager(this, 4) {
            public boolean canScrollVertically() {
                return false;
            }
        };
        recylcer.setLayoutManager(gridLayoutManager);
        // The switch listeners are attached only after initGroupData has set their initial states,
        // so those setChecked calls do not send preference or config requests.
        switchTop.setOnCheckedChangeListener(this);
        switchReceive.setOnCheckedChangeListener(this);
        switchConfirm.setOnCheckedChangeListener(this);
        tvAllMembers.setText(getString(R.string.chat_info_group_all_member));
        tvExit.setOnClickListener(this);
        layouClearHis.setOnClickListener(this);
        layoutQrCode.setOnClickListener(this);
        layoutNotice.setOnClickListener(this);
        layoutGroupName.setOnClickListener(this);
        layoutAllmemeber.setOnClickListener(this);
        layoutRight.setOnClickListener(this);
        checkMaster(mpGroups);
    }

    /**
     * Copies the group name and notice into the views and sets the three switches from stored
     * state. isQuery is true only on first load, when it also starts the member request with a
     * loading mask; the group-change listener passes false to skip the refetch.
     */
    protected void initGroupData(boolean isQuery) {
        if (mpGroups != null) {
            groupName = mpGroups.groupName != null ? mpGroups.groupName : "";
            // attribute15 holds the notice text; an empty notice hides the notice line entirely
            // instead of showing a blank row.
            if (TextUtils.isEmpty(mpGroups.attribute15)) {
                tvNotice.setVisibility(View.GONE);
            } else {
                tvNotice.setVisibility(View.VISIBLE);
                tvNotice.setText(mpGroups.attribute15 != null ? mpGroups.attribute15 : "");
            }
        }
        tvGroupName.setText(groupName);
        if (isQuery) {
            loadMemberList(isQuery);
        }
        // The mute and pin switches come from the client's per-conversation settings keyed by
        // group id and "GROUP", not from mpGroups.
        switchReceive.setChecked(VPIMClient.getInstance().getMsgBanNotice(groupId, "GROUP"));
        switchTop.setChecked(VPIMClient.getInstance().getMsgConfigManager().getIsTop(groupId, "GROUP"));
        tvAllMembers.setText(getString(R.string.chat_info_group_all_member));
        if (mpGroups != null) {
            // A null or empty needConfirm is treated as "N". Any value other than Y or N leaves
            // the switch in its previous state, and a missing group turns it off.
            String needConfirm = StringUtils.isNullOrEmpty(mpGroups.needConfirm) ? "N" : mpGroups.needConfirm;
            if (needConfirm.equalsIgnoreCase("N")) {
                switchConfirm.setChecked(false);
            } else if (needConfirm.equalsIgnoreCase("Y")) {
                switchConfirm.setChecked(true);
            }
        } else {
            switchConfirm.setChecked(false);
        }
        checkMaster(mpGroups);
    }

    /**
     * 显示清空全部消息对话框
     */
    protected void showClearAllHisDialog() {
        PublicDialog publicDialog = new PublicDialog(this);
        publicDialog.setTitle(getString(R.string.dialog_title));
        publicDialog.setContent(getString(R.string.dialog_clearhis_content));
        publicDialog.setLeftButton(getString(R.string.dialog_sure));
        publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMask(null, getString(R.string.dialog_clearhising));
                // Local deletion of the stored messages, with no server call involved.
                DbOperationUtils.deleteGroupMsgHisById(groupId);
                //清空会话中最新一条消息的显示内容
                MpConversationHis conversationHis = DbOperationUtils.getMpConversationHisByCId("GROUP", groupId);
                if (conversationHis != null) {
                    conversationHis.displayText = "";
                    DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, conversationHis);
                    //刷新会话列表UI
                    VPIMClient.getInstance().refreshMessageList();
                }
                hideMask();
                Toast.makeText(GroupChatInfoActivity.this, getString(R.string.chat_info_clearhis_success_toast), Toast.LENGTH_SHORT).show();
                // Tells the caller that history was cleared, so the chat screen can drop its
                // loaded messages when this screen closes.
                setResult(RESULT_CODE_CLEARHIS);
            }
        });
        publicDialog.setRightButton(getString(R.string.dialog_cancel));
        publicDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        publicDialog.showDialog();
    }

    /**
     * Requests one page of up to requestPageLength members without a total count. The reply goes
     * to queryGroupMembersSuccess or queryGroupMembersFail, both of which hide the mask shown
     * here.
     */
    public void loadMemberList(boolean isQuery) {
        if (isQuery)
            showMask(null, getString(R.string.dialog_chat_info_query_member));
        Page page = new Page();
        page.setLength(requestPageLength);
        page.setCount(false);
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE, new Object[]{"groupId", groupId, "userId", userId, "page", page});
    }

    /**
     * Pairs each request id with the names of its success and error methods on this class. The
     * strings must match the public method names exactly, so renaming a handler without updating
     * this table stops its replies from being handled.
     */
    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE, "queryGroupMembersSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE, "queryGroupMembersFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_RENAMEGROUP, "renameGroupSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_RENAMEGROUP, "renameGroupFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_REMOVEFROMGROUPBATCH, "removeFromGroupBatchSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_REMOVEFROMGROUPBATCH, "removeFromGroupBatchFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_EXITGROUP, "exitGroupSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_EXITGROUP, "exitGroupFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_ADDDEPTANDUSERMEMBERS, "addDeptAndUserMembersSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_ADDDEPTANDUSERMEMBERS, "addDeptAndUserMembersFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_DISBAND, "disbandGroupSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_DISBAND, "disbandGroupFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_UPDATEGROUPCONFIG, "updateGroupConfigSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_UPDATEGROUPCONFIG, "updateGroupConfigFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_UPDATEUSERPREFERENCES, "updateUserPreferencesSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_UPDATEUSERPREFERENCES, "updateUserPreferencesFail");
    }

    /**
     * Expects the member list under "members" and redraws the grid from it; a null or empty reply
     * map shows the generic request error instead.
     */
    public void queryGroupMembersSuccess(HashMap<String, Object> result) {
        hideMask();
        if (result != null && result.size() > 0) {
            requestMemberList = (List<MpGroupMembers>) result.get("members");
            loadMemberListView(requestMemberList);
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A NoConnectionError is reported with the no-network text, and any other empty message falls
     * back to the generic request error. The other error handlers follow the same pattern, some
     * with their own fallback text.
     */
    public void queryGroupMembersFail(RequestErrorEvent error) {
        hideMask();
        if (error != null && error.exception != null && error.exception instanceof NoConnectionError) {
            error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(this, error.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The reply carries errCode "S" on success and "E" with errMsg on a business error. Only on
     * "S" does the pending name become the displayed name, get saved locally and get broadcast to
     * the group list.
     */
    public void renameGroupSuccess(HashMap<String, Object> result) {
        hideMask();
        if (result != null && result.size() > 0) {
            // String.valueOf turns a missing errCode into the text "null", which is non-empty and
            // matches neither branch, so such a reply shows no message at all.
            String errCode = String.valueOf(result.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                /** 更新界面显示 **/
                groupName = pendingGroupName;
                updateGroupName(groupName);
                /** 更新群组列表 **/
                VPIMClient.getInstance().getGroupManager().broadcastGroupChange();
                Toast.makeText(this, getString(R.string.dialog_group_update_group_name_success), Toast.LENGTH_SHORT).show();
                // The result intent carries the new name back so the caller can update its title
                // without re-reading the database.
                Intent intent = new Intent();
                intent.putExtra("groupName", groupName);
                setResult(RESULT_CODE_RENAMEGROUP, intent);
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String errMsg = (String) result.get("errMsg");
                Toast.makeText(this, TextUtils.isEmpty(errMsg) ? getString(R.string.request_error) : errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void renameGroupFail(RequestErrorEvent error) {
        hideMask();
        if (error != null && error.exception != null && error.exception instanceof NoConnectionError) {
            error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(this, error.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * After a successful removal, the member list is fetched again with a mask so the grid
     * reflects the server's current membership.
     */
    public void removeFromGroupBatchSuccess(HashMap<String, Object> result) {
        hideMask();
        if (result != null && result.size() > 0) {
            String errCode = String.valueOf(result.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                loadMemberList(true);
                Toast.makeText(this, getString(R.string.dialog_group_delete_member_success), Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String errMsg = (String) result.get("errMsg");
                Toast.makeText(this, TextUtils.isEmpty(errMsg) ? getString(R.string.request_error) : errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void removeFromGroupBatchFail(RequestErrorEvent error) {
        hideMask();
        if (error != null && error.exception != null && error.exception instanceof NoConnectionError) {
            error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(this, error.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * On "S" the local group data is deleted and the screen finishes; see afterExitGroup.
     */
    public void exitGroupSuccess(HashMap<String, Object> result) {
        hideMask();
        if (result != null && result.size() > 0) {
            String errCode = String.valueOf(result.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                afterExitGroup(false);
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String errMsg = (String) result.get("errMsg");
                Toast.makeText(this, TextUtils.isEmpty(errMsg) ? getString(R.string.request_error) : errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void exitGroupFail(RequestErrorEvent event) {
        hideMask();
        if (event != null && event.exception != null && event.exception instanceof NoConnectionError) {
            event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(event.errMsg)) {
            event.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Disband success shows its own message first, then runs the same cleanup as leaving, with
     * isDisband set to true.
     */
    public void disbandGroupSuccess(HashMap<String, Object> result) {
        hideMask();
        if (result != null && result.size() > 0) {
            String errCode = String.valueOf(result.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                Toast.makeText(this, getString(R.string.toast_group_chat_disband_success), Toast.LENGTH_SHORT).show();
                afterExitGroup(true);
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String errMsg = (String) result.get("errMsg");
                Toast.makeText(this, TextUtils.isEmpty(errMsg) ? getString(R.string.request_error) : errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void disbandGroupFail(RequestErrorEvent event) {
        hideMask();
        if (event != null && event.exception != null && event.exception instanceof NoConnectionError) {
            event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(event.errMsg)) {
            event.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Whether members were added directly depends on the local group row. If the user is the
     * owner, or confirmation is off (null, empty or N), the members are in the group; if
     * confirmation is Y for a non-owner, the request only created an application, so nothing is
     * reloaded. With mpGroups null, or any other needConfirm value, no message is shown.
     */
    public void addDeptAndUserMembersSuccess(HashMap<String, Object> result) {
        hideMask();
        if (result != null && result.size() > 0) {
            String errCode = String.valueOf(result.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                if (mpGroups != null) {
                    if (mpGroups.groupMaster == userId
                            || StringUtils.isNullOrEmpty(mpGroups.needConfirm)
                            || "N".equalsIgnoreCase(mpGroups.needConfirm)) {
                        // The list is reloaded so the grid and the member list passed to the
                        // selector include the new members.
                        loadMemberList(true);
                        Toast.makeText(this, getString(R.string.toast_group_add_member_success), Toast.LENGTH_SHORT).show();
                    } else if (mpGroups != null && "Y".equalsIgnoreCase(mpGroups.needConfirm)) {
                        Toast.makeText(this, getString(R.string.toast_group_add_member_apply_success), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String errMsg = (String) result.get("errMsg");
                Toast.makeText(this, TextUtils.isEmpty(errMsg) ? getString(R.string.request_error) : errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    public void addDeptAndUserMembersFail(RequestErrorEvent event) {
        hideMask();
        if (event != null && event.exception != null && event.exception instanceof NoConnectionError) {
            event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(event.errMsg)) {
            event.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the local group with the server's copy so later updateGroupConfig calls send the
     * confirmed allowApplyJoin, memberPolicy and needConfirm values. The switch already shows the
     * new state, so the views are left as they are.
     */
    public void updateGroupConfigSuccess(HashMap<String, Object> result) {
        hideMask();
        if (result != null && result.size() > 0) {
            String errCode = String.valueOf(result.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                mpGroups = (MpGroups) result.get("group");
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String errMsg = (String) result.get("errMsg");
                Toast.makeText(this, TextUtils.isEmpty(errMsg) ? getString(R.string.toast_group_info_save_confirm_fail) : errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.toast_group_info_save_confirm_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The request failed, so the switch is flipped back. Its listener is detached first so the
     * revert does not send a second config request, then reattached.
     */
    public void updateGroupConfigFail(RequestErrorEvent event) {
        hideMask();
        switchConfirm.setOnCheckedChangeListener(null);
        switchConfirm.setChecked(!switchConfirm.isChecked());
        switchConfirm.setOnCheckedChangeListener(this);
        if (event != null && event.exception != null && event.exception instanceof NoConnectionError) {
            event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(event.errMsg)) {
            event.errMsg = getString(R.string.toast_group_info_save_confirm_fail);
        }
        Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the grid list. It copies the members, trims them to showMemberCount, then, where
     * policy allows, swaps trailing members for action tiles. Example with 20 members for an owner
     * under policy ALL: trimmed to 16, last removed to 15, add tile appended to 16, index 14
     * removed to 15, remove tile appended to 16, so the grid shows 14 members, add, then remove.
     * With 5 members, the result is 5 members followed by add and remove, 7 entries in total.
     */
    protected void loadMemberListView(List<MpGroupMembers> data) {
        if (memberList == null)
            memberList = new ArrayList<>();
        memberList.clear();
        memberList.addAll(data);
        if (memberList.size() > showMemberCount)
            memberList = memberList.subList(0, showMemberCount);
        if (mpGroups != null) {
            // Department groups never get action tiles; other groups get the add tile when the
            // policy is ALL, or MASTER with the current user as owner.
            if (!TextUtils.isEmpty(mpGroups.groupType) && !mpGroups.groupType.equals("DEPT")) {
                if (!TextUtils.isEmpty(mpGroups.memberPolicy) && (mpGroups.memberPolicy.equals("ALL")
                        || ((mpGroups.memberPolicy.equals("MASTER")) && (mpGroups.groupMaster == userId)))) {
                    // Frees the last slot so the add tile still fits within showMemberCount.
                    if (memberList != null && memberList.size() >= showMemberCount) {
                        memberList.remove(memberList.size() - 1);
                    }
                    MpGroupMembers groupMembers = new MpGroupMembers();
                    groupMembers.memberId = -1L;
                    memberList.add(groupMembers);
                    // Only the owner gets the remove tile. Removing size - 2 drops the last real
                    // member while the add tile just appended stays in place.
                    if (mpGroups.groupMaster == userId) {
                        if (memberList != null && memberList.size() >= showMemberCount) {
                            memberList.remove(memberList.size() - 2);
                        }
                        MpGroupMembers delete = new MpGroupMembers();
                        delete.memberId = -2l;
                        memberList.add(delete);
                    }
                }
            }
            // The adapter is given the owner id, presumably to mark the owner. No adapter is set
            // when mpGroups is null, so the grid stays as it was.
            GroupInfoMemberAdapter adapter = new GroupInfoMemberAdapter(this, memberList, listener, mpGroups == null ? 0 : mpGroups.groupMaster);
            recylcer.setAdapter(adapter);
        }
    }

    /**
     * Handles taps on grid entries. The sentinel memberIds -1 and -2 open the add and remove
     * flows, but only while the group status is "A". Otherwise those tiles fall through to the
     * member branch, where their null sourceCode makes the tap do nothing.
     */
    IRecycleItemClickListener listener = new IRecycleItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object obj) {
            if (memberList != null) {
                MpGroupMembers mpGroupMembers = memberList.get(position);
                if (mpGroups != null && !StringUtils.isNullOrEmpty(mpGroups.groupStatus) && mpGroups.groupStatus.equalsIgnoreCase("A")) {
                    if (mpGroupMembers.memberId == -1) {
                        if (checkIsInGroup()) {
                            SelectContactManager selectContactManager = BaseApp.getInstance().getSelectContactManager();
                            // Passes the full requestMemberList, not the trimmed grid list, so the
                            // selector receives every current member; the chosen contacts come
                            // back in onActivityResult under REQUEST_CODE_ADD.
                            selectContactManager.addMembers(GroupChatInfoActivity.this, mpGroups.groupType, REQUEST_CODE_ADD, requestMemberList, mpGroups.orgId);
                        } else {
                            Toast.makeText(GroupChatInfoActivity.this, getString(R.string.toast_group_chat_isnot_member), Toast.LENGTH_SHORT).show();
                        }
                        return;
                    } else if (mpGroupMembers.memberId == -2) {
                        // Opens the member list in multi-select removal mode without the current
                        // user; the selected ids return under REQUEST_CODE_REMOVE_MEMBER.
                        toActivity(GroupMemberListActivity.class, REQUEST_CODE_REMOVE_MEMBER,
                                "groupId", groupId, "isSelect", true,
                                "isShowCurrentUser", false, "type", TYPE_DELETE);
                        return;
                    }
                }
                // A user member opens that user's detail page. A department member opens the
                // organization browser only when includeChild is set and not "N" and its sourceId
                // parses to a positive id.
                if (mpGroupMembers != null && mpGroupMembers.memberId != 0) {
                    if (mpGroupMembers.sourceCode != null && mpGroupMembers.sourceCode.equals("USER")) {
                        if (mpGroupMembers.sourceId != null) {
                            long targetUserId = Long.valueOf(mpGroupMembers.sourceId);
                            BaseApp.getInstance().toUserDetailActivity(GroupChatInfoActivity.this,
                                    "targetUserId", targetUserId, "name", mpGroupMembers.memberName, "avatar", mpGroupMembers.memberAvatar);
                        }
                    } else if (mpGroupMembers.sourceCode != null && mpGroupMembers.sourceCode.equals("DEPT")) {
                        if (!TextUtils.isEmpty(mpGroupMembers.includeChild) && !mpGroupMembers.includeChild.equalsIgnoreCase("N")) {
                            if (!TextUtils.isEmpty(mpGroupMembers.sourceId)) {
                                long deptId = Long.valueOf(mpGroupMembers.sourceId);
                                if (deptId > 0) {
                                    MpDepartments dep = new MpDepartments();
                                    dep.deptId = deptId;
                                    dep.deptName = mpGroupMembers.memberName;
                                    Intent intent = new Intent(GroupChatInfoActivity.this, OrgActivity.class);
                                    intent.putExtra("dep", dep);
                                    intent.putExtra("orgId", mpGroups.orgId);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onItemLongClick(View view, int position, Object obj) {

        }
    };

    /**
     * Reacts to group data changes by reloading the row from the database and refreshing the views
     * without refetching members. A missing group, or one whose status is not "A", also triggers
     * the not-a-member message.
     */
    protected GroupManager.GroupChangeListener groupChangeListener = new GroupManager.GroupChangeListener() {
        @Override
        public boolean onGroupChange() {
            mpGroups = DbOperationUtils.getGroupsByGroupId(groupId);
            initGroupData(false);
            if(mpGroups == null || StringUtils.isNullOrEmpty(mpGroups.groupStatus) || !mpGroups.groupStatus.equalsIgnoreCase("A")){
                Toast.makeText(GroupChatInfoActivity.this,getString(R.string.toast_group_chat_isnot_member),Toast.LENGTH_SHORT).show();
            }
            return false;
        }

        @Override
        public boolean onGroupExit(MpGroups info) {
            return false;
        }

        // Shows the member total in the "all members" label when the manager reports a positive
        // count; zero or a negative count falls back to the label without a number.
        @Override
        public void onGroupMemberCountCallBack(int count) {
            if (count > 0) {
                tvAllMembers.setText(String.format(getString(R.string.chat_info_group_all_member_numeber), count));
            } else {
                tvAllMembers.setText(getString(R.string.chat_info_group_all_member));
            }
        }
    };

    /**
     * Pinning is applied only locally. Muting is applied locally first, then sent to the server
     * when the user is an active member. The confirmation switch only sends a server request, and
     * its local state follows from the reply.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.switch_chat_info_group_top) {
            VPIMClient.getInstance().updateContactTop(groupId, "GROUP", isChecked);
            VPIMClient.getInstance().refreshMessageList();
        } else if (buttonView.getId() == R.id.switch_chat_info_group_receive) {
            VPIMClient.getInstance().updateContactReceive(groupId, "GROUP", isChecked);
            VPIMClient.getInstance().refreshMessageList();
            // The local mute flag was already written above, so for a non-member only the message
            // is shown and no request is sent.
            if (checkIsInGroup()) {
                if (mpGroups == null)
                    return;
                MpGroupPreference mpGroupPreference = saveUserPreferences(isChecked, userId, groupId);
                updateUserPreferences(userId, groupId, mpGroupPreference);
            } else {
                Toast.makeText(this, getString(R.string.toast_group_chat_isnot_member), Toast.LENGTH_SHORT).show();
            }
        } else if (buttonView.getId() == switchConfirm.getId()) {
            if (checkIsInGroup() && mpGroups != null) {
                // Resends the current allowApplyJoin and memberPolicy unchanged so that only
                // needConfirm changes; isChecked maps to "Y" or "N".
                updateGroupConfig(userId, groupId, mpGroups.allowApplyJoin, mpGroups.memberPolicy, isChecked ? "Y" : "N");
            } else {
                Toast.makeText(this, getString(R.string.toast_group_chat_isnot_member), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Each branch requires both the request code and the expected result code, so a cancelled
     * child screen leaves this one unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_CODE_ADD == requestCode && resultCode == RESULT_OK) {
            // The selected contacts come back under "contact" and are sorted into users and
            // departments according to the group type.
            addDeptAndUserMembers((List<SelectedModel>) data.getSerializableExtra("contact"), mpGroups.groupType);
        } else if (REQUEST_CODE_RIGHT == requestCode && resultCode == RESULT_CODE_RIGHT) {
            // After an ownership transfer, the child screen returns the updated group. updateView
            // reloads the members, and checkMaster hides the owner-only section because
            // groupMaster no longer equals userId.
            mpGroups = (MpGroups) data.getSerializableExtra("group");
            updateView(mpGroups);
        } else if (REQUEST_CODE_NOTICE == requestCode && resultCode == RESULT_CODE_NOTICE) {
            // An empty notice hides the notice line, matching how initGroupData treats an empty
            // attribute15.
            String notice = data.getStringExtra("notice");
            if (!TextUtils.isEmpty(notice)) {
                tvNotice.setVisibility(View.VISIBLE);
                tvNotice.setText(notice);
            } else {
                tvNotice.setVisibility(View.GONE);
            }
        } else if (REQUEST_CODE_REMOVE_MEMBER == requestCode && resultCode == RESULT_CODE_REMOVE_MEMBER) {
            // Either array may be null. The request is skipped only when both are null or empty;
            // otherwise each array is copied into a list, with a missing one becoming an empty
            // list.
            long[] userIds = data.getLongArrayExtra("userIds");
            long[] deptIds = data.getLongArrayExtra("deptIds");
            if ((userIds == null || userIds.length == 0) && (deptIds == null || deptIds.length == 0))
                return;
            List<Long> users = new ArrayList<>();
            for (int i = 0; userIds != null && i < userIds.length; i++) {
                users.add(userIds[i]);
            }
            List<Long> depts = new ArrayList<>();
            for (int i = 0; deptIds != null && i < deptIds.length; i++) {
                depts.add(deptIds[i]);
            }
            removeFromGroupBatch(userId, groupId, users, depts);
        }
    }

    /**
     * Refreshes after the group changed owner: reloads the members with a mask and re-evaluates
     * the owner-only controls. A null group does nothing.
     */
    protected void updateView(MpGroups mpGroups) {
        if (mpGroups == null)
            return;
        loadMemberList(true);
        checkMaster(mpGroups);
    }

    /**
     * The argument only decides whether anything happens; which controls are visible is decided
     * from the field this.mpGroups. Department groups hide both exit and owner controls, the owner
     * sees the disband wording and the owner section, and other users see the plain exit wording.
     */
    protected void checkMaster(MpGroups mpGroups) {
        if (mpGroups == null)
            return;
        if (this.mpGroups != null) {
            if ("DEPT".equals(this.mpGroups.groupType)) {
                tvExit.setVisibility(View.GONE);
                layoutMaster.setVisibility(View.GONE);
            } else {
                tvExit.setVisibility(View.VISIBLE);
                if (this.mpGroups.groupMaster == userId) {
                    layoutMaster.setVisibility(View.VISIBLE);
                    layoutMaster.setOnClickListener(this);
                    tvExit.setText(getString(R.string.chat_info_group_exit_master));
                } else {
                    layoutMaster.setVisibility(View.GONE);
                    tvExit.setText(getString(R.string.chat_info_group_exit));
                }
            }
        } else {
            tvExit.setVisibility(View.GONE);
            layoutMaster.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches row taps by view id. Renaming requires active membership. The notice screen opens
     * when a notice exists or the user is the owner, and otherwise an explanation dialog is shown.
     * The exit row disbands for the owner and leaves for everyone else.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == layoutGroupName.getId()) {
            if (checkIsInGroup()) {
                showEditGroupNameDialog(mpGroups == null ? "" : mpGroups.groupName);
            }
        } else if (v.getId() == layoutQrCode.getId()) {
            toActivity(QRCodeCardActivity.class, 0, "groupId", groupId, "isGroupQRCode", true);
        } else if (v.getId() == layoutNotice.getId()) {
            if (!TextUtils.isEmpty(tvNotice.getText().toString()) || (mpGroups != null && mpGroups.groupMaster == userId)) {
                toActivity(GroupNoticeActivity.class, REQUEST_CODE_NOTICE, "groupId", groupId);
            } else {
                showNoticeEnterErrorDialog();
            }
        } else if (v.getId() == layoutRight.getId()) {
            toActivity(GroupMemberListActivity.class, REQUEST_CODE_RIGHT, "groupId", groupId, "isSelect", false,
                    "isShowCurrentUser", false, "type", TYPE_RIGHT, "title", getString(R.string.select_new_group_owner));
        } else if (v.getId() == layouClearHis.getId()) {
            showClearAllHisDialog();
        } else if (v.getId() == layoutAllmemeber.getId()) {
            toActivity(GroupMemberListActivity.class, 0, "groupId", groupId, "isSelect", false,
                    "type", TYPE_ALLMEMBER, "title", getString(R.string.group_numbers));
        } else if (v.getId() == tvExit.getId()) {
            if (mpGroups != null && mpGroups.groupMaster == userId) {
                showDissolutionGroupDialog(groupName);
            } else {
                showExitGroupDialog();
            }
        }
    }

    /**
     * Offers a text field limited to 20 characters and prefilled with the current name, with the
     * cursor at its end. A blank or whitespace-only entry is rejected with a message. Otherwise
     * the trimmed text is held in pendingGroupName and sent; the dialog does not wait for the
     * reply.
     */
    protected void showEditGroupNameDialog(String groupName) {
        PublicDialog publicDialog = new PublicDialog(this);
        publicDialog.setTitle(getString(R.string.dialog_group_update_group_name));
        final EditText editText = new EditText(this);
        editText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        InputFilter lengthfilter = new InputFilter.LengthFilter(20);
        editText.setFilters(new InputFilter[]{lengthfilter});
        publicDialog.setContent(editText);
        if (groupName != null) {
            editText.setText(groupName);
            editText.setSelection(editText.getText().toString().length());
        }
        publicDialog.setLeftButton(getString(R.string.dialog_sure));
        publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editText != null && editText.getText().toString().trim().length() == 0) {
                    Toast.makeText(GroupChatInfoActivity.this, getString(R.string.toast_group_update_group_name_error), Toast.LENGTH_SHORT).show();
                    return;
                }
                GroupChatInfoActivity.this.pendingGroupName = editText.getText().toString().trim();
                showMask(null, GroupChatInfoActivity.this.getString(R.string.dialog_group_updating_group_name));
                renameGroup(GroupChatInfoActivity.this.userId, GroupChatInfoActivity.this.groupId, GroupChatInfoActivity.this.pendingGroupName);
            }
        });
        publicDialog.setRightButton(getString(R.string.dialog_cancel));
        publicDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        publicDialog.showDialog();
    }

    /**
     * Chooses disband for the owner and leave for everyone else, the same rule as the exit branch
     * in onClick.
     */
    protected void exitGroup() {
        if (mpGroups != null && mpGroups.groupMaster == userId) {
            showDissolutionGroupDialog(groupName);
        } else {
            showExitGroupDialog();
        }
    }

    /**
     * Confirmation for leaving; the mask shown here is hidden by exitGroupSuccess or
     * exitGroupFail.
     */
    protected void showExitGroupDialog() {
        PublicDialog publicDialog = new PublicDialog(this);
        publicDialog.setTitle(getString(R.string.dialog_group_info_exit_title));
        publicDialog.setContent(getString(R.string.dialog_group_info_exit_content));
        publicDialog.setLeftButton(getString(R.string.dialog_sure));
        publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMask(null, getString(R.string.dialog_group_info_exiting));
                exitGroup(userId, groupId);
            }
        });
        publicDialog.setRightButton(getString(R.string.dialog_cancel));
        publicDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        publicDialog.showDialog();
    }

    /**
     * The group name is formatted into the message when one is known; an empty name falls back to
     * the wording without a name.
     */
    protected void showDissolutionGroupDialog(String groupName) {
        PublicDialog publicDialog = new PublicDialog(this);
        publicDialog.setTitle(getString(R.string.dialog_group_info_group_dissolution_title));
        String content = getString(R.string.dialog_group_info_group_dissolution_content);
        if (!TextUtils.isEmpty(groupName)) {
            content = String.format(getString(R.string.dialog_group_info_group_dissolution_content_group_name), groupName);
        }
        publicDialog.setContent(content);
        publicDialog.setLeftButton(getString(R.string.dialog_sure));
        publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMask(null, getString(R.string.dialog_group_dissolutioning));
                disbandGroup(userId, groupId);
            }
        });
        publicDialog.setRightButton(getString(R.string.dialog_cancel));
        publicDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        publicDialog.showDialog();
    }

    /**
     * Informational dialog shown when a non-owner opens the notice row while no notice exists; the
     * confirm button has no listener.
     */
    protected void showNoticeEnterErrorDialog() {
        PublicDialog publicDialog = new PublicDialog(this);
        publicDialog.setTitle(getString(R.string.dialog_title));
        publicDialog.setContent(getString(R.string.dialog_group_notice_enter_error));
        publicDialog.setLeftButton(getString(R.string.dialog_sure));
        publicDialog.setLeftButtonClick(null);
        publicDialog.showDialog();
    }

    /**
     * Sorts the selection by group type. PERSONAL groups take only USER and EMP entries, keyed by
     * contact id, so departments are dropped. ORG groups also take DEPT entries, keyed by model
     * id. Example for a PERSONAL group: USER 7 and DEPT 3 give users [7] and no departments. Other
     * group types build two empty lists, but the request is still sent.
     */
    protected void addDeptAndUserMembers(List<SelectedModel> selectedModelList, String groupType) {
        if (selectedModelList != null && selectedModelList.size() > 0) {
            List<MpUsers> mpUsers = new ArrayList<>();
            List<MpDepartments> mpDepartments = new ArrayList<>();
            for (int i = 0; i < selectedModelList.size(); i++) {
                SelectedModel selectedModel = selectedModelList.get(i);
                if (groupType.equals("PERSONAL")) {
                    if (selectedModel.getType() != null && (selectedModel.getType().equalsIgnoreCase("USER") || selectedModel.getType().equalsIgnoreCase("EMP"))) {
                        MpUsers user = new MpUsers();
                        user.userId = (selectedModel.getContactId());
                        mpUsers.add(user);
                    }
                }
                if (groupType.equals("ORG")) {
                    if (selectedModel.getType() != null && (selectedModel.getType().equalsIgnoreCase("USER")
                            || selectedModel.getType().equalsIgnoreCase("EMP")
                            || selectedModel.getType().equalsIgnoreCase("DEPT"))) {
                        if (selectedModel.getType() != null && (selectedModel.getType().equalsIgnoreCase("USER") || selectedModel.getType().equalsIgnoreCase("EMP"))) {
                            MpUsers user = new MpUsers();
                            user.userId = (selectedModel.getContactId());
                            mpUsers.add(user);
                        } else if (selectedModel.getType() != null && selectedModel.getType().equalsIgnoreCase("DEPT")) {
                            MpDepartments dep = new MpDepartments();
                            dep.deptId = selectedModel.getModelId();
                            mpDepartments.add(dep);
                        }
                    }
                }
            }
            showMask(null, getString(R.string.dialog_group_adding_member));
            addDeptAndUserMembers(userId, groupId, mpUsers, mpDepartments);
        }
    }

    /**
     * Shows the loading mask before sending; removeFromGroupBatchSuccess or
     * removeFromGroupBatchFail hides it.
     */
    protected void removeFromGroupBatch(long userId, long groupId, List<Long> userIds, List<Long> deptIds) {
        showMask(null, getString(R.string.dialog_chat_info_query_member));
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_REMOVEFROMGROUPBATCH, new Object[]{"userIds", userIds, "deptIds", deptIds, "groupId", groupId, "userId", userId});
    }

    /**
     * Sends the request without showing a mask, because showExitGroupDialog already shows one
     * before calling this.
     */
    protected void exitGroup(long userId, long groupId) {
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_EXITGROUP, new Object[]{"userId", userId, "groupId", groupId});
    }

    protected void renameGroup(long userId, long groupId, String newName) {
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_RENAMEGROUP, new Object[]{"userId", userId, "groupId", groupId, "newName", newName});
    }

    protected void addDeptAndUserMembers(long userId, long groupId, List<MpUsers> mpUsers, List<MpDepartments> mpDepartments) {
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_ADDDEPTANDUSERMEMBERS, new Object[]{"userId", userId, "groupId", groupId, "users", mpUsers, "depts", mpDepartments});
    }

    protected void disbandGroup(long userId, long groupId) {
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_DISBAND, new Object[]{"userId", userId, "groupId", groupId});
    }

    /**
     * Shows its own mask, which updateGroupConfigSuccess or updateGroupConfigFail hides; the last
     * three arguments are sent as the new group configuration.
     */
    protected void updateGroupConfig(long userId, long groupId, String allowApplyJoin, String memberPolicy, String needConfirm) {
        showMask(null, getString(R.string.dialog_group_info_save_confirm));
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_UPDATEGROUPCONFIG, new Object[]{"userId", userId, "groupId", groupId, "allowJion", allowApplyJoin, "memberPolicy", memberPolicy, "needConfirm", needConfirm});
    }

    /**
     * An empty name is ignored. Otherwise the label is updated, and when the group row is loaded
     * its name is changed in place, queued for saving and pushed to the conversation list titles.
     */
    protected void updateGroupName(String name) {
        if (TextUtils.isEmpty(name)) return;
        tvGroupName.setText(name);
        if (mpGroups != null) {
            mpGroups.groupName = name;
            DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, mpGroups);
            VPIMClient.getInstance().getGroupManager().updateGroupsName4ConversationList(mpGroups);
        }
    }

    /**
     * Cleanup after leaving or disbanding. It drops the handlers stored under key 417, deletes the
     * group through the client with the disband flag, returns RESULT_CODE_EXIT and closes. Nothing
     * happens when mpGroups is null.
     */
    protected void afterExitGroup(boolean isDisband) {
        if (mpGroups != null) {
            requestCompleteListener.remove(417);
            requestErrorListener.remove(417);
            VPIMClient.getInstance().deleteGroup(groupId, userId, isDisband);
            setResult(RESULT_CODE_EXIT);
            finish();
        }
    }

    /**
     * Unregisters the two listeners registered in onCreate, so the manager no longer calls back
     * into this finished activity.
     */
    @Override
    protected void onDestroy() {
        VPIMClient.getInstance().getGroupManager().unregisterGroupChangeListener(groupChangeListener);
        VPIMClient.getInstance().getGroupManager().unregisterGroupPrefChangeListener(this);
        super.onDestroy();
    }

    /**
     * Counts as a member only when the group row exists and its status is "A", ignoring case. A
     * missing row is loaded from the database on first use and cached in mpGroups, so later checks
     * reuse it.
     */
    protected boolean checkIsInGroup() {
        if (mpGroups == null) {
            mpGroups = DbOperationUtils.getGroupsByGroupId(groupId);
        }
        if (mpGroups == null || StringUtils.isNullOrEmpty(mpGroups.groupStatus) || !mpGroups.groupStatus.equalsIgnoreCase("A")) {
            return false;
        }
        return true;
    }

    /**
     * Builds the IS_SILENCE preference to send, but does not write it to the database. An existing
     * row is reused so its clientId is kept, and a new one gets a generated id. If either id is 0
     * it returns null, which updateUserPreferences then ignores.
     */
    protected MpGroupPreference saveUserPreferences(boolean isChecked, long userId, long groupId) {
        if (groupId == 0 || userId == 0)
            return null;
        MpGroupPreference groupPreference = DbOperationUtils.getMpGroupPreference(groupId, "IS_SILENCE", userId);
        if (groupPreference == null)
            groupPreference = new MpGroupPreference();
        if (StringUtils.isNullOrEmpty(groupPreference.clientId)) {
            groupPreference.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
        }
        groupPreference.preferenceItem = "IS_SILENCE";
        groupPreference.preferenceValue = isChecked ? "Y" : "N";
        groupPreference.groupId = groupId;
        groupPreference.ownerUserId = userId;
        return groupPreference;
    }

    /**
     * Sends nothing if either id is 0 or no preference was built, so no mask is shown in that
     * case; otherwise the mask stays until the success or failure handler runs.
     */
    protected void updateUserPreferences(long userId, long groupId, MpGroupPreference mpGroupPreference) {
        if (userId == 0 || groupId == 0 || mpGroupPreference == null)
            return;
        showMask(null, getString(R.string.dialog_group_info_save_preferences));
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_UPDATEUSERPREFERENCES, new Object[]{"userId", userId, "groupId", groupId, "preferences", mpGroupPreference, "clientType", "MOBILE"});
    }

    /**
     * Saves the returned preference rows, giving any row without a clientId a newly generated one
     * first, then writes the switch's current state to the local mute setting again. A reply
     * without "preferences" only shows the failure message and leaves the switch where the user
     * put it.
     */
    public void updateUserPreferencesSuccess(HashMap<String, Object> result) {
        hideMask();
        if (result != null && result.size() > 0 && result.containsKey("preferences") && result.get("preferences") != null) {
            List<MpGroupPreference> preferences = (List<MpGroupPreference>) result.get("preferences");
            if (preferences != null && preferences.size() > 0) {
                for (int i = 0; i < preferences.size(); i++) {
                    MpGroupPreference mpGroupPreference = preferences.get(i);
                    if (mpGroupPreference != null && StringUtils.isNullOrEmpty(mpGroupPreference.clientId)) {
                        mpGroupPreference.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
                    }
                }
                DbOperationUtils.saveListData2DataBase(preferences);
            }
            VPIMClient.getInstance().updateContactReceive(groupId, "GROUP", switchReceive.isChecked());
        } else {
            Toast.makeText(this, getString(R.string.toast_group_info_save_confirm_fail), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flips the mute switch back with its listener detached, so the revert does not send another
     * request. The local mute flag set in onCheckedChanged is not rolled back here.
     */
    public void updateUserPreferencesFail(RequestErrorEvent event) {
        hideMask();
        switchReceive.setOnCheckedChangeListener(null);
        switchReceive.setChecked(!switchReceive.isChecked());
        switchReceive.setOnCheckedChangeListener(this);
        if (event != null && event.exception != null && event.exception instanceof NoConnectionError) {
            event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(event.errMsg)) {
            event.errMsg = getString(R.string.toast_group_info_save_receive_fail);
        }
        Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets the mute switch from the stored IS_SILENCE row: "Y", ignoring case, turns it on, and a
     * missing row or any other value turns it off. The listener is detached around each change so
     * reloading does not trigger a new request.
     */
    public void initGroupPreferenceData() {
        MpGroupPreference mpGroupPreference = DbOperationUtils.getMpGroupPreference(groupId, "IS_SILENCE", userId);
        if (mpGroupPreference != null && !StringUtils.isNullOrEmpty(mpGroupPreference.preferenceValue) && mpGroupPreference.preferenceValue.equalsIgnoreCase("Y")) {
            switchReceive.setOnCheckedChangeListener(null);
            switchReceive.setChecked(true);
            switchReceive.setOnCheckedChangeListener(this);
        } else {
            switchReceive.setOnCheckedChangeListener(null);
            switchReceive.setChecked(false);
            switchReceive.setOnCheckedChangeListener(this);
        }
    }

    /**
     * Reloads the mute switch whenever the manager reports a preference change; it always returns
     * false.
     */
    @Override
    public boolean onGroupPrefChange() {
        initGroupPreferenceData();
        return false;
    }
}
