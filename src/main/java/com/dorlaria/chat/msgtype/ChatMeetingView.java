/*
 * Binds a meeting-call notice. The message text is turned into a meeting content object whose
 * subject, address, owner, start time and duration fill a fixed card, and tapping the card opens
 * the meeting detail screen. The same layout is used whoever sent the message. The long-press
 * handler is attached to the whole item after the content is set.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.xiaoyu.bean.MessageContent;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.meeting.activity.MeetingDetailActivity;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.utils.StringUtils;

import java.util.Map;

public class ChatMeetingView extends AbstractMsgChatItem {

    /**
     * Set from the appId entry of the creation data map. It stays 0 when the map is null, empty or
     * has no such key.
     */
    public long contactId = 0;
    @Override
    public void onCreate(Context mContext, Map<String, Object> dataMap) {
        super.onCreate(mContext, dataMap);
        if(null!=dataMap&&!dataMap.isEmpty()&&dataMap.containsKey("appId")){
            // The value goes through toString, so it may be stored as a string or as a number.
            // Text that is not a number throws NumberFormatException.
            this.contactId = Long.valueOf(dataMap.get("appId").toString());
        }
    }

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        if(bean!=null&&!StringUtils.isNullOrEmpty(bean.msgType)){
            return bean.msgType.equals("MEETINGCALL");
        }
        return false;
    }

    @Override
    public int getViewType(AbstractMsgHis bean) {
        // There is no left/right split: every meeting message uses this one layout.
        return R.layout.item_meeting_text_info;
    }

    @Override
    public boolean isSupport(int viewType) {
        return viewType == R.layout.item_meeting_text_info;
    }

    @Override
    public void onBindViewHolder(Context mContext, RecyclerView.ViewHolder viewHolder, int position, AbstractMsgHis bean, IMsgTypeCallBack msgTypeCallBack) {
        this.mContext = mContext;
        setContent(viewHolder, bean,position,msgTypeCallBack);
        initLongClickListener(this.mContext,"MEETINGCALL",BaseApp.getCurrentUserId(), viewHolder, viewHolder.itemView, position, bean, msgTypeCallBack);
    }

    protected void setContent(RecyclerView.ViewHolder viewHolder, AbstractMsgHis bean, int position,IMsgTypeCallBack msgTypeCallBack) {
        TextView tv_name = viewHolder.itemView.findViewById(R.id.meeting_notice_info_title);
        TextView tv_address = viewHolder.itemView.findViewById(R.id.meeting_notice_info_address);
        TextView tv_create_person = viewHolder.itemView.findViewById(R.id.meeting_notice_create_person);
        TextView tv_time_start = viewHolder.itemView.findViewById(R.id.meeting_notice_begin_time);
        TextView tv_time_duration = viewHolder.itemView.findViewById(R.id.meeting_notice_dur_time);
        TextView tv_info_time = viewHolder.itemView.findViewById(R.id.meeting_notice_get_info_time);
        TextView meeting_chat_item_time = viewHolder.itemView.findViewById(R.id.msg_chat_item_time_meeting);
        LinearLayout ll_onclick_meeting = viewHolder.itemView.findViewById(R.id.onclick_meeting_ll);

        String content = bean.messageContent;
        // Empty content returns without touching any view, so a recycled holder keeps the previous
        // meeting's text and click handler.
        if (!TextUtils.isEmpty(content)) {
            final MessageContent message = MessageHandlerUtil.turnToMessageContent(content);
            tv_name.setText(message.meetingSubject);
            if (!TextUtils.isEmpty(message.meetingAddress)) {
                tv_address.setText(message.meetingAddress);
            } else {
                tv_address.setText("无");
            }
            // The name from the local user record wins. The message's ownerName is the fallback
            // when no record is found or its name is empty.
            String name = getUserName(message.meetingOwner);
            if(!TextUtils.isEmpty(name)){
                tv_create_person.setText(name);
            }else {
                tv_create_person.setText(message.ownerName);
            }
            meeting_chat_item_time.setText(TimeUtil.getChatItemDate(bean.sendDate));
            // The start time and the notice time both show beginDate.
            tv_time_start.setText(TimeUtil.parseTimeNormal(message.beginDate));
            tv_time_duration.setText(TimeUtil.turnToHour(message.duration));
            tv_info_time.setText(TimeUtil.parseTimeNormal(message.beginDate));
            ll_onclick_meeting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, MeetingDetailActivity.class);
                    // Concatenating with an empty string turns the id and the name into strings,
                    // so a null ownerName becomes the text null.
                    intent.putExtra("meetingId", ""+message.meetingId);
                    intent.putExtra("ownerName", ""+message.ownerName);
                    mContext.startActivity(intent);
                }
            });
        }
    }
    private String getUserName(Long userId){
        // userId is unboxed, so meetingOwner must be non-null. An id with no matching row returns
        // an empty name, which makes the caller fall back to ownerName.
        MpUsers user = DAOUtils.getEntity(MpUsers.class,userId.longValue());
        if(null==user) return "";
        return user.userName;
    }

}
