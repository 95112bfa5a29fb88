/*
 * Routes incoming meeting messages, joins video meetings and keeps a local attendance record in
 * step with the call. dealWithMeetingMessage sends MEETINGCALL messages through MeetingStatus and
 * broadcasts the rest straight to the app's receiver under MESSAGEERCIVER, with the bean under
 * MESSAGEINTENT. callXiaoyuToMeeting parses the content, writes a present record with the join
 * time and places the call. Once the call disconnects, the listener installed by getMeetingState
 * stamps the exit time, tells the server the user quit and uploads all of the user's records.
 * getMeetingState must therefore be installed before a call ends for exit times to be kept.
 */
package com.dorlaria.meeting.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.valvirex.sdk.NemoSDKListener;
import com.valvirex.sdk.model.Meeting;
import com.valvirex.shared.call.CallState;
import com.android.xiaoyu.bean.MeetingMessageType;
import com.android.xiaoyu.bean.MessageContent;
import com.android.xiaoyu.nemointerface.MakeCallMeetingInterface;
import com.android.xiaoyu.util.MeetingManager;
import com.android.xiaoyu.util.UserUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.plugin.beans.gen.MpMeetingPresentHis;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meeting message helpers. messageEntity holds the content of the last meeting joined through
 * callXiaoyuToMeeting. The call-state listener reads it on disconnect and then clears it.
 */
public class MessageHandlerUtil {

    private static List<MpSvrMsgHis> singleMeetingMsg;
    public static final String MESSAGEERCIVER = "messagereceiver";
    public static final String MESSAGEINTENT = "meetingbean";
    public static final String MEETING_NUMBER = "meeting_number";
    public static final String MEETING_PWD = "meeting_pwd";
    private static MessageContent messageEntity;
    /**
     * Fetched from VPIMClient on the first send and reused afterwards.
     */
    private static MsgRequestManager mMsgRequestManager;

    /**
     * Messages with an empty moduleType are skipped. A MEETINGCALL message, compared
     * case-insensitively, waits for the server's status answer. Any other type is broadcast at
     * once, one message per call.
     */
    public static void dealWithMeetingMessage(List<MpSvrMsgHis> msgHis) {
        if (msgHis == null || msgHis.size() == 0)
            return;
        singleMeetingMsg = msgHis;
        for (MpSvrMsgHis list : msgHis) {
            if (!TextUtils.isEmpty(list.moduleType)) {
                if (list.msgType.equalsIgnoreCase("MEETINGCALL")) {
                    MeetingStatus meetingStatus = new MeetingStatus(list);
                    meetingStatus.getMeetingStatus(list);
                } else {
                    MessageHandlerUtil.handlerMeetingMessage(java.util.Collections.singletonList(list));
                }
            }
        }
    }

    /**
     * Each message with a non-empty moduleType becomes its own broadcast, limited to this app's
     * package. Returns false only for a null or empty list.
     */
    public static boolean handlerMeetingMessage(List<MpSvrMsgHis> list) {
        if (list == null || list.size() == 0)
            return false;
        for (MpSvrMsgHis message : list) {
            if (!TextUtils.isEmpty(message.moduleType)) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(MESSAGEINTENT, message);
                Intent intent = new Intent(MESSAGEERCIVER);
                intent.putExtras(bundle);
                Context context = BaseApp.getInstance().getBaseContext();
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
            }
        }
        return true;
    }

    public static AbstractMsgHis getDefaultMsgBean(String sessionId, long from, long to, String fromName, String toName, long moduleType, long fromNodeId, String msgType, String content) {
        return VPIMClient.getInstance().getDefaultMsgBean(sessionId, from, to, fromName, toName, moduleType, fromNodeId, msgType, content, null);
    }

    public static void sendMessage(AbstractMsgHis msgHisBean) {
        // The clientId is registered as pending before the request manager sends the message under
        // the current user's id.
        VPIMClient.getInstance().addPendingMsg(msgHisBean.clientId);
        if (mMsgRequestManager == null) {
            mMsgRequestManager = VPIMClient.getInstance().getMsgRequestManager();
        }
        mMsgRequestManager.sendMessage(msgHisBean, BaseApp.getCurrentUserId(), msgHisBean.clientId);
    }

    public static void HandlerCallRespond(Context context, MpSvrMsgHis msgHisBean, MakeCallMeetingInterface makeCallMeetingInterface) {
        callXiaoyuToMeeting(msgHisBean, makeCallMeetingInterface);
    }

    /**
     * Builds a present record for the current user. presentId reuses meetingId and the save is
     * create-or-update, so joining the same meeting again writes to the record with that id. A
     * null date leaves its field at the default.
     */
    private static void saveMeetingDB(long meetingId, Date joinDate, Date exitDate) {
        MpMeetingPresentHis newMeetingPresentHis = new MpMeetingPresentHis();
        newMeetingPresentHis.userId = BaseApp.getCurrentUserId();
        newMeetingPresentHis.meetingId = meetingId;
        if (joinDate != null) {
            newMeetingPresentHis.joinDate = joinDate;
        }
        newMeetingPresentHis.presentId = meetingId;
        if (exitDate != null) {
            newMeetingPresentHis.exitDate = exitDate;
        }
        DAOUtils.saveEntity(newMeetingPresentHis, DBHandlerQueue.OP_CREATE_OR_UPDATE);
    }

    private static void callXiaoyuToMeeting(final MpSvrMsgHis msgHisBean, MakeCallMeetingInterface iside) {
        if (msgHisBean == null)
            return;
        final String messageContent = msgHisBean.messageContent;
        if (!TextUtils.isEmpty(messageContent)) {
            // Kept in the static field so the disconnect handler knows which meeting to close; a
            // later call overwrites it.
            messageEntity = MessageHandlerUtil.turnToMessageContent(messageContent);
            // Without a meetingId no present record is written, but the call is still placed.
            if (messageEntity.meetingId != null) {
                saveMeetingDB(messageEntity.meetingId, TimeUtils.newDate(), null);
            }
            // The call uses the source meeting id and password. The user is built from the current
            // user's name, with the user id as a string.
            MeetingManager.makeCallMeeting(new Meeting(messageEntity.sourceMeetingId, messageEntity.sourceMeetingPwd), UserUtil.CreateUser(null, null, BaseApp.getInstance().getCurrentUser().userName, null, BaseApp.getCurrentUserId() + ""), iside);
        }
    }

    /**
     * Does nothing for an empty meeting number. Unlike callXiaoyuToMeeting, it writes no present
     * record and leaves messageEntity untouched.
     */
    public static void makeCallMeeting(String meetingNumber, String meetingPwd, MakeCallMeetingInterface iside) {
        String meetingNum = meetingNumber;
        if (!TextUtils.isEmpty(meetingNum)) {
            MeetingManager.makeCallMeeting(new Meeting(meetingNum, meetingPwd), UserUtil.CreateUser(null, null, BaseApp.getInstance().getCurrentUser().userName, null, BaseApp.getCurrentUserId() + ""), iside);
        }
    }

    /**
     * The required keys use getString and getLong, which throw JSONException when a key is missing
     * or has the wrong type. The exception is caught, so fields read before the failure keep their
     * values and the rest stay at their defaults. For example, content lacking meetingTags returns
     * an object whose meetingId is still null, because meetingId is read later. Malformed JSON
     * returns an empty object. The has() checks guard the optional keys.
     */
    public static MessageContent turnToMessageContent(String messageContent) {
        MessageContent isContent2_media = new MessageContent();
        try {
            JSONObject jsonObject = new JSONObject(messageContent);
            isContent2_media.sourceMeetingId = jsonObject.getString("sourceMeetingId");
            isContent2_media.sourceMeetingPwd = jsonObject.getString("sourceMeetingPwd");
            isContent2_media.meetingAddress = jsonObject.getString("meetingAddress");
            isContent2_media.meetingSubject = jsonObject.getString("meetingSubject");
            isContent2_media.beginDate = jsonObject.getLong("beginDate");
            isContent2_media.meetingOwner = jsonObject.getLong("meetingOwner");
            isContent2_media.sourceMeetingId = jsonObject.getString("sourceMeetingId");
            isContent2_media.creationType = jsonObject.getString("creationType");
            isContent2_media.info = jsonObject.getString("info");
            isContent2_media.creationDate = jsonObject.getString("creationDate");
            isContent2_media.duration = jsonObject.getLong("duration");
            isContent2_media.meetingTags = jsonObject.getString("meetingTags");
            isContent2_media.meetingRemark = jsonObject.getString("meetingRemark");
            isContent2_media.meetingStatus = jsonObject.getString("meetingStatus");
            isContent2_media.meetingId = jsonObject.getLong("meetingId");
            isContent2_media.members = jsonObject.getString("members");
            if (jsonObject.has("ownerName")) {
                isContent2_media.ownerName = jsonObject.getString("ownerName");
            }
            if (jsonObject.has("meetingRemark")) {
                isContent2_media.meetingRemark = jsonObject.getString("meetingRemark");
            }
            if (jsonObject.has("responseUserId")) {
                isContent2_media.responeUserId = jsonObject.getLong("responseUserId");
            }
            if (jsonObject.has("response")) {
                isContent2_media.response = jsonObject.getString("response");
            }
            if (jsonObject.has("roomId")) {
                isContent2_media.roomId = jsonObject.getLong("roomId");
            }
            if(jsonObject.has("ownerAvatar")){
                isContent2_media.ownerAvatar = jsonObject.getString("ownerAvatar");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isContent2_media;
    }

    /**
     * Formats in the default time zone with hh, the 12-hour field, and no AM/PM marker; for
     * example 13:05:09 prints as 01:05:09.
     */
    public static String turnToTime(long time) {
        Date d = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        return sdf.format(d);
    }

    /**
     * 当时忙线发送的忙线信息
     */
    public static void sendBuyPush(MpSvrMsgHis list) {
        // Rewrites the passed message in place. Its content becomes the Gson form of the parsed
        // content, with response BUSY and a refusal note, and msgType becomes MEETINGRESPOND. Any
        // exception is caught without a report.
        try {
            String messageContent = list.messageContent;
            if (!TextUtils.isEmpty(messageContent)) {
                MessageContent is = MessageHandlerUtil.turnToMessageContent(messageContent);
                is.response = "BUSY";
                is.info = BaseApp.getInstance().getCurrentUser().userName + "拒绝参加" + is.meetingSubject;
                Gson gson = new GsonBuilder().create();
                String json = gson.toJson(is, MessageContent.class);
                list.messageContent = json;
                list.msgType = "MEETINGRESPOND";
                createPushMessage(list, is);
            }
        } catch (Exception exception) {

        }
    }

    private static void createPushMessage(MpSvrMsgHis list, MessageContent is) {
        // Sends the reject request to the server for this meeting and the current user, with
        // isBusy Y.
        BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_REJECTACCESSMEETING, new Object[]{"meetingId", is.meetingId, "userId", BaseApp.getCurrentUserId(), "isBusy", "Y"});
    }

    /**
     * Marks the message read, saves it and refreshes the conversation list; a null message is
     * ignored.
     */
    public static void setConversationIsRead(MpSvrMsgHis list) {
        if (list != null) {
            list.isRead = "Y";
            DAOUtils.saveEntity(list, DBHandlerQueue.OP_CREATE_OR_UPDATE);
            VPIMClient.getInstance().getConversationListManger().refreshConversationList();
        }
    }

    public static void getMeetingState() {
        // Replaces the SDK listener with one that records every call state as text in
        // MeetingMessageType.MEETING_MSG_CALL_STATE.
        MeetingManager.getNemoSDKUtil().setListener(new NemoSDKListener() {
            @Override
            public void onParticipantChange(int i) {
                Log.e("kecai", "---会议状态------" + i);
            }

            @Override
            public void onCallStateChange(CallState callState) {
                Log.e("kecai", "---会议状态--callState--+++--" + callState);
                MeetingMessageType.MEETING_MSG_CALL_STATE = callState + "";
                String string = callState + "";
                // On disconnect, messageEntity is cleared whether or not the meeting work ran, so
                // a second disconnect event does nothing more.
                if (string.equalsIgnoreCase(MeetingMessageType.MEETING_MSG_CALL_STATE_DISCONNECTED)) {
                    if (messageEntity != null && messageEntity.meetingId != null) {
                        // The lookup key is the meetingId, which saveMeetingDB also stored as
                        // presentId. If the record is missing, updateMeetingEntity returns early,
                        // but the quit request and the upload still go out.
                        MpMeetingPresentHis meetingPresentHis = DAOUtils.getEntity(MpMeetingPresentHis.class, messageEntity.meetingId.longValue());
                        updateMeetingEntity(meetingPresentHis);
                        BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_QUITMEETING, new Object[]{"meetingId", messageEntity.meetingId, "userId", BaseApp.getCurrentUserId()});
                        updateAllMeetingToHttp();
                    }
                    messageEntity = null;
                }
            }
        });
    }

    public static void updateMeetingEntity(MpMeetingPresentHis meetingPresent) {
        if (meetingPresent == null)
            return;
        // Stamps the exit time as now and saves; the join time set earlier is kept.
        meetingPresent.exitDate = TimeUtils.newDate();
        DAOUtils.saveEntity(meetingPresent, DBHandlerQueue.OP_CREATE_OR_UPDATE);
    }

    public static void updateAllMeetingToHttp() {
        // An id of 0 skips the upload. Otherwise every present record of the user is sent, not
        // only the one just closed, and nothing is sent when there are none.
        if (BaseApp.getCurrentUserId() != 0) {
            List<MpMeetingPresentHis> meetingPresentHises = DAOUtils.queryForEQ(MpMeetingPresentHis.class, "USER_ID", BaseApp.getCurrentUserId());
            if (meetingPresentHises != null && meetingPresentHises.size() > 0) {
                BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_SAVEPERSENTHISBYUSERID, new Object[]{"present", meetingPresentHises});
            }
        }
    }
}
