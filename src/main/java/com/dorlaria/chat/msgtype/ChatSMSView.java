/*
 * Renders SMS chat messages as text bubbles and reuses the text-bubble behaviour it inherits.
 * Messages sent by the current user get a right-side layout, and all others get a left-side
 * layout. Binding sets the shared row info, long-press handling and the content text. It then
 * wires the state icon so a tap notifies the optional callback and resends the message through the
 * IM client's request manager.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.utils.StringUtils;

/**
 * 短信类型：目前是自己或者对方发的类型
 */
public class ChatSMSView extends ChatTextView {
    @Override
    public boolean isSupport(AbstractMsgHis message) {
        boolean isSupport = false;
        if (message != null && !StringUtils.isNullOrEmpty(message.msgType)) {
            // Exact, case-sensitive match, so only "SMS" messages are routed to this item.
            if (message.msgType.equals("SMS")) {
                isSupport = true;
            }
        }
        return isSupport;
    }

    @Override
    public int getViewType(AbstractMsgHis message) {
        // The right layout needs both a "USER" sender type, in any case, and a fromId equal to the
        // current user id. For example, fromType "user" with a matching id goes right, while a
        // null fromType or another user's id goes left.
        if (message.fromType != null && message.fromType.equalsIgnoreCase("USER")
                && message.fromId == BaseApp.getCurrentUserId()) {
            return R.layout.item_chat_sms_right;
        } else {
            return R.layout.item_chat_sms_left;
        }
    }

    @Override
    public boolean isSupport(int viewType) {
        // Both sides are accepted so that whichever layout getViewType picked is bound by this
        // same item.
        boolean isSupport = R.layout.item_chat_sms_left == viewType
                || R.layout.item_chat_sms_right == viewType;
        return isSupport;
    }

    @Override
    public void onBindViewHolder(Context mContext, RecyclerView.ViewHolder holder, int position, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack msgTypeCallBack) {
        this.mContext = mContext;
        initBaseInfo(holder, msgChatBean, position, msgTypeCallBack);
        // Long-press is attached to the SMS content view rather than the whole row, and it is
        // tagged "SMS" for the menu logic.
        initLongClickListener(mContext, "SMS", BaseApp.getCurrentUserId(), holder,
                holder.itemView.findViewById(R.id.text_chat_item_content_sms), position, msgChatBean, msgTypeCallBack);
        TextView contentTextView = (TextView) holder.itemView.findViewById(R.id.text_chat_item_content_sms);
        setContent(msgChatBean, contentTextView);

        //重发的逻辑处理
        View stateImageView = holder.itemView.findViewById(R.id.img_chat_item_state);
        // The listener is replaced on every bind, so a recycled holder never resends the message
        // of an earlier row.
        stateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional; the resend below runs even when it is null, using the
                // message's own clientId.
                if (msgTypeCallBack != null) {
                    msgTypeCallBack.onReSendClickListener(msgChatBean);
                }
                //重发消息
                VPIMClient.getInstance().getMsgRequestManager().sendMessage(msgChatBean, BaseApp.getCurrentUserId(), msgChatBean.clientId);
            }
        });

    }
}
