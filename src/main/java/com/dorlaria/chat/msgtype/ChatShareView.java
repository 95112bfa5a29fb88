package com.dorlaria.chat.msgtype;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享消息（SHARE）：ShareActivity 经 MsgRequestManager.shareMsg 发出的网页卡片，messageContent 为
 * {title, summary, link}，没有封面；点击在应用内打开链接
 */
public class ChatShareView extends ChatSingleWebView {

    @Override
    public boolean isSupport(AbstractMsgHis message) {
        return message != null && "SHARE".equals(message.msgType);
    }

    @Override
    protected void setContent(RecyclerView.ViewHolder holder, AbstractMsgHis msgChatBean, int position, IMsgTypeCallBack msgTypeCallBack) {
        TextView textViewTitle = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_title);
        TextView textViewSummary = (TextView) holder.itemView.findViewById(R.id.text_msg_item_chat_single_web_summary);
        holder.itemView.findViewById(R.id.img_msg_item_chat_single_web).setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.real_msg_item_chat_single_web_read).setVisibility(View.GONE);
        holder.itemView.setOnClickListener(null);
        if (msgChatBean == null || StringUtils.isNullOrEmpty(msgChatBean.messageContent)) {
            return;
        }
        try {
            JSONObject content = new JSONObject(msgChatBean.messageContent);
            textViewTitle.setText(content.optString("title"));
            String summary = content.optString("summary");
            textViewSummary.setText(summary);
            textViewSummary.setVisibility(StringUtils.isNullOrEmpty(summary) ? View.GONE : View.VISIBLE);
            final String link = content.optString("link");
            if (!StringUtils.isNullOrEmpty(link)) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLauncher.getInstance().openUrlWithH5Activity(mContext, link, contactId);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
