/*
 * Routes a meeting message, delivered as a serialized MpSvrMsgHis under the meetingbean extra, by
 * its message type. MEETINGRESPOND is posted on the default EventBus as an ACCEPT callback event.
 * MEETINGCALL opens MeetingRespondActivity, unless the shared call state in MeetingMessageType
 * shows processing or connected; then it goes to MessageHandlerUtil.sendBuyPush instead. An empty
 * moduleType or any other type is dropped.
 */
package com.dorlaria.meeting.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.xiaoyu.bean.MeetingMessageType;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.chat.bean.MsgCallBackEvent;
import com.dorlaria.meeting.activity.MeetingRespondActivity;
import com.dorlaria.meeting.util.MessageHandlerUtil;

import org.greenrobot.eventbus.EventBus;

public class MeetingBroadCastReciver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        MpSvrMsgHis meetingBean = (MpSvrMsgHis) bundle.getSerializable("meetingbean");
        if (!TextUtils.isEmpty(meetingBean.moduleType)) {
            // Message types are compared ignoring case.
            if (meetingBean.msgType.equalsIgnoreCase("MEETINGRESPOND")) {
                MsgCallBackEvent event = new MsgCallBackEvent("MS", "flage", "ACCEPT",meetingBean);
                EventBus.getDefault().post(event);

            } else if (meetingBean.msgType.equalsIgnoreCase("MEETINGCALL")) {

                if (MeetingMessageType.MEETING_MSG_CALL_STATE.equalsIgnoreCase(MeetingMessageType.MEETING_MSG_CALL_STATE_PROCESSING) || MeetingMessageType.MEETING_MSG_CALL_STATE.equalsIgnoreCase(MeetingMessageType.MEETING_MSG_CALL_STATE_CONNECTED)) {
                    // 会议正在进行或已接通时不再弹出应答界面
                    MessageHandlerUtil.sendBuyPush(meetingBean);
                } else {
                    Intent meetingIntent = new Intent(context, MeetingRespondActivity.class);
                    // NEW_TASK is required to start an activity from a receiver's context, and the
                    // screen is kept out of the recents list.
                    meetingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    meetingIntent.putExtras(bundle);
                    context.startActivity(meetingIntent);
                }

            }


        }


    }
}
