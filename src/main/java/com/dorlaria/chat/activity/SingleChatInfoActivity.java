/*
 * Shows the settings screen for a one-to-one chat whose peer id is chatInfoActivityId. The screen
 * has a four-column member grid that does not scroll, with the peer and an add tile, plus a pin
 * switch, a mute switch and a row that clears the history after the user confirms. The id comes
 * from the intent extra "id" on first launch and from the saved bundle after recreation, and every
 * action below reads it. The add tile opens contact selection, and the picked contacts plus the
 * peer go to createGroupWithUsers. The group-create listener, registered in onCreate and removed
 * in onDestroy, then opens the new group chat and finishes this screen.
 */
package com.dorlaria.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.adapter.SingleMemberListAdapter;
import com.dorlaria.chat.bean.MemberBean;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.chat.manager.GroupManager;
import com.dorlaria.chat.manager.UserBaseInfoManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.contact.utils.SelectContactManager;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.widget.PublicDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 单聊信息
 */
public class SingleChatInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	private RecyclerView recylcer;
	private GridLayoutManager gridLayoutManager;
	/**
	 * Peer user id, used both as the member id and as the conversation id with type "USER"; 0
	 * means no id was supplied.
	 */
	protected long chatInfoActivityId; //聊天id
	/**
	 * Set to the current user's id when state is restored.
	 */
	protected long userId;
	private RelativeLayout layouClearHis;
	protected Switch switchTop;
	protected Switch switchReceive;
	
	/**
	 * Backs the member grid; the click listener indexes into it by adapter position, so it must
	 * stay the same list that was handed to the adapter.
	 */
	protected List<MemberBean> memberList = null;

	/**
	 * Request code passed to the contact picker and matched again in onActivityResult.
	 */
	private final int REQUEST_CODE_SELECT = 123;
	/**
	 * Result code set for the caller just before finishing once a group has been created from this
	 * chat.
	 */
	private final int RESULT_CODE_FINISH = 124;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only a non-zero id is saved; when it is absent, getLong on restore falls back to 0.
		if (chatInfoActivityId != 0) {
			outState.putLong("id", chatInfoActivityId);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		chatInfoActivityId = savedInstanceState.getLong("id");
		userId = BaseApp.getCurrentUserId();
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_chat_info);
		
		// Saved state wins over the intent, so a recreated activity keeps its id; the intent
		// default of 0 applies only when no "id" extra was sent.
		if (savedInstanceState != null) {
			//被回收(异常退出)
			chatInfoActivityId = savedInstanceState.getLong("id");
		} else {
			chatInfoActivityId = getIntent().getLongExtra("id", 0);
		}
		
		// Registered before any group can be requested; onDestroy removes the same listener
		// object.
		VPIMClient.getInstance().getGroupManager().registerGroupCreateLsitener(groupCreateListsner);
		// bindView must run before initData, which dereferences the looked-up views.
		bindView();
		initData();

	}


	private void bindView() {
		recylcer = (RecyclerView) findViewById(R.id.recyviewchat_info_single_memeber);
		switchTop = (Switch) findViewById(R.id.switch_chat_info_top);
		switchReceive = (Switch) findViewById(R.id.switch_chat_info_receive);
		layouClearHis = (RelativeLayout) findViewById(R.id.reallayout_chat_info_clearhis);
	}

	private void initData() {
		//标题
		createCenterTitle(getString(R.string.chat_info_title));
		//设置成员列表部分
		gridLayoutManager = new GridLayoutManager(this, 4){
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		recylcer.setLayoutManager(gridLayoutManager);
		memberList = getMemberList();
		SingleMemberListAdapter singleMemberListAdapter = new SingleMemberListAdapter(this, memberList, listener);
		recylcer.setAdapter(singleMemberListAdapter);

		//消息免打扰和聊天置顶
		switchReceive.setChecked(VPIMClient.getInstance().getMsgBanNotice(chatInfoActivityId, "USER"));
		switchTop.setChecked(VPIMClient.getInstance().getMsgConfigManager().getIsTop(chatInfoActivityId, "USER"));
		switchTop.setOnCheckedChangeListener(this);
		switchReceive.setOnCheckedChangeListener(this);

		//清空聊天记录
		layouClearHis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClearAllHisDialog();
			}
		});
		
	}
	
	private void showClearAllHisDialog() {
		PublicDialog publicDialog = new PublicDialog(this);
		publicDialog.setTitle(getString(R.string.dialog_title));
		publicDialog.setContent(getString(R.string.dialog_clearhis_content));
		publicDialog.setLeftButton(getString(R.string.dialog_sure));
		publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On confirm, messages are deleted first, then the conversation row is updated. If
				// no conversation row exists, the mask is hidden and the method returns without a
				// toast or a result.
				showMask(null, getString(R.string.dialog_clearhising));
				//删除数据库里消息记录
				DbOperationUtils.deleteSingleMsgHisById(chatInfoActivityId);
				//更新数据库会话表
				MpConversationHis cHis = DbOperationUtils.getMpConversationHisByCId("USER", chatInfoActivityId);
				if (cHis == null) {
					hideMask();
					return;
				}
				// Blanks the conversation's display text, then the row is queued for
				// create-or-update and the message list is refreshed.
				cHis.displayText = "";
				//更新数据库表并同步
				DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, cHis);
				VPIMClient.getInstance().refreshMessageList();
				
				hideMask();
				//清除历史记录成功。
				Toast.makeText(SingleChatInfoActivity.this, getString(R.string.chat_info_clearhis_success_toast), Toast.LENGTH_SHORT).show();
				//设置返回结果。通知会话界面也清空
				setResult(Activity.RESULT_OK);
			}
		});
		publicDialog.setRightButton(getString(R.string.dialog_cancel));
		publicDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		publicDialog.showDialog();
	}
	
	/**
	 * Always returns two entries: index 0 is the peer, with id, type "USER", and name and avatar
	 * from the user info manager. Index 1 is a placeholder with id -1 and empty strings, which the
	 * click listener treats as the add tile.
	 */
	public List<MemberBean> getMemberList() {
		List<MemberBean> memberList = new ArrayList<MemberBean>();
		UserBaseInfoManager userInfoManager = BaseApp.getInstance().getUserInfoManager();
		//添加单聊成员
		memberList.add(new MemberBean(chatInfoActivityId, "USER", 
				userInfoManager.getName(chatInfoActivityId), 
				userInfoManager.getAvatar(chatInfoActivityId)));
		memberList.add(new MemberBean(-1, "", "", "")); //添加"+"号
		return memberList;
	}
	
	IRecycleItemClickListener listener = new IRecycleItemClickListener() {
		@Override
		public void onItemClick(View v, int position, Object itemBean) {
			if (memberList != null) {
				MemberBean memberBean = memberList.get(position);
				// Position 1 (id -1) opens the contact picker with REQUEST_CODE_SELECT and the
				// peer id; position 0 (type "USER") opens that user's detail page.
				if (memberBean.getId() == -1) { //添加群
					SelectContactManager selectContactManager = BaseApp.getInstance().getSelectContactManager();
					selectContactManager.addFriends(SingleChatInfoActivity.this, chatInfoActivityId, REQUEST_CODE_SELECT);
				} else if (memberBean!= null && memberBean.getType() != null && memberBean.getType().equals("USER")) { //查看用户
					BaseApp.getInstance().toUserDetailActivity(SingleChatInfoActivity.this, "targetUserId", memberBean.getId(), "name", memberBean.getName(), "avatar", memberBean.getAvatar());
				}
			}
		}
		
		@Override
		public void onItemLongClick(View v, int position, Object itemBean) {
			
		}
	};
    /**
     * 群创建回调
     */
    public GroupManager.GroupCreateListener groupCreateListsner = new GroupManager.GroupCreateListener() {
		// Hides the mask shown in onActivityResult, sets RESULT_CODE_FINISH, opens the group chat
		// with the new group's id and name, then finishes; returns true.
		@Override
		public boolean onGroupCreateSuccess(MpGroups mpGroups, List<MpGroupMembers> mpGroupMembersList) {
			hideMask();
			setResult(RESULT_CODE_FINISH);
			toActivity(GroupChatActivity.class, 0, "id", mpGroups.groupId, "name", mpGroups.groupName);
			finish();
			return true;
		}

		@Override
		public boolean onGroupCreateFail(String msg) {
			hideMask();
			if (msg != null) {
				Toast.makeText(SingleChatInfoActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
			return true;
		}

	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.switch_chat_info_top) {
			//更新聊天置顶状态和时间
			VPIMClient.getInstance().updateContactTop(chatInfoActivityId, "USER", isChecked);
			VPIMClient.getInstance().refreshMessageList();
		} else if (buttonView.getId() == R.id.switch_chat_info_receive) {
			//更新消息免打扰
			VPIMClient.getInstance().updateContactReceive(chatInfoActivityId, "USER", isChecked);
			VPIMClient.getInstance().refreshMessageList();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful picker return is handled; its "contact" extra is read as a list of
		// SelectedModel.
		if (requestCode == REQUEST_CODE_SELECT) {
			if (resultCode == Activity.RESULT_OK) {
				List<SelectedModel> selectList = (List<SelectedModel>)data.getSerializableExtra("contact");
				
				UserBaseInfoManager userInfoManager = BaseApp.getInstance().getUserInfoManager();
				//将本身添加
				SelectedModel selectedModel = new SelectedModel();
				selectedModel.setContactId(chatInfoActivityId);
				selectedModel.setType("USER");
				selectedModel.setName(userInfoManager.getName(chatInfoActivityId));
				selectedModel.setAvatar(userInfoManager.getAvatar(chatInfoActivityId));
				selectList.add(0, selectedModel);
				VPIMClient.getInstance().getGroupManager().createGroupWithUsers(selectList, "PERSONAL", BaseApp.getInstance().getCurrentUser().orgId);
				// The mask stays up until one of the group-create callbacks hides it.
				showMask(null, getString(R.string.dialog_create_group));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		VPIMClient.getInstance().getGroupManager().unregisterGroupCreateListener(groupCreateListsner);
		super.onDestroy();
	}
	
	@Override
	protected void registerRequestHandler() {
		
	}
}
