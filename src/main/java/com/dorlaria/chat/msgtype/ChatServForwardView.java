/*
 * Renders service-account forwarded messages (msgType SERVFORWARD) with the text-bubble layout and
 * view types it inherits, as neither is overridden here. It adds one behaviour on top: when the
 * message's sourceCode marks a group join request or rejection, tapping the content opens
 * GroupInvitationActivity. For any other source the click handler is cleared.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.activity.GroupInvitationActivity;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.utils.StringUtils;

/**
 * 服务号：转发类型消息
 */
public class ChatServForwardView extends ChatTextView {

	@Override
	public void onBindViewHolder(Context mContext, RecyclerView.ViewHolder holder, int position, final AbstractMsgHis msgChatBean, IMsgTypeCallBack msgTypeCallBack) {
		super.mContext = mContext;
		initBaseInfo(holder, msgChatBean, position, msgTypeCallBack);
		initLongClickListener(mContext, "SERVFORWARD", BaseApp.getCurrentUserId(), holder,
				holder.itemView.findViewById(R.id.text_chat_item_content), position, msgChatBean, msgTypeCallBack);
		TextView contentTextView = (TextView) holder.itemView.findViewById(R.id.text_chat_item_content);
		
		setContent(msgChatBean, contentTextView);
		// equalsIgnoreCase accepts any case, for example "groupjoinapply". A null sourceCode
		// simply compares false, so the else branch runs.
		if ("GROUPJOINAPPLY".equalsIgnoreCase(msgChatBean.sourceCode) || "GROUPJOINREJECT".equalsIgnoreCase(msgChatBean.sourceCode)) {
			holder.itemView.findViewById(R.id.text_chat_item_content).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//入群申请
					Intent intent = new Intent(mContext, GroupInvitationActivity.class);
					mContext.startActivity(intent);
				}
			});
		} else {
			// Clearing is required because holders are recycled; otherwise an ordinary forward
			// could inherit a join-request handler.
			holder.itemView.findViewById(R.id.text_chat_item_content).setOnClickListener(null);
		}
	}

	@Override
	public boolean isSupport(AbstractMsgHis msgChatBean) {
		boolean isSupport = false;
		if(msgChatBean != null && !StringUtils.isNullOrEmpty(msgChatBean.msgType)){
			// Unlike sourceCode above, the type test is case-sensitive.
			if(msgChatBean.msgType.equals("SERVFORWARD")){
				isSupport = true;
			}
		}
		
		return isSupport;
	}
	
}
