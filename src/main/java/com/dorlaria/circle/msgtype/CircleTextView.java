/*
 * Renders TEXT messages in a circle list. createView binds the shared row info and a
 * copy/forward/delete long-press menu, then sets the text, converting emoji when specialFlag is 2.
 * A tap on the error icon notifies the callback and sends the message again through a
 * MsgRequestManager that is created on first use. Menu choices return to onClick, which copies,
 * ignores forward, or deletes.
 */
package com.dorlaria.circle.msgtype;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.IWPTBean;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.adapter.ViewHolder;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.circle.interfaces.ICircleTypeCallBack;
import com.dorlaria.contact.utils.CommUtil;

import java.util.List;

public class CircleTextView extends AbstractCircleItem {
    private List<ChatConfigParams> configParams;
    private MsgRequestManager msgRequestManager;

    @Override
    public boolean isSupport(IWPTBean bean) {
        AbstractMsgHis msgChatBean = (AbstractMsgHis) bean;
        // msgType must be non-null, since equals is called on it.
        if (msgChatBean.msgType.equals("TEXT")) {
            return true;
        }
        return false;
    }

    @Override
    public int getLayouId(IWPTBean bean) {
        if (((AbstractMsgHis) bean).fromId != BaseApp.getCurrentUserId()) {
            return R.layout.item_chat_text_left;
        } else {
            return R.layout.item_chat_text_right;
        }
    }

    @Override
    public int getPosition(IWPTBean bean) {
        // Index 0 is the incoming layout's position and index 1 the outgoing one's, so both must
        // have been registered in that order.
        if (((AbstractMsgHis) bean).fromId != BaseApp.getCurrentUserId()) {
            return listPostition.get(0);
        } else {
            return listPostition.get(1);
        }
    }

    @Override
    public void init(List<ChatConfigParams> configParams) {
        this.configParams = configParams;
    }

    @Override
    public View createView(Context con, final int position, View convertView, ViewGroup parent, IWPTBean bean, final ICircleTypeCallBack msgTypeCallBack){
        mContext = con;
        ViewHolder holder = ViewHolder.get(con, convertView, parent, getLayouId(bean), position);
        final AbstractMsgHis msgChatBean2 = (AbstractMsgHis) bean;
        initBaseInfo(holder, bean, position, msgTypeCallBack);
        // The order of these labels sets which in onClick: 0 copy, 1 forward, 2 delete.
        initLongClick(new String[]{mContext.getString(R.string.msg_item_copy), mContext.getString(R.string.msg_item_forwardmsg), mContext.getString(R.string.msg_item_delete)}, con, holder.getView(R.id.text_chat_item_content), position, msgChatBean2, msgTypeCallBack);
        AbstractMsgHis msg = (AbstractMsgHis) bean;
        setContent(msg, (TextView) holder.getView(R.id.text_chat_item_content));
        holder.getView(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is notified before the send starts; the send uses the current user
                // id and the bean's clientId.
                if (msgTypeCallBack != null) {
                    msgTypeCallBack.onReSendClickListener(position, bean);
                }
                // Created once on the first resend and then shared by every row this instance
                // renders.
                if (msgRequestManager == null) {
                    msgRequestManager = new MsgRequestManager();
                }
                msgRequestManager.sendMessage(msgChatBean2, BaseApp.getCurrentUserId(), msgChatBean2.clientId);
            }
        });
        return holder.getConvertView();

    }

    @Override
    public void onBindViewHolder(Context context, RecyclerView.ViewHolder holder, int position, AbstractMsgHis msg, ICircleTypeCallBack msgTypeCallBack) {

    }

    private void setContent(AbstractMsgHis msg, TextView textView) {
        // Only content flagged 2 goes through EmojiUtil, with the view's Paint; all other content
        // is shown as plain text.
        boolean isEmoji = msg.specialFlag == 2L;
        if (isEmoji) {
            textView.setText(EmojiUtil.getEmojiText(msg.messageContent, textView.getPaint()));
        } else {
            textView.setText(msg.messageContent);
        }
    }

    @Override
    public void onClick(int which, int position, IWPTBean bean, ICircleTypeCallBack msgTypeCallBack) {
        AbstractMsgHis msg = (AbstractMsgHis) bean;
        // mContext is the Context from the latest createView. Copy puts messageContent on the
        // clipboard and shows a toast, forward does nothing, and delete goes through the callback
        // when one is given.
        switch (which) {
            case 0:
                CommUtil.copy(mContext, msg.messageContent);
                Toast.makeText(mContext, mContext.getString(R.string.msg_copy_finish), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                break;
            case 2:
                if (msgTypeCallBack != null) {
                    msgTypeCallBack.onDeleteMsgHis(position, bean);
                }
                break;
        }
    }

    @Override
    public int getViewCount() {
        // Two layouts are used: left for incoming messages and right for the user's own.
        return 2;
    }

    @Override
    public int getViewType(AbstractMsgHis msg) {
        return 0;
    }


}
