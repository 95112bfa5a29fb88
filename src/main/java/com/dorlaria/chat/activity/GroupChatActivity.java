package com.dorlaria.chat.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.manager.GroupManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;

/**
 * 群聊界面。extras：id 群 id，name 群名称，可选 noticeMsgId（@我的消息）、appointedClientId
 */
public class GroupChatActivity extends SingleChatActivity implements GroupManager.GroupChangeListener {

    protected final int RESULT_CODE_CLEARHIS = 20001;
    protected final int RESULT_CODE_RENAMEGROUP = 20002;
    protected final int RESULT_CODE_EXIT = 20003;

    protected MpGroups mpGroups;

    @Override
    protected String getModuleType() {
        return "GROUP";
    }

    @Override
    protected String getContactType() {
        return "GROUP";
    }

    @Override
    public void initMsgHisData() {
        if (helper == null) {
            helper = new ChatActivityHelper(this, getModuleType(), getContactType());
            VPIMClient.getInstance().getGroupManager().registerGroupChangeListener(this);
        }
        loadGroup();
        super.initMsgHisData();
    }

    /**
     * 从本地群表读取群信息，没有标题时用群名称
     */
    protected void loadGroup() {
        mpGroups = DbOperationUtils.getGroupsByGroupId(chatActivityId);
        helper.mpGroups = mpGroups;
        if (mpGroups != null && !TextUtils.isEmpty(mpGroups.groupName) && !mpGroups.groupName.equals(title)) {
            title = mpGroups.groupName;
            createCenterTitle(title);
        }
    }

    @Override
    protected void openChatInfo() {
        toActivity(GroupChatInfoActivity.class, REQUEST_CODE_CHAT_INFO, "id", chatActivityId);
    }

    @Override
    protected void onChatInfoResult(int resultCode, Intent data) {
        if (resultCode == RESULT_CODE_CLEARHIS) {
            reloadHis();
        } else if (resultCode == RESULT_CODE_RENAMEGROUP) {
            if (data != null && !TextUtils.isEmpty(data.getStringExtra("groupName"))) {
                title = data.getStringExtra("groupName");
                createCenterTitle(title);
            }
            loadGroup();
        } else if (resultCode == RESULT_CODE_EXIT) {
            finish();
        }
    }

    @Override
    public boolean onGroupChange() {
        loadGroup();
        return false;
    }

    /**
     * 自己已退出或被移出本群：提示并关闭会话
     */
    @Override
    public boolean onGroupExit(MpGroups group) {
        if (group != null && group.groupId == chatActivityId) {
            Toast.makeText(this, getString(R.string.toast_group_chat_isnot_member), Toast.LENGTH_SHORT).show();
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onGroupMemberCountCallBack(int num) {
    }

    @Override
    protected String getContactAvatar() {
        return mpGroups != null ? mpGroups.groupAvatar : null;
    }

    @Override
    protected void onDestroy() {
        VPIMClient.getInstance().getGroupManager().unregisterGroupChangeListener(this);
        super.onDestroy();
    }
}
