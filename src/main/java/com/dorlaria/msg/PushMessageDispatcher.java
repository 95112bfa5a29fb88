package com.dorlaria.msg;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.MsgNoticeUtil;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushMessageDispatcher {

    protected static PushMessageDispatcher instance;

    protected int requestPageLength = 50;

    protected boolean isRequestingUnMessage = false;

    protected boolean hasNextRequest = false;

    protected List<IPushReceiver> receivers = new ArrayList<IPushReceiver>();

    public synchronized static PushMessageDispatcher getInstance() {
        if (instance == null) {
            instance = new PushMessageDispatcher();
        }
        if (!EventBus.getDefault().isRegistered(instance)) {
            instance.isRequestingUnMessage = false; // 注销期间（退出登录）未收到的同步结果不再等待
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    protected PushMessageDispatcher() {
    }

    private boolean receiverRegisted(Object obj) {

        for (IPushReceiver rcv : receivers) {
            if (rcv == obj) {
                return true;
            }
        }

        return false;
    }

    public void registerPushReceiver(IPushReceiver receiver) {
        if (!receiverRegisted(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterPushReceiver(IPushReceiver receiver) {
        for (int i = 0; i < receivers.size(); i++) {
            IPushReceiver rcv = receivers.get(i);
            if (rcv == receiver) {
                receivers.remove(i);
                break;
            }
        }
    }

    /**
     * 收到安卓长连接的消息推送
     * 
     * @param messageRemindEnvelopePlayload
     */
    public void onReceiveMessage(MessagePlayload messageRemindEnvelopePlayload) {

        //未登录
        if (BaseApp.getInstance().getCurrentUser() == null) {
            return;
        }

        if (!isRequestingUnMessage) {
            isRequestingUnMessage = true;
            syncMessage();
            hasNextRequest = false;
        }
        else {
            hasNextRequest = true;
        }
    }

    public void syncMessage() {

        long singleStamp = SharedPreferencesUtils.getLong("SINGLE_MAX_MSGSTAMP_" + BaseApp.getCurrentUserId(), 0);
        long groupStamp = SharedPreferencesUtils.getLong("GROUP_MAX_MSGSTAMP_" + BaseApp.getCurrentUserId(), 0);
        long svrStamp = SharedPreferencesUtils.getLong("SERVICE_MAX_MSGSTAMP_" + BaseApp.getCurrentUserId(), 0);
        long circleStamp = SharedPreferencesUtils.getLong("CIRCLE_MAX_MSGSTAMP_" + BaseApp.getCurrentUserId(), 0);

        Page page = new Page();
        page.setLength(requestPageLength);
        page.setCount(false);

        // the flag names the user whose sync this is: a reply that comes after he logged out is not taken
        BaseApp.sendRequest(Long.valueOf(BaseApp.getCurrentUserId()), 406, "userId", BaseApp.getCurrentUserId(), "page", page, "maxSingleMsgId", singleStamp, "maxGroupMsgId", groupStamp,
                                 "maxSvrMsgId", svrStamp, "maxCircleMsgId", circleStamp);

    }

    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {

        if (event instanceof RequestCompleteEvent) {
            RequestCompleteEvent e = (RequestCompleteEvent) event;

            if (e.what == RequestEntryPoint.REQ_MSGREQUEST_QUERYMOBILEUNREADMESSAGE && forCurrentUser(e.requestFlag)) {

                HashMap<String, Object> datas = (HashMap<String, Object>) e.response;

                try {

                    if (datas != null && datas.size() > 0) {

                        String errCode = String.valueOf(datas.get("errCode"));

                        if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                            List singleMsg = (List) datas.get("singleMsg");

                            List groupMsg = (List) datas.get("groupMsg");

                            List svrMsg = (List) datas.get("svrMsg");

                            List circleMsg = (List) datas.get("circleMsg");
                            
                            List userInfoList = (List) datas.get("userInfo");

                            List<MpGroups> groups = (List<MpGroups>) datas.get("groups");
                            
                            List publicNo = (List) datas.get("publicNos");
                            
                            String hasMore = (String) datas.get("hasMore");

                            BaseApp.getInstance().getUserInfoManager().updateUserBaseInfo(userInfoList);

                            broadcastMessage(singleMsg, groupMsg, svrMsg, circleMsg);

                            saveMsgStamp();

                            if (!StringUtils.isNullOrEmpty(hasMore) && hasMore.equalsIgnoreCase("Y")) {
                                syncMessage();
                            }
                            else {
                                isRequestingUnMessage = false;
                                checkNextRequset();
                            }

                            broadcastGroupChange(groups);
                            if(publicNo != null && publicNo.size() > 0) {
                                //需要刷新消息主界面
                                VPIMClient.getInstance().refreshMessageList();
                            }
                            
                            //处理meeting消息通知
                            MessageHandlerUtil.dealWithMeetingMessage(svrMsg);
                        }
                        else {
                            broadcastMessage(new ArrayList<>());
                            isRequestingUnMessage = false;
                            checkNextRequset();
                        }

                    }
                    else {
                        broadcastMessage(new ArrayList<>());
                        isRequestingUnMessage = false;
                        checkNextRequset();
                    }
                }
                catch (Exception e1) {
                    broadcastMessage(new ArrayList<>());
                    isRequestingUnMessage = false;
                    checkNextRequset();
                }

            }

        }
        else if (event instanceof RequestErrorEvent) {
            RequestErrorEvent e = (RequestErrorEvent) event;
            if (e.what == RequestEntryPoint.REQ_MSGREQUEST_QUERYMOBILEUNREADMESSAGE && forCurrentUser(e.requestFlag)) {
                broadcastMessage(new ArrayList<>());
                isRequestingUnMessage = false;
                checkNextRequset();
            }
        }
    }

    /**
     * Whether the 406 reply answers the sync of the user logged in now.
     */
    protected boolean forCurrentUser(Object requestFlag) {
        return BaseApp.getInstance().getCurrentUser() != null && Long.valueOf(BaseApp.getCurrentUserId()).equals(requestFlag);
    }

    /**
     * 保存消息记录最大值
     */
    protected void saveMsgStamp() {
        DbOperationUtils.getMaxMsgStampFromSingleHis();
        DbOperationUtils.getMaxMsgStampFromGroupHis();
        DbOperationUtils.getMaxMsgStampFromServiceHis();
        DbOperationUtils.getMaxMsgStampFromCircleHis();
    }

    /**
     * 广播新消息
     * 
     * @param msgs
     */
    public void broadcastMessage(List<? extends AbstractMsgHis>... msgs) {
        if (msgs == null || msgs.length == 0) {
            for (IPushReceiver rcv : receivers) {
                rcv.handlePushMsg("", null);
            }

            return;
        }

        int emptyCount = 0;
        long currentUserId = BaseApp.getCurrentUserId();

        for (int i = 0; i < msgs.length; i++) {

            if (null == msgs[i] || msgs[i].size() == 0) {
                emptyCount++;
                continue;
            }
            for (int j = 0; j < msgs[i].size(); j++) {
                msgs[i].get(j).sendState = "NORMAL";//设置可查看
                if (msgs[i].get(j).fromId == currentUserId
                    && "USER".equalsIgnoreCase(msgs[i].get(j).fromType)) {
                    //自己发的消息 改为已读
                    msgs[i].get(j).isRead = "Y";
                }
            }

            DbOperationUtils.saveListData2DataBase(msgs[i]);

            //消息类型
            String msgType = "";
            try {
                msgType = msgs[i].get(0).moduleType;
            }
            catch (Exception e) {
            }

            if (!TextUtils.isEmpty(msgType)) {

                msgs[i] = VPIMClient.getInstance().getChatMouduleTypeManager().broadcastMessageList(msgType, msgs[i]);

                for (IPushReceiver rcv : receivers) {
                    rcv.handlePushMsg(msgType, msgs[i]);
                }

                //刷新未读标识
                VPIMClient.getInstance().getChatMouduleTypeManager().resetUnReadState(msgType, msgs[i]);
            }

            //重新入库
            DbOperationUtils.saveListData2DataBase(msgs[i]);
        }

        if (emptyCount == msgs.length) {
            //没有消息
            for (IPushReceiver rcv : receivers) {
                rcv.handlePushMsg("", null);
            }

            return;
        }

        //更新会话
        LongSparseArray[] msgHisEntityArrays = VPIMClient.getInstance().getChatMouduleTypeManager().getConversationLastestMsg(msgs);

        VPIMClient.getInstance().updateConversionDate(msgHisEntityArrays);

        //通知栏提醒
        //准备通知栏数据
        LongSparseArray<? extends AbstractMsgHis>[] noticeArrays = VPIMClient.getInstance().getChatMouduleTypeManager().getNoticeMsgArrays(msgs);

        msgHisEntityArrays = VPIMClient.getInstance().getChatMouduleTypeManager().getNoticicationLastestMsg(noticeArrays, msgHisEntityArrays);

        if (null != msgHisEntityArrays && msgHisEntityArrays.length > 0) {
            showMsgNoticication(msgHisEntityArrays);
        }

    }

    /**
     * 通知栏提醒
     * 
     * @param msgHisEntityArrays
     */
    protected void showMsgNoticication(LongSparseArray<? extends AbstractMsgHis>[] msgHisEntityArrays) {

        if (msgHisEntityArrays == null || msgHisEntityArrays.length == 0) {
            return;
        }

        for (int i = 0; i < msgHisEntityArrays.length; i++) {

            if (null == msgHisEntityArrays[i] || msgHisEntityArrays[i].size() == 0) {
                continue;
            }

            for (int j = 0; j < msgHisEntityArrays[i].size(); j++) {

                AbstractMsgHis msgHisEntity = msgHisEntityArrays[i].get(msgHisEntityArrays[i].keyAt(j));

                //已读消息不提醒 或 免打扰不提醒
                if (null != msgHisEntity
                    && ((msgHisEntity.isRead == null || !"Y".equalsIgnoreCase(msgHisEntity.isRead)) && (msgHisEntity.isSilence == null || !"Y".equalsIgnoreCase(msgHisEntity.isSilence)))
                    && !VPIMClient.getInstance().getMsgBanNotice(msgHisEntity)) {

                    MsgNoticeUtil.getInstance().showMsgHisNoticication(BaseApp.getInstance(), msgHisEntity);
                }
            }

        }
    }

    protected void checkNextRequset() {
        if (hasNextRequest) {
            isRequestingUnMessage = true;
            syncMessage();
            hasNextRequest = false;
        }
    }

    protected void broadcastGroupChange(List<MpGroups> groups) {
        if (groups != null && groups.size() > 0) {
            for (MpGroups mpGroup : groups) {
                if (mpGroup != null && mpGroup.groupStatus != null
                    && (mpGroup.groupStatus.equalsIgnoreCase("I") || mpGroup.groupStatus.equalsIgnoreCase("N"))) {
                    VPIMClient.getInstance().getGroupManager().broadcastGroupExit(mpGroup);
                }

            }

        }
    }
}
