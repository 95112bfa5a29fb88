/*
 * Holds, in protected fields, the state a long-click handler for one chat message works with:
 * context, user id, pressed view, message type, view holder, position, message and result
 * callback.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IChatMsgLongClick;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;

public abstract class AbstractChatMsgLongClickManger implements IChatMsgLongClick {
    protected Context mContext;
    protected long userId;
    protected View clickView;
    protected String msgType;
    protected RecyclerView.ViewHolder holder;
    protected int position;
    protected AbstractMsgHis msgChatBean;
    protected IMsgTypeCallBack msgTypeCallBack;

}
