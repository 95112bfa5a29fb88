/*
 * Applies the local effects of incoming group notices and server-forwarded messages, chosen by
 * each message's sourceCode compared case-insensitively. disposeNoticeMsg marks a notice read,
 * saves some kinds through DAOUtils, marks a group row inactive on removal and asks the group
 * manager to broadcast a group change. For a group-config change it re-queries the user's group
 * preferences and returns null instead of the notice. disposeServForwardMsg re-queries preferences
 * or records a pending friend request, then returns the same message.
 */
package com.dorlaria.chat.util;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.utils.ChatConstance;
import com.dorlaria.utils.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.sql.SQLException;

public class NoticeMsgManager {


    public MpGroupMsgHis disposeNoticeMsg(MpGroupMsgHis noticeMsg) {
        if (noticeMsg == null) {
            return null;
        }
        // Set before any sourceCode check, so every returned notice is already marked read, even
        // one with no sourceCode, and the rows saved below carry that flag.
        noticeMsg.isRead = "Y";
        if (!StringUtils.isNullOrEmpty(noticeMsg.sourceCode)) {
            //自己退出群聊,把自己的群状态找到表中的数据置为无效I
            if ("REMOVEFROMGROUP".equalsIgnoreCase(noticeMsg.sourceCode) ) {
                DAOUtils.saveEntity(noticeMsg, DBHandlerQueue.OP_CREATE_OR_UPDATE);
                try {
                    // Every MpGroups row whose GROUP_ID equals the notice's groupId gets
                    // GROUP_STATUS I; an SQLException is only printed, and the broadcast below
                    // still runs.
                    UpdateBuilder<MpGroups, Long> groupsDao = BaseApp.getDao(MpGroups.class).updateBuilder();
                    groupsDao.updateColumnValue("GROUP_STATUS", "I");
                    groupsDao.where().eq("GROUP_ID", noticeMsg.groupId);
                    groupsDao.update();
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                VPIMClient.getInstance().getGroupManager().broadcastGroupChange();
            }
            if ("CHANGENAME".equalsIgnoreCase(noticeMsg.sourceCode) ) {
                VPIMClient.getInstance().getGroupManager().broadcastGroupChange();
            }
            if ("MASTERCHANGE".equalsIgnoreCase(noticeMsg.sourceCode) ) {
            }
            if ("NEWMEMBER".equalsIgnoreCase(noticeMsg.sourceCode)) {
                DAOUtils.saveEntity(noticeMsg, DBHandlerQueue.OP_CREATE_OR_UPDATE);
                VPIMClient.getInstance().getGroupManager().broadcastGroupChange();
            }
            if ("DISBANDGROUP".equalsIgnoreCase(noticeMsg.sourceCode)) {
                DAOUtils.saveEntity(noticeMsg, DBHandlerQueue.OP_CREATE_OR_UPDATE);
                MpGroups group = DbOperationUtils.getGroupsByGroupId(noticeMsg.groupId);
                // Broadcasts only when the group is still stored locally and its master is not the
                // current user; a missing group skips the broadcast.
                if(group != null && group.groupMaster != BaseApp.getCurrentUserId())
                    VPIMClient.getInstance().getGroupManager().broadcastGroupChange();
            }
            if ("GROUPCFGCHANGE".equalsIgnoreCase(noticeMsg.sourceCode)) {

                VPIMClient.getInstance().getGroupManager().queryUserGroupPreferences(BaseApp.getCurrentUserId(),
                        noticeMsg.groupId);

                // Null here means this notice kind is neither saved nor handed back, unlike every
                // other kind.
                return null;

            }
        }


        return noticeMsg;
    }

    public MpSvrMsgHis disposeServForwardMsg(MpSvrMsgHis sendMsg) {
        if (sendMsg == null)
            return null;

        if (!StringUtils.isNullOrEmpty(sendMsg.sourceCode)) {
            if ("GROUPCFGCHANGE".equalsIgnoreCase(sendMsg.sourceCode)) {
                VPIMClient.getInstance().getGroupManager().queryUserGroupPreferences(BaseApp.getCurrentUserId(),
                        Long.parseLong(sendMsg.sourceId.toString()), null);

            }
            //新的好友请求：通讯录的“新的朋友”显示提醒，直到打开新的朋友
            if (ChatConstance.ORDER_MSG_NEWFRIEND.equalsIgnoreCase(sendMsg.sourceCode)) {
                CommUtil.saveNewFriendState(true);
                EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_NEW_FRIEND));
            }
        }

        return sendMsg;
    }

}
