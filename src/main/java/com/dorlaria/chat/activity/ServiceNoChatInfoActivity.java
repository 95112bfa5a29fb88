/*
 * Settings screen for one public-number chat, identified by appId taken from the "id" intent extra
 * or from saved state. On create it binds the views, loads the locally stored MpAppHisV row, and
 * reads the top and mute flags from VPIMClient; the two switches write changes back through
 * onCheckedChanged. Clearing history deletes the stored messages and blanks the conversation
 * preview. Unfollowing shows a mask and starts a request through AppLauncher, and its outcome
 * reaches the handler methods named in registerRequestHandler.
 */
package com.dorlaria.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.PublicDialog;

import java.util.HashMap;

/**
 * @Description: 聊天详情界面
 */
public class ServiceNoChatInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Result code returned to the caller after an unfollow, kept apart from RESULT_OK, which only
	 * signals that the history was cleared.
	 */
	final static int RESULT_CODE_UNFOLLOW = 103;

	protected Switch switchTop;
	protected Switch switchReceive;
	protected RelativeLayout layouClearHis;
	protected TextView tvName;
	protected TextView tvFollow;
	protected ImageView imgLogo;

	/**
	 * 对应的服务号ID
	 */
	protected long appId;

	protected long userId;

	/**
	 * Stored account row for appId, or null when none exists; in that case the logo, name and
	 * unfollow click handler are never set up.
	 */
	protected MpAppHisV mpAppHisV;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Zero means no id was supplied, so nothing is saved and a later restore reads getLong's
		// default of 0.
		if (appId != 0) {
			outState.putLong("id", appId);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		appId = savedInstanceState.getLong("id");
		// userId is only assigned here; onCreate leaves it at 0.
		userId = BaseApp.getCurrentUserId();
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_service_no_chat_info);
		// Saved state takes precedence over the intent, so a recreated activity keeps showing the
		// same account.
		if (savedInstanceState != null) {
			appId = savedInstanceState.getLong("id");
		} else {
			appId = this.getIntent().getLongExtra("id", 0);
		}

		bindView();
		initData();
	}

	private void bindView() {
		switchTop = (Switch) findViewById(R.id.switch_service_chat_info_top);
		switchReceive = (Switch) findViewById(R.id.switch_service_chat_info_receive);
		layouClearHis = (RelativeLayout) findViewById(R.id.reallayout_service_chat_info_clearhis);
		tvName = (TextView) findViewById(R.id.text_service_chat_info_name);
		tvFollow = (TextView) findViewById(R.id.text_service_chat_info_follow);
		imgLogo = (ImageView) findViewById(R.id.text_service_chat_info_logo);
	}

	private void initData() {

		this.createCenterTitle(this.getString(R.string.service_info_title));

		mpAppHisV = DbOperationUtils.getMpAppHisV(appId);
		// Both switches get their values before the listeners are attached below, so these initial
		// values do not trigger onCheckedChanged and write themselves back.
		switchReceive.setChecked(VPIMClient.getInstance().getMsgBanNotice(appId, "PUBLICNO"));
		switchTop.setChecked(VPIMClient.getInstance().getMsgConfigManager().getIsTop(appId, "PUBLICNO"));

		switchTop.setOnCheckedChangeListener(this);
		switchReceive.setOnCheckedChangeListener(this);

		layouClearHis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showClearAllHisDialog();
			}
		});

		if (mpAppHisV != null) {
			// 加载头像
			ImageLoaderUtils.loadAvatar(this, imgLogo, mpAppHisV.appLogo, R.drawable.default_avatar_publicno);
			if (!StringUtils.isNullOrEmpty(mpAppHisV.appName)) {
				tvName.setText(mpAppHisV.appName);
				tvName.setVisibility(View.VISIBLE);
			} else {
				tvName.setVisibility(View.GONE);
			}
		}

		if (mpAppHisV != null) {
			// Only an explicit "N", in any case, hides the unfollow button; null, empty or any
			// other value leaves it visible.
			if (!StringUtils.isNullOrEmpty(mpAppHisV.allowDelete) && mpAppHisV.allowDelete.equalsIgnoreCase("N")) {
				// 不可关注/取消关注
				tvFollow.setVisibility(View.GONE);
			}

			tvFollow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//调用取消关注接口！！！
					if (appId > 0) {
						// The mask stays up until a failure handler hides it or a success handler
						// finishes the screen.
						showMask(null, getString(R.string.dialog_service_info_unfollowing));
						unsubscribeApp(BaseApp.getCurrentUserId(), appId);
					} else {
						LogUtils.e("unsubscribeApp.appId <= 0");
					}
				}
			});
		}
	}


	@SuppressWarnings("ResourceType")
	private void showClearAllHisDialog() {
		String title = getString(R.string.dialog_title);
		String btn = getString(R.string.dialog_sure);

		String content = getString(R.string.dialog_clearhis_content);

		PublicDialog d = new PublicDialog(this);
		d.setTitle(title);
		d.setContent(content);
		d.setLeftButton(btn);
		d.setLeftButtonClick(new PublicDialog.OnClickListener() {
			@Override
			public void onClick(View clickView) {
				// 删除服务号聊天记录
				DbOperationUtils.deleteSvrNoMsgHisById(appId);

				// If no conversation row exists, the messages are still deleted but there is no
				// list refresh, toast or result.
				MpConversationHis conversation = DbOperationUtils.getMpConversationHisByCId("PUBLICNO", appId);
				if (null == conversation) {
					return;
				}
				// Emptying the preview keeps the conversation in the message list but stops it
				// from showing the deleted last message.
				conversation.displayText = "";

				DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, conversation);
				VPIMClient.getInstance().refreshMessageList();
				Toast.makeText(ServiceNoChatInfoActivity.this, getString(R.string.chat_info_clearhis_success_toast), Toast.LENGTH_SHORT).show();

				setResult(RESULT_OK);

			}
		});
		String right = getString(R.string.dialog_cancel);
		d.setRightButton(right);
		d.setRightButtonClick(null);
		d.showDialog();
	}

	@Override
	protected void registerRequestHandler() {

		// Each request entry point is mapped to the name of a public method of this class, so the
		// handlers below must keep these exact names and parameter types.
		requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBEAPP, "unsubscribeAppSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBEAPP, "unsubscribeAppFail");

		requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBESVR, "unsubscribeNewSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBESVR, "unsubscribeNewFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBESVR, "unsubscribeNewAppSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBESVR, "unsubscribeNewAppFail");
	}

	public void unsubscribeNewAppSuccess(HashMap<String, Object> params){
        // The mask is not hidden here because the screen finishes right after setting the result.
        setResult(RESULT_CODE_UNFOLLOW);
        finish();
    }

    public void unsubscribeNewAppFail(RequestErrorEvent event){
        hideMask();
        Toast.makeText(this, "取消关注失败！", Toast.LENGTH_LONG).show();
    }

	@SuppressWarnings("unchecked")
	public void unsubscribeNewSuccess(HashMap<String, Object> params) {
		setResult(RESULT_CODE_UNFOLLOW);
		finish();
	}

	@SuppressWarnings("unchecked")
	public void unsubscribeNewFail(RequestErrorEvent event) {
		hideMask();
		Toast.makeText(this, "取消关注失败！", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both switches share this listener, so the view id tells them apart.
		if (buttonView.getId() == switchTop.getId()) {
			// 更新ConversationHis IsTop
			VPIMClient.getInstance().updateContactTop(appId, "PUBLICNO", isChecked);
			VPIMClient.getInstance().refreshMessageList();
		} else if (buttonView.getId() == switchReceive.getId()) {
			VPIMClient.getInstance().updateContactReceive(appId, "PUBLICNO",  isChecked);
			VPIMClient.getInstance().refreshMessageList();
		}
	}

	/**
	 * Removes the account locally in three ways: a queued database delete, removal from the client
	 * cache by appHisId, and a direct DAO delete.
	 */
	protected void afterUnFollow() {
		if (null != mpAppHisV) {
			DBSyncHandler.push(DBHandlerQueue.OP_DELETE, mpAppHisV);
			VPIMClient.getInstance().deleteAppHis(mpAppHisV.appHisId);

			// 取消关注服务号
			DAOUtils.deleteEntity(mpAppHisV);
			setResult(RESULT_CODE_UNFOLLOW);
		}
	}

	protected void unsubscribeApp(long userId, long appId){
		// The request is driven only by mpAppHisV; the userId and appId arguments are not read.
		AppLauncher.getInstance().uninstallApp(mpAppHisV);
	}

	@SuppressWarnings("unchecked")
	public void unsubscribeAppSuccess(HashMap<String, Object> params) {
		hideMask();
		if (params != null && params.size() > 0) {
			// String.valueOf turns a missing errCode into "null", so the code is never empty. "S"
			// unfollows and closes, and "E" shows errMsg or the generic failure text. Any other
			// code, such as "null", shows nothing and leaves the screen open with the mask hidden.
			String errCode = String.valueOf(params.get("errCode"));
			if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
				// 取消成功
				afterUnFollow();

				// 关闭页面
				finish();

			} else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
				// 取消失败
				String errMsg = (String) params.get("errMsg");
				Toast.makeText(this, TextUtils.isEmpty(errMsg) ? getString(R.string.toast_service_info_unfollow_fail) : errMsg, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.toast_service_info_unfollow_fail), Toast.LENGTH_SHORT).show();
		}
	}

	public void unsubscribeAppFail(RequestErrorEvent event) {
		hideMask();

		// A NoConnectionError replaces the message with the no-network text, for example when the
		// device is offline.
		if (event != null && event.exception != null) {
			if (event.exception instanceof NoConnectionError) {
				event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
			}
		}

		// If the message is still empty, the generic unfollow-failure text is used.
		if(TextUtils.isEmpty(event.errMsg)){
			event.errMsg = getString(R.string.toast_service_info_unfollow_fail);
		}
		
		Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
	}

}
