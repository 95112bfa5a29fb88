/*
 * Binds a lucky-money message. The message text is shown as the leave message, and one click
 * listener, shared by the text, the image, the check label and the container, opens either the
 * detail screen or the claim screen. Taps pass through a shared click gate that reopens 300 ms
 * after each accepted tap. A failed send is retried by resending the message directly, with no
 * upload step.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.lmgift.utils.DataUtils;
import com.dorlaria.utils.ClickControl;
import com.dorlaria.utils.IntentManager;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;

public class ChatLuckyMoneyView extends AbstractMsgChatItem {
    @Override
    public boolean isSupport(int viewType) {
        return viewType == R.layout.item_chat_luckymoney_left || viewType == R.layout.item_chat_luckymoney_right;
    }

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        if(bean!=null&&!StringUtils.isNullOrEmpty(bean.msgType)){
            return bean.msgType.equals("LUCKYMONEY");
        }
        return false;
    }

    @Override
    public int getViewType(AbstractMsgHis bean) {
        // The right-hand layout is used when the sender type is USER, ignoring case, and the
        // sender is the current user. Everything else uses the left layout.
        return ((bean.fromType != null && bean.fromType.equalsIgnoreCase("USER")&&bean.fromId == BaseApp.getCurrentUserId())? R.layout.item_chat_luckymoney_right : R.layout.item_chat_luckymoney_left);
    }

    @Override
    public void onBindViewHolder(Context mContext, RecyclerView.ViewHolder holder, final int position,final AbstractMsgHis his, final IMsgTypeCallBack msgTypeCallBack) {
        this.mContext = mContext;
        initBaseInfo(holder, his, position, msgTypeCallBack);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gate is one shared instance, so while it is closed, any other control
                // checking it is ignored as well. The Handler belongs to the thread running
                // onClick and reopens the gate 300 ms later. Of two taps within that window, only
                // the first calls getLuckyMoney.
                if (ClickControl.getInstance().isClickable()) {
                    ClickControl.getInstance().setClickable(false);
                    getLuckyMoney(his);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ClickControl.getInstance().setClickable(true);
                        }
                    }, 300);
                }
            }
        };
        initViewsAndBindData(holder.itemView, his.messageContent, listener);
        RelativeLayout relativeContainer = holder.itemView.findViewById(R.id.relative_lucky_money_container);
        relativeContainer.setOnClickListener(listener);
        //发送失败————>点击标识
        holder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgTypeCallBack != null) {
                    msgTypeCallBack.onReSendClickListener(his);
                }
                // The callback, when present, is told first. The message is then resent with the
                // current user id and the message's own client id.
                VPIMClient.getInstance().getMsgRequestManager().sendMessage(his,BaseApp.getCurrentUserId(),his.clientId);
            }
        });
    }
    /**
     * The same listener goes on the three child views, so a tap on any of them acts like a tap on
     * the container.
     */
    public void initViewsAndBindData(View layout, String messageContent, View.OnClickListener listener) {
        TextView txtLeaveMsg = layout.findViewById(R.id.txt_leave_msg);
        txtLeaveMsg.setOnClickListener(listener);
        ImageView imgLuckyMoney = layout.findViewById(R.id.img_lucky_money);
        imgLuckyMoney.setOnClickListener(listener);
        TextView txtCheckLm = layout.findViewById(R.id.txt_check_lm);
        txtCheckLm.setOnClickListener(listener);

        // An empty messageContent clears the text view.
        if (!TextUtils.isEmpty(messageContent)) {
            try {
                txtLeaveMsg.setText(messageContent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            txtLeaveMsg.setText("");
        }
    }
    public void getLuckyMoney(AbstractMsgHis his) {
        // Without a network, only a toast is shown and no screen opens.
        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
            Toast.makeText(mContext, BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // sourceId must parse as a long. A null or non-numeric value throws
                // NumberFormatException, which is caught below and shown in a toast with its
                // message.
                long redId = Long.parseLong(his.sourceId);
                String name = DataUtils.getNameById(his.fromId);
                // A sender viewing their own packet in a SINGLE chat goes to the detail screen.
                // For other module types, or for packets from others, the claim screen opens with
                // the sender's name.
                if (his.fromId == BaseApp.getCurrentUserId()
                        && "SINGLE".equals(his.moduleType)) {
                    IntentManager.LuckyMoneyManager.intentToLuckyMoneyDetailActivity(mContext,redId,his.fromId,his.messageContent);
                } else {
                    IntentManager.LuckyMoneyManager.intentToLuckyMoneyGetActivity(mContext, redId, his.moduleType, name,his.messageContent,his.fromId);
                }
            } catch (Exception e) {
                Toast.makeText(mContext, "解析异常:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }
}
