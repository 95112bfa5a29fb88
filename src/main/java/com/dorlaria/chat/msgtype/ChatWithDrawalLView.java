package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.utils.StringUtils;

/**
 * Shows a "WITHDRAWAL" message as a notice line, using the notice layout.
 */
public class ChatWithDrawalLView extends ChatNoticeView {
    @Override
    public boolean isSupport(AbstractMsgHis his) {
        if (his != null && !StringUtils.isNullOrEmpty(his.msgType)) {
            return his.msgType.equals("WITHDRAWAL");
        }
        return false;
    }

    /**
     * Accepts the notice layout id, so it shares that view type.
     */
    @Override
    public boolean isSupport(int viewType) {
        return viewType == R.layout.item_chat_notice;
    }

    /**
     * Only the time and the message text are shown. No long-click or tap handler is attached,
     * and a tap handler left on a reused row is cleared.
     */
    @Override
    public void onBindViewHolder(Context context, RecyclerView.ViewHolder holder, int position,
                                 AbstractMsgHis his, IMsgTypeCallBack callBack) {
        this.mContext = context;
        showDate(his, (TextView) holder.itemView.findViewById(R.id.text_chat_item_time));
        ((TextView)holder.itemView.findViewById(R.id.text_chat_item_notice)).setText(his.messageContent);
        holder.itemView.findViewById(R.id.text_chat_item_notice).setOnClickListener(null);
    }
}
