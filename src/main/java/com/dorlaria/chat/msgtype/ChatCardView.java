/*
 * Shows a contact-card message: the shared contact's avatar and name, read from the message's
 * JSON, and either one opens that contact's detail screen when tapped. getViewType picks the
 * right-hand layout for the current user's own messages and the left-hand one otherwise. The two
 * isSupport overloads accept the CARD type and exactly those two layouts. onBindViewHolder stores
 * the context that CardOnclickListener uses later, then fills the base info, then the card, and
 * finally wires the resend icon.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatCardView extends AbstractMsgChatItem{

    @Override
    public int getViewType(AbstractMsgHis his) {
        // A message counts as the user's own when fromType is USER in any letter case and fromId
        // equals the current user id. Any other sender, including one with a null fromType, gets
        // the left layout.
        if (his.fromType != null && his.fromType.equalsIgnoreCase("USER") && his.fromId == BaseApp.getCurrentUserId()) {
            return R.layout.item_chat_card_right;
        } else {
            return R.layout.item_chat_card_left;
        }
    }

    @Override
    public void onBindViewHolder(final Context mContext, RecyclerView.ViewHolder holder, int position, final AbstractMsgHis bean, final IMsgTypeCallBack msgTypeCallBack) {
        // The context is kept on the instance because CardOnclickListener reads it at click time,
        // so it always holds the context from the most recent bind.
        this.mContext = mContext;
        initBaseInfo(holder, bean, position,msgTypeCallBack);
        // 初始化头像和用户名长按
        initLongClickListener(this.mContext, "CARD", BaseApp.getCurrentUserId(), holder, holder.itemView.findViewById(R.id.img_msg_item_chat_card_avatar), position, bean, msgTypeCallBack);
        initLongClickListener(this.mContext, "CARD", BaseApp.getCurrentUserId(), holder, holder.itemView.findViewById(R.id.tv_msg_item_chat_card_name), position, bean, msgTypeCallBack);
        ImageView mAvatar = (ImageView) holder.itemView.findViewById(R.id.img_msg_item_chat_card_avatar);
        TextView mNameView = (TextView) holder.itemView.findViewById(R.id.tv_msg_item_chat_card_name);
        try {
            JSONObject msgContent = new JSONObject(bean.messageContent);
            // getLong throws when contactId is missing or not numeric. The catch only logs, so the
            // name, avatar and click listeners keep whatever the row had before.
            long contactId = msgContent.getLong("contactId");
            String contactName = "";
            // isNull is true for a missing key as well as a JSON null, so both cases leave the
            // name or avatar as an empty string.
            if (!msgContent.isNull("contactName")) {
                contactName = (String)msgContent.get("contactName");
            }
            mNameView.setText(contactName);
            String contactAvatar = "";
            if (!msgContent.isNull("contactAvatar")) {
                contactAvatar = (String)msgContent.get("contactAvatar");
            }
            Glide.with(this.mContext)
                    .load(contactAvatar)
                    .asBitmap()
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(mAvatar);
            holder.itemView.findViewById(R.id.img_msg_item_chat_card_avatar).setOnClickListener(new CardOnclickListener(contactId, contactName, contactAvatar));
            holder.itemView.findViewById(R.id.tv_msg_item_chat_card_name).setOnClickListener(new CardOnclickListener(contactId, contactName, contactAvatar));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A tap on the state icon first tells the callback, when one is given, and then sends the
        // same message again with the current user id and its original clientId. This runs even
        // when parsing the card failed.
        holder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgTypeCallBack != null){
                    msgTypeCallBack.onReSendClickListener(bean);
                }
                VPIMClient.getInstance().getMsgRequestManager().sendMessage(bean,BaseApp.getCurrentUserId(), bean.clientId);
            }
        });
    }

    @Override
    public boolean isSupport(AbstractMsgHis his) {
        if (his == null || StringUtils.isNullOrEmpty(his.msgType)){
            return false;
        }
        return his.msgType.equals("CARD");
    }

    @Override
    public boolean isSupport(int layoutId) {
        if (layoutId == R.layout.item_chat_card_left || layoutId == R.layout.item_chat_card_right){
            return true;
        }
        return false;
    }

    /**
     * Holds the contact values captured at bind time, while mContext is read from the outer
     * instance when the click happens.
     */
    class CardOnclickListener implements View.OnClickListener {
        long contactId;
        String contactName;
        String contactAvatar;
        public CardOnclickListener(long contactId, String contactName, String contactAvatar) {
            this.contactId = contactId;
            this.contactName = contactName;
            this.contactAvatar = contactAvatar;
        }

        @Override
        public void onClick(View v) {
            BaseApp.getInstance().toUserDetailActivity(mContext, "targetUserId", contactId, "name", contactName, "avatar", contactAvatar);
        }
    }
}
