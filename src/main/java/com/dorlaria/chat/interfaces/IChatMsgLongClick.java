/*
 * Single-method contract run when a chat message is long-pressed.
 */
package com.dorlaria.chat.interfaces;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.beans.gen.AbstractMsgHis;

/**
 * 描述：ChatMsgLongClick;
 */
public interface IChatMsgLongClick {
    /**
     * Receives the pressed view, its holder and position, the message with its type and id, and
     * the callback for follow-up actions.
     */
    public void init(Context context, String type, long id, RecyclerView.ViewHolder viewHolder, View v, int mPos, AbstractMsgHis obj, IMsgTypeCallBack callBack);
}
