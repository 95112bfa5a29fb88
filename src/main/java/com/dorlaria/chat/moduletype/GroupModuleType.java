package com.dorlaria.chat.moduletype;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.activity.GroupChatActivity;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.chat.util.NoticeMsgManager;
import com.j256.ormlite.stmt.Where;

/**
 * 描述：群聊模块（GROUP，消息表 MP_GROUP_MSG_HIS），会话 id 为群 id;
 */
public class GroupModuleType extends BaseModuleType {

    @Override
    public String getMouduleTypeName() {
        return "GROUP";
    }

    @Override
    public Class getActivity() {
        return GroupChatActivity.class;
    }

    @Override
    public String getMouduleTypeTableName() {
        return "MP_GROUP_MSG_HIS";
    }

    @Override
    public Class getMouduleTypeClass() {
        return MpGroupMsgHis.class;
    }

    @Override
    public String getToType() {
        return "GROUP";
    }

    @Override
    public String getContactType(AbstractMsgHis msg) {
        return "GROUP";
    }

    @Override
    public long getContactId(AbstractMsgHis msg) {
        if (msg == null) {
            return 0;
        }
        return msg.groupId != 0 ? msg.groupId : msg.toId;
    }

    /**
     * 群系统通知交给 NoticeMsgManager 处理（返回 null 的通知不保留）
     */
    @Override
    public AbstractMsgHis broadcastMessage(AbstractMsgHis msg) {
        if (msg instanceof MpGroupMsgHis && "NOTICE".equalsIgnoreCase(msg.msgType)) {
            return new NoticeMsgManager().disposeNoticeMsg((MpGroupMsgHis) msg);
        }
        return super.broadcastMessage(msg);
    }

    @Override
    public String getNotifyTitle(AbstractMsgHis msg) {
        if (msg == null) {
            return "";
        }
        MpGroups groups = DbOperationUtils.getGroupsByGroupId(getContactId(msg));
        String name = groups != null ? groups.groupName : msg.groupName;
        return name == null || name.length() == 0 ? BaseApp.getInstance().getApplicationInstance().getString(R.string.default_group_name) : name;
    }

    /**
     * 群通知内容前加发送者名字
     */
    @Override
    public String getNotifyContent(AbstractMsgHis msg) {
        String content = super.getNotifyContent(msg);
        if (msg == null || "NOTICE".equalsIgnoreCase(msg.msgType)) {
            return content;
        }
        String name = BaseApp.getInstance().getUserInfoManager().getName(msg.fromId);
        if (name == null || name.length() == 0) {
            name = msg.fromName;
        }
        return name == null || name.length() == 0 ? content : name + ": " + content;
    }

    @Override
    protected void unReadWhere(Where where, long contactId) throws java.sql.SQLException {
        where.eq("GROUP_ID", contactId).and().ne("FROM_ID", BaseApp.getCurrentUserId()).and().eq("IS_READ", "N");
    }
}
