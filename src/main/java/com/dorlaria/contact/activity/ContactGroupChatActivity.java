package com.dorlaria.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.manager.GroupManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.adapter.ContactGroupChatAdapter;
import com.dorlaria.contact.beans.SelectedModel;
import com.j256.ormlite.dao.Dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的群聊：按公司群、部门群、个人群分组显示本地的群组，点击进入群聊；右上角菜单创建群聊
 */
public class ContactGroupChatActivity extends BaseActivity {
    protected static final int REQUEST_CODE_CREATE_GROUP = 0x301;

    protected ExpandableListView expandableListView;
    protected ContactGroupChatAdapter adapter;
    protected List<String> groupNames = new ArrayList<>();
    protected Map<String, List<MpGroups>> childData = new HashMap<>();
    protected PopupWindow createGroupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_group_chat);
        groupNames.add(getString(R.string.company_group_chat));
        groupNames.add(getString(R.string.department_group_chat));
        groupNames.add(getString(R.string.personal_group_chat));
        expandableListView = (ExpandableListView) findViewById(R.id.elv_group_chat);
        adapter = new ContactGroupChatAdapter(this, groupNames, childData);
        expandableListView.setAdapter(adapter);
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                onChildItemClick(groupNames, groupPosition, childPosition);
                return true;
            }
        });
        VPIMClient.getInstance().getGroupManager().registerGroupChangeListener(groupChangeListener);
        VPIMClient.getInstance().getGroupManager().registerGroupCreateLsitener(groupCreateListener);
        loadGroups();
        //同步服务器上的群组，变化后 groupChangeListener 刷新列表
        VPIMClient.getInstance().getGroupManager().updateGroupList();
    }

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected void createCenterTitle() {
        super.createCenterTitle(getString(R.string.group_chat));
    }

    /**
     * 读取本地有效的群组，按群类型分到三个分组中，并展开有群的分组
     */
    protected void loadGroups() {
        Map<String, List<MpGroups>> data = new HashMap<>();
        for (String name : groupNames) {
            data.put(name, new ArrayList<MpGroups>());
        }
        try {
            Dao<MpGroups, Long> dao = BaseApp.getDao(MpGroups.class);
            List<MpGroups> groups = dao.queryBuilder().orderBy("CREATION_DATE", false).where().eq("GROUP_STATUS", "A").query();
            if (groups != null) {
                for (MpGroups group : groups) {
                    String key;
                    if ("ORG".equalsIgnoreCase(group.groupType)) {
                        key = groupNames.get(0);
                    } else if ("DEPT".equalsIgnoreCase(group.groupType)) {
                        key = groupNames.get(1);
                    } else {
                        key = groupNames.get(2);
                    }
                    data.get(key).add(group);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        childData = data;
        adapter.refreshData(childData);
        for (int i = 0; i < groupNames.size(); i++) {
            List<MpGroups> list = childData.get(groupNames.get(i));
            if (list != null && list.size() > 0) {
                expandableListView.expandGroup(i);
            }
        }
    }

    /**
     * 点击群组进入群聊
     */
    public void onChildItemClick(List<String> groupNames, int groupPosition, int childPosition) {
        if (groupNames == null || groupPosition >= groupNames.size()) {
            return;
        }
        String groupName = groupNames.get(groupPosition);
        if (!TextUtils.isEmpty(groupName) && childData != null) {
            List<MpGroups> groups = childData.get(groupName);
            if (groups != null && childPosition < groups.size()) {
                MpGroups group = groups.get(childPosition);
                if (group != null && group.groupId > 0) {
                    toActivity(VPIMClient.getInstance().getChatMouduleTypeManager().getActivity("GROUP"), 0,
                            "id", group.groupId, "name", group.groupName);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_group_chat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_create_group_chat) {
            showCreateGroupWindow();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 选择创建个人群或公司群，之后进入选择联系人页面
     */
    protected void showCreateGroupWindow() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_create_group_chat, null);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (createGroupWindow != null) {
                    createGroupWindow.dismiss();
                }
                BaseApp.getInstance().getSelectContactManager().createGroup(ContactGroupChatActivity.this, v, REQUEST_CODE_CREATE_GROUP);
            }
        };
        view.findViewById(R.id.tv_personal_group_chat).setOnClickListener(listener);
        view.findViewById(R.id.tv_company_group_chat).setOnClickListener(listener);
        createGroupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        createGroupWindow.setOutsideTouchable(true);
        createGroupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popwnd_bg));
        View anchor = headerToolbar != null ? headerToolbar : expandableListView;
        createGroupWindow.showAsDropDown(anchor, 0, 0, Gravity.END);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CREATE_GROUP && resultCode == RESULT_OK && data != null) {
            List<SelectedModel> selectList = (List<SelectedModel>) data.getSerializableExtra("contact");
            String groupType = data.getStringExtra("groupType");
            long orgId = data.getLongExtra("orgId", 0);
            if (orgId <= 0 && BaseApp.getInstance().getCurrentUser() != null) {
                orgId = BaseApp.getInstance().getCurrentUser().orgId;
            }
            if (selectList != null && !selectList.isEmpty() && !TextUtils.isEmpty(groupType)) {
                showMask(null, getString(R.string.dialog_create_group));
                VPIMClient.getInstance().getGroupManager().createGroupWithUsers(selectList, groupType, orgId);
            }
        }
    }

    protected GroupManager.GroupChangeListener groupChangeListener = new GroupManager.GroupChangeListener() {
        @Override
        public boolean onGroupChange() {
            loadGroups();
            return false;
        }

        @Override
        public boolean onGroupExit(MpGroups group) {
            loadGroups();
            return false;
        }

        @Override
        public void onGroupMemberCountCallBack(int num) {
        }
    };

    protected GroupManager.GroupCreateListener groupCreateListener = new GroupManager.GroupCreateListener() {
        @Override
        public boolean onGroupCreateSuccess(MpGroups group, List<MpGroupMembers> groupMembers) {
            hideMask();
            loadGroups();
            if (group != null && group.groupId > 0) {
                toActivity(VPIMClient.getInstance().getChatMouduleTypeManager().getActivity("GROUP"), 0,
                        "id", group.groupId, "name", group.groupName);
            }
            return true;
        }

        @Override
        public boolean onGroupCreateFail(String msg) {
            hideMask();
            if (msg != null) {
                Toast.makeText(ContactGroupChatActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    };

    @Override
    protected void onDestroy() {
        VPIMClient.getInstance().getGroupManager().unregisterGroupChangeListener(groupChangeListener);
        VPIMClient.getInstance().getGroupManager().unregisterGroupCreateListener(groupCreateListener);
        super.onDestroy();
    }
}
