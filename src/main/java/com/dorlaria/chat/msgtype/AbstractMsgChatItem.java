/*
 * Base renderer for one chat message row in a RecyclerView, tied to the chat screen's lifecycle.
 * init reads the configuration list and may build a long-click handler by reflection, and onCreate
 * stores the context and config map. When a row is bound, a subclass calls initBaseInfo. It shows
 * or hides the date header, then dispatches on the message's module type (single, group or public
 * number) to set the avatar, the avatar tap, and the send state and resend tap. A message counts
 * as "own" when its fromType is USER (any case) and its fromId equals the current user id; each
 * module branch renders own and received messages differently.
 */
package com.dorlaria.chat.msgtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.IWPTBean;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.chat.activity.ServiceNoChatInfoActivity;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.interfaces.IChatItemDetail;
import com.dorlaria.chat.interfaces.IChatMsgLongClick;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

import java.util.List;
import java.util.Map;

public abstract class AbstractMsgChatItem implements IChatItemDetail {
    /**
     * Set by onCreate and cleared by onDestroy. Every avatar click listener checks it for null, so
     * a tap after destroy does nothing instead of starting an activity.
     */
    protected Context mContext = null;
    /**
     * Stays null unless a config entry names a handler class, and initLongClickListener then skips
     * the long-click setup.
     */
    protected IChatMsgLongClick iChatMsgLongClick = null;
    protected List<ChatConfigParams> configParams;
    protected Map<String, Object> config = null;

    @Override
    public void init(List<ChatConfigParams> configParams) {
        this.configParams = configParams;
        initManager(configParams);
    }

    @Override
    public void onCreate(Context mContext, Map<String, Object> config) {
        this.mContext = mContext;
        this.config = config;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }


    @Override
    public void onDestroy() {
        mContext = null;
    }

    /**
     * Looks at every entry, so if several are named ChatMsgLongClickManager the last one wins. A
     * later failing entry sets the handler back to null, because initIChatMsgLongClick returns
     * null on error.
     */
    protected void initManager(List<ChatConfigParams> configParams) {
        // A null or empty list leaves the current handler unchanged.
        if (configParams == null || configParams.size() == 0) {
            return;
        }

        for (int i = 0; i < configParams.size(); i++) {
            ChatConfigParams params = configParams.get(i);
            if (configParams.get(i).getName().equalsIgnoreCase("ChatMsgLongClickManager") && !StringUtils.isNullOrEmpty(configParams.get(i).getValue().trim())) {
                iChatMsgLongClick = initIChatMsgLongClick(params);
            }
        }
    }

    /**
     * The entry's value is a fully qualified class name. That class needs a public no-argument
     * constructor and must implement IChatMsgLongClick. Any failure, such as a class not found, an
     * instantiation error or a ClassCastException, is printed and gives null.
     */
    private IChatMsgLongClick initIChatMsgLongClick(ChatConfigParams params) {
        IChatMsgLongClick instance = null;
        if (params == null || StringUtils.isNullOrEmpty(params.getName()) || StringUtils.isNullOrEmpty(params.getValue())) {
            return null;
        }
        try {
            String className = params.getValue().trim();
            instance = (IChatMsgLongClick) Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * Called on each bind, after initBaseInfo, to hand the current row's details to the configured
     * handler. When no handler was configured, the row simply gets no custom long-click behaviour.
     */
    public void initLongClickListener(Context mContext, String msgType, long userId, RecyclerView.ViewHolder holder, View view, int position, AbstractMsgHis msgChatBean, IMsgTypeCallBack msgTypeCallBack) {
        if (iChatMsgLongClick != null) {
            iChatMsgLongClick.init(mContext, msgType, userId, holder, view, position, msgChatBean, msgTypeCallBack);
        }
    }

    /**
     * 设置头像
     */
    protected void setAvatar(ImageView view, String url) {
        ImageLoaderUtils.loadAvatar(mContext, view, url);
    }


    @Override
    public boolean isDefaultLayout() {
        return false;
    }

    /**
     * Only the exact, case-sensitive value "Y" shows the date; null or any other value hides it.
     * GONE is used so a hidden header takes no space in the row.
     */
    public void showDate(AbstractMsgHis msgChatBean, TextView textView) {
        if (msgChatBean.isShowDate != null && msgChatBean.isShowDate.equals("Y")) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(TimeUtil.getChatItemDate(msgChatBean.sendDate));
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Send-state indicators apply only to own messages; anything else hides both views and
     * returns. PENDING shows the progress bar, ERROR shows the error icon, and NORMAL, unknown
     * values or a null state hide both.
     */
    protected void showState(AbstractMsgHis msgChatBean, View pbChatItemState, View imgChatItemState) {
        if (msgChatBean == null || msgChatBean.fromType == null || !msgChatBean.fromType.equalsIgnoreCase("USER") || msgChatBean.fromId != BaseApp.getCurrentUserId()) {
            pbChatItemState.setVisibility(View.GONE);
            imgChatItemState.setVisibility(View.GONE);
            return;
        }

        if (msgChatBean.sendState != null) {
            // 发送中但客户端已不在等待队列中的消息视为发送失败
            if (msgChatBean.sendState.equals("PENDING") && !VPIMClient.getInstance().isPendingMsg(msgChatBean.clientId)) {
                // This changes the bean itself, so the message stays ERROR on later binds and when
                // it is handed to the resend callback. For example, a PENDING message whose
                // clientId is no longer queued shows the error icon, not a spinner.
                msgChatBean.sendState = "ERROR";
            }

            if (msgChatBean.sendState.equals("PENDING")) {
                pbChatItemState.setVisibility(View.VISIBLE);
                imgChatItemState.setVisibility(View.GONE);
            } else if (msgChatBean.sendState.equals("ERROR")) {
                pbChatItemState.setVisibility(View.GONE);
                imgChatItemState.setVisibility(View.VISIBLE);
            } else if (msgChatBean.sendState.equals("NORMAL")) {
                pbChatItemState.setVisibility(View.GONE);
                imgChatItemState.setVisibility(View.GONE);
            } else {
                pbChatItemState.setVisibility(View.GONE);
                imgChatItemState.setVisibility(View.GONE);
            }
        } else {
            pbChatItemState.setVisibility(View.GONE);
            imgChatItemState.setVisibility(View.GONE);
        }
    }


    /**
     * The caller must pass an AbstractMsgHis, or the cast throws. The row layout must contain
     * text_chat_item_time.
     */
    protected void initBaseInfo(RecyclerView.ViewHolder holder, IWPTBean msgChat, int position, IMsgTypeCallBack msgTypeCallBack) {
        final AbstractMsgHis msgChatBean = (AbstractMsgHis) msgChat;
        TextView textView = holder.itemView.findViewById(R.id.text_chat_item_time);
        showDate(msgChatBean, textView);

        initModuleBaseInfo(holder, msgChatBean.moduleType, msgChatBean, position, msgTypeCallBack);
    }

    /**
     * Matching ignores case. A null or empty module type, or any value other than the three below,
     * gets only the date header and no avatar or state setup.
     */
    private void initModuleBaseInfo(RecyclerView.ViewHolder holder, String moudlType, AbstractMsgHis msgChatBean, int position, IMsgTypeCallBack msgTypeCallBack) {
        if (StringUtils.isNullOrEmpty(moudlType)) {
            return;
        }
        //单人聊天
        if (moudlType.equalsIgnoreCase("SINGLE")) {
            initSingleBaseType(holder, moudlType, msgChatBean, position, msgTypeCallBack);
        } else if (moudlType.equalsIgnoreCase("GROUP")) {
            initGroupBaseType(holder, moudlType, msgChatBean, position, msgTypeCallBack);
        } else if (moudlType.equalsIgnoreCase("PUBLICNO")) {
            initPublicNoBaseType(holder, moudlType, msgChatBean, position, msgTypeCallBack);
        }
    }

    /**
     * The layout must have img_chat_item_avatar, and for own messages also pb_chat_item_state and
     * img_chat_item_state. An own message takes the avatar from the current user object; others
     * are looked up by fromId in the user info manager.
     */
    protected void initSingleBaseType(RecyclerView.ViewHolder holder, final String moduleType, final AbstractMsgHis msgChatBean, int position, IMsgTypeCallBack msgTypeCallBack) {
        final View itemView = holder.itemView;
        ImageView imgChatItemAvatar = itemView.findViewById(R.id.img_chat_item_avatar);
        if (msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER") && msgChatBean.fromId == BaseApp.getCurrentUserId()) {
            setAvatar(imgChatItemAvatar, BaseApp.getInstance().getCurrentUser().avatar);
        } else {
            setAvatar(imgChatItemAvatar, BaseApp.getInstance().getUserInfoManager().getAvatar(msgChatBean.fromId));
        }

        imgChatItemAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext != null) {
                    // Name and avatar are looked up again at tap time, so the detail screen gets
                    // the values current then.
                    BaseApp.getInstance().toUserDetailActivity(mContext,
                            "targetUserId", msgChatBean.fromId,
                            "name", BaseApp.getInstance().getUserInfoManager().getName(msgChatBean.fromId),
                            "avatar", BaseApp.getInstance().getUserInfoManager().getAvatar(msgChatBean.fromId));
                }
            }
        });

        //只处理自己发送的消息
        if (msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER") && msgChatBean.fromId == BaseApp.getCurrentUserId()) {
            showState(msgChatBean, itemView.findViewById(R.id.pb_chat_item_state), itemView.findViewById(R.id.img_chat_item_state));
            // The resend tap is wired only for own messages, where the error icon can appear, and
            // passes the whole message to the callback.
            itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msgTypeCallBack != null) {
                        msgTypeCallBack.onReSendClickListener(msgChatBean);
                    }
                }
            });
        }
    }

    /**
     * Same avatar and own-message handling as the single case. For received messages it also shows
     * the sender's name and adds an avatar long-press that reports the message to the callback.
     */
    protected void initGroupBaseType(RecyclerView.ViewHolder holder, final String moduleType, final AbstractMsgHis msgChatBean, int position, IMsgTypeCallBack msgTypeCallBack) {
        final View itemView = holder.itemView;

        ImageView imgChatItemAvatar = itemView.findViewById(R.id.img_chat_item_avatar);
        if (msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER") && msgChatBean.fromId == BaseApp.getCurrentUserId()) {
            setAvatar(imgChatItemAvatar, BaseApp.getInstance().getCurrentUser().avatar);
        } else {
            setAvatar(imgChatItemAvatar, BaseApp.getInstance().getUserInfoManager().getAvatar(msgChatBean.fromId));
        }
        imgChatItemAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext != null) {
                    BaseApp.getInstance().toUserDetailActivity(mContext,
                            "targetUserId", msgChatBean.fromId,
                            "name", BaseApp.getInstance().getUserInfoManager().getName(msgChatBean.fromId),
                            "avatar", BaseApp.getInstance().getUserInfoManager().getAvatar(msgChatBean.fromId));
                }
            }
        });

        if (msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER") && msgChatBean.fromId == BaseApp.getCurrentUserId()) {
            showState(msgChatBean, itemView.findViewById(R.id.pb_chat_item_state), itemView.findViewById(R.id.img_chat_item_state));
            itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msgTypeCallBack != null) {
                        msgTypeCallBack.onReSendClickListener(msgChatBean);
                    }
                }
            });
        } else {
            TextView tvMsgItemChatName = itemView.findViewById(R.id.tv_msg_item_chat_name);

            // When reached through initModuleBaseInfo, moduleType has already matched GROUP, so
            // the name is shown. The hide branch only runs if a subclass calls this directly with
            // a SINGLE message.
            if (!msgChatBean.moduleType.equals("SINGLE")) {
                tvMsgItemChatName.setVisibility(View.VISIBLE);
                tvMsgItemChatName.setText(BaseApp.getInstance().getUserInfoManager().getName(msgChatBean.fromId));
            } else {
                tvMsgItemChatName.setVisibility(View.GONE);
            }

            imgChatItemAvatar.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (msgTypeCallBack != null) {
                        msgTypeCallBack.onAvatarLongClickListener(msgChatBean);
                    }
                    // Returning true consumes the long press, so the avatar's click does not fire
                    // after it.
                    return true;
                }
            });

        }

    }

    protected void initPublicNoBaseType(RecyclerView.ViewHolder holder, final String moduleType, final AbstractMsgHis msgChatBean, int position, IMsgTypeCallBack msgTypeCallBack) {
        MpAppHisV mpAppHisV;
        long appId;
        // The public-number id is the other party: toId when the current user sent the message,
        // fromId when the account sent it.
        if (msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER") && msgChatBean.fromId == BaseApp.getCurrentUserId()) {
            appId = msgChatBean.toId;
        } else {
            appId = msgChatBean.fromId;
        }

        // If no record exists for appId, mpAppHisV is null and a received message's avatar is left
        // as the view already had it.
        mpAppHisV = DbOperationUtils.getMpAppHisV(appId);

        final View itemView = holder.itemView;
        ImageView imgChatItemAvatar = itemView.findViewById(R.id.img_chat_item_avatar);

        if (msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER") && msgChatBean.fromId == BaseApp.getCurrentUserId()) {
            setAvatar(imgChatItemAvatar, BaseApp.getInstance().getCurrentUser().avatar);
        } else if (mpAppHisV != null) {
            // The account logo falls back to default_avatar_publicno when it cannot be loaded.
            ImageLoaderUtils.loadAvatar(mContext, imgChatItemAvatar, mpAppHisV.appLogo, R.drawable.default_avatar_publicno);
        }

        imgChatItemAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an own avatar opens the user's detail. A tap on a received one opens
                // the account info screen with "id" = appId and request code 103. That path casts
                // mContext to Activity, so the context must be an Activity.
                if (mContext != null) {
                    if (msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER") && msgChatBean.fromId == BaseApp.getCurrentUserId()) {
                        BaseApp.getInstance().toUserDetailActivity(mContext,
                                "targetUserId", msgChatBean.fromId,
                                "name", BaseApp.getInstance().getUserInfoManager().getName(msgChatBean.fromId),
                                "avatar", BaseApp.getInstance().getUserInfoManager().getAvatar(msgChatBean.fromId));
                    } else {
                        Intent intent = new Intent(mContext, ServiceNoChatInfoActivity.class);
                        intent.putExtra("id", appId);
                        ((Activity) mContext).startActivityForResult(intent, 103);
                    }
                }
            }
        });

        if (msgChatBean.fromType != null && msgChatBean.fromType.equalsIgnoreCase("USER") && msgChatBean.fromId == BaseApp.getCurrentUserId()) {
            showState(msgChatBean, itemView.findViewById(R.id.pb_chat_item_state), itemView.findViewById(R.id.img_chat_item_state));
            itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msgTypeCallBack != null) {
                        msgTypeCallBack.onReSendClickListener(msgChatBean);
                    }
                }
            });
        }
    }

}
