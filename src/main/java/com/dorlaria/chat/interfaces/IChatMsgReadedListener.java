/*
 * Callback that reports one message's position and object.
 */
package com.dorlaria.chat.interfaces;

import com.dorlaria.beans.gen.AbstractMsgHis;

/**
 * 描述：ChatMsgReadedListener;
 */
public interface IChatMsgReadedListener {
    public void onMsgReadedChangeList(int position, AbstractMsgHis obj);
}
