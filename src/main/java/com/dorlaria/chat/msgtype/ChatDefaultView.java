/*
 * Fallback row that shows a fixed default text instead of the message content. Both isSupport
 * overloads return false and isDefaultLayout returns true, so it never claims a message or a
 * layout by matching.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;

public class ChatDefaultView extends AbstractMsgChatItem{

    @Override
    public int getViewType(AbstractMsgHis his) {
        // Picks the right-hand text layout for the current user's own messages, using the same
        // test as the other row types.
        if (his.fromType != null && his.fromType.equalsIgnoreCase("USER") && his.fromId == BaseApp.getCurrentUserId()) {
            return R.layout.item_chat_text_right;
        } else {
            return R.layout.item_chat_text_left;
        }
    }

    @Override
    public void onBindViewHolder(Context mContext, RecyclerView.ViewHolder holder, int position, AbstractMsgHis his, IMsgTypeCallBack msgTypeCallBack) {
        this.mContext = mContext;
        initBaseInfo(holder, his, position,msgTypeCallBack);
        final String copyStr = mContext.getString(R.string.msg_item_copy);
        final String delStr = mContext.getString(R.string.msg_item_delete);
        // Long-press is registered on the content text with type DEFAULT. The text then shows a
        // fixed resource string, whatever messageContent holds.
        initLongClickListener(this.mContext, "DEFAULT", BaseApp.getCurrentUserId(), holder, holder.itemView.findViewById(R.id.text_chat_item_content), position, his, msgTypeCallBack);
        TextView msgDefaultTV = (TextView) holder.itemView.findViewById(R.id.text_chat_item_content);
        msgDefaultTV.setText(mContext.getResources().getString(R.string.msg_chat_item_default_text));
    }

    @Override
    public boolean isSupport(AbstractMsgHis his) {
        return false;
    }

    @Override
    public boolean isSupport(int layoutId) {
        return false;
    }

    @Override
    public boolean isDefaultLayout() {
        return true;
    }
}
