/*
 * Shows "SERVFORWARD" messages with the text-message layout and binding inherited from
 * ChatTextView. A tap on the content text opens GroupInvitationActivity, and a long press on it
 * opens the message menu.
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

public class ServForwardView extends ChatTextView {
    @Override
    public void onBindViewHolder(Context context, RecyclerView.ViewHolder holder, int position,
                                 AbstractMsgHis his, IMsgTypeCallBack callBack) {
        this.mContext = context;
        // Inherited setup fills the shared parts of the row before the content text is bound.
        initBaseInfo(holder, his, position, callBack);

        initLongClickListener(mContext, "SERVFORWARD", BaseApp.getCurrentUserId(), holder,
                holder.itemView.findViewById(R.id.text_chat_item_content), position, his, callBack);
        // The text is filled after the long-press handler is attached. A tap listener is set
        // afterwards on the same view.
        setContent(his, (TextView) holder.itemView.findViewById(R.id.text_chat_item_content));

        // The invitation screen is started with no extras, so it gets nothing from this message.
        holder.itemView.findViewById(R.id.text_chat_item_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GroupInvitationActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Matches only when msgType equals "SERVFORWARD" exactly. A null message or an empty type
     * gives false.
     */
    @Override
    public boolean isSupport(AbstractMsgHis his) {
        if (his != null && !StringUtils.isNullOrEmpty(his.msgType)) {
            return his.msgType.equals("SERVFORWARD");
        }
        return false;
    }
}
