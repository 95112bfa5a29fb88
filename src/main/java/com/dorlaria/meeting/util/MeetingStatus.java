/*
 * Asks the server whether a meeting call should still ring before showing it. getMeetingStatus
 * parses the message content, sets the one-shot flag, registers for events and sends the status
 * request. The response handler then rebroadcasts the stored message to the app's own receiver
 * when the server answers needToCall Y.
 */
package com.dorlaria.meeting.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.xiaoyu.bean.MessageContent;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestCompleteEvent;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance is made per MEETINGCALL message. It registers with the default EventBus when
 * the status request is sent, keeps only request 621 responses and unregisters after the first one.
 */
public class MeetingStatus {

    /**
     * Message given at construction; this one, not the one passed to getMeetingStatus, is what
     * gets broadcast.
     */
    private MpSvrMsgHis message;
    /**
     * Set true when a request is sent and cleared on the first broadcast, so a repeated response
     * does not broadcast the message twice.
     */
    private boolean isfirst = false;

    /**
     * 传入参数是获取会议状态的信息
     */
    public MeetingStatus(MpSvrMsgHis msgHis) {
        this.message = msgHis;
    }

    /**
     * 获取会议状态信息
     */
    public void getMeetingStatus(MpSvrMsgHis msgHis) {
        String messageContent = msgHis.messageContent;
        if (!TextUtils.isEmpty(messageContent)) {
            MessageContent turnToMessageContent = MessageHandlerUtil.turnToMessageContent(messageContent);
            isfirst = true;
            // The guard keeps a second call from registering the same instance twice, which
            // EventBus rejects with an exception.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS, new Object[]{"meetingId", turnToMessageContent.meetingId});
        }
    }

    /**
     * 获取会议状态的请求返回后，若需要呼叫则广播会议消息（仅一次）
     *
     * @param object 请求结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object object) {
        if (object instanceof RequestCompleteEvent) {
            RequestCompleteEvent event = (RequestCompleteEvent) object;
            // Every registered instance gets every status response, whatever meeting it was for.
            // Each acts on the first one it sees and then unregisters, even when no call is
            // needed.
            if (event.what == RequestEntryPoint.REQ_MEETINGREQUEST_GETMEETINGSTATUS) {
                HashMap map = (HashMap) event.response;
                // needToCall is compared case-insensitively, so y or Y both trigger. A missing key
                // yields null, which sends no broadcast.
                if("Y".equalsIgnoreCase((String)map.get("needToCall")) && this.message!=null && isfirst){
                    isfirst = false;
                    handlerMeetingMessage(this.message);
                }
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * 将会议消息通过广播发送出去
     */
    public boolean handlerMeetingMessage(MpSvrMsgHis list) {
        // A message with an empty moduleType is not broadcast, yet the result is still true.
        // setPackage keeps the broadcast inside this app.
        if (!TextUtils.isEmpty(list.moduleType)) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(MessageHandlerUtil.MESSAGEINTENT, list);
            Intent intent = new Intent(MessageHandlerUtil.MESSAGEERCIVER);
            intent.putExtras(bundle);
            android.content.Context context = BaseApp.getInstance().getBaseContext();
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
        return true;
    }


}
