/*
 * Renders notice-style chat rows. Messages of type MEETINGRESPOND or NOTICE all map to one layout,
 * and that layout id is also the view type this item claims. On bind, a MEETINGRESPOND message has
 * its content parsed into a MessageContent. Its info text is shown, and tapping it passes the
 * meeting id and owner name to MeetingDetailActivity. Any other supported type shows its raw
 * content string. The text and click handler are cleared first so a recycled holder keeps nothing
 * from an earlier row.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.xiaoyu.bean.MessageContent;
import com.dorlaria.R;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.meeting.activity.MeetingDetailActivity;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.utils.StringUtils;

/**
 * 通知消息
 */
public class ChatNoticeView extends AbstractMsgChatItem {

	@Override
	public boolean isSupport(AbstractMsgHis message) {
		boolean isSupport = false;
		// A null message or an empty type gives false, and the match is case-sensitive, so
		// "notice" in lower case is not accepted.
		if(message != null && !StringUtils.isNullOrEmpty(message.msgType) 
				&& (message.msgType.equals("MEETINGRESPOND") || message.msgType.equals("NOTICE"))){
			isSupport = true;
		}
		
		return isSupport;
	}

	@Override
	public int getViewType(AbstractMsgHis message) {
		return R.layout.item_chat_notice;
	}

	@Override
	public boolean isSupport(int viewType) {
		// Accepts only the one layout id returned by getViewType, so the two methods must be
		// changed together.
		boolean isSupport = R.layout.item_chat_notice == viewType;
		return isSupport;
	}

	@Override
	public void onBindViewHolder(Context mContext, RecyclerView.ViewHolder holder, int position, final AbstractMsgHis msgChatBean, IMsgTypeCallBack msgTypeCallBack) {
		this.mContext = mContext;
		showDate(msgChatBean, (TextView) holder.itemView.findViewById(R.id.text_chat_item_time));
		
		TextView noticeTextView = (TextView) holder.itemView.findViewById(R.id.text_chat_item_notice);
		String content = msgChatBean.messageContent;
		
		// Both resets are needed because a recycled holder may still carry a meeting listener and
		// text from a different message.
		noticeTextView.setText("");
		noticeTextView.setOnClickListener(null);
		// msgType is not null-checked here; this relies on isSupport having accepted only messages
		// with a non-empty type.
		if(msgChatBean.msgType.equals("MEETINGRESPOND")){
			// When content is empty or parses to null, the text stays blank and no click handler
			// is set.
			if(!TextUtils.isEmpty(content)){
				final MessageContent messageContent = MessageHandlerUtil.turnToMessageContent(content);
				if(messageContent != null){
					//设置显示的内容
					noticeTextView.setText(messageContent.info);
					
					noticeTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(mContext, MeetingDetailActivity.class);
			        		// Concatenating with an empty string turns the numeric id into text; a
			        		// null field would arrive as the text "null".
			        		intent.putExtra("meetingId", messageContent.meetingId + "");
			        		intent.putExtra("ownerName", messageContent.ownerName + "");
			        		mContext.startActivity(intent);
						}
					});
				}
			}
			
		}else{
			//其他类型的，显示messageContent
			noticeTextView.setText(content);
		}
	}

}
