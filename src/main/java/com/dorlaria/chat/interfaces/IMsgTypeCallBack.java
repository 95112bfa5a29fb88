/*
 * Callback through which message items report user actions; each method receives the message the
 * action applies to.
 */
package com.dorlaria.chat.interfaces;

import com.dorlaria.beans.gen.AbstractMsgHis;

/**
 * 描述：IMsgTypeCallBack;
 */
public interface IMsgTypeCallBack {
    /**
     * The resend, revoke, forward and delete actions all pass the full message object, not only
     * its id.
     */
    public void onReSendClickListener(AbstractMsgHis mAbstractMsgHis);
    public void onAvatarLongClickListener(AbstractMsgHis mAbstractMsgHis);
    public void onForwardMsgClickListener(AbstractMsgHis msg);
    public void onDeleteMsgHis(AbstractMsgHis msg);
    public void onRevokeMessageClickListener(AbstractMsgHis msg);
    public void onSaveImageClickListener(AbstractMsgHis msg);
    public void onCollectClickListener(AbstractMsgHis msg);
}
