package com.dorlaria.chat.moduletype;

import androidx.collection.LongSparseArray;

import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.circle.activity.WorkCircleActivity;

import java.util.List;

/**
 * 描述：工作圈模块（WORKCIRCLE，消息表 MP_CIRCLE_MSG_HIS）。
 * 工作圈的动态、点赞和评论不进入会话列表，也不弹通知栏，在工作圈页面查看;
 */
public class WorkCircleModuleType extends BaseModuleType {

    @Override
    public String getMouduleTypeName() {
        return "WORKCIRCLE";
    }

    @Override
    public Class getActivity() {
        return WorkCircleActivity.class;
    }

    @Override
    public String getMouduleTypeTableName() {
        return "MP_CIRCLE_MSG_HIS";
    }

    @Override
    public Class getMouduleTypeClass() {
        return MpCircleMsgHis.class;
    }

    @Override
    public String getToType() {
        return "WORKCIRCLE";
    }

    @Override
    public String getContactType(AbstractMsgHis msg) {
        return "WORKCIRCLE";
    }

    /**
     * 动态的 id：评论和点赞挂在所属动态（linkChatId）下
     */
    @Override
    public long getContactId(AbstractMsgHis msg) {
        if (msg == null) {
            return 0;
        }
        return msg.linkChatId != 0 ? msg.linkChatId : msg.msgId;
    }

    @Override
    public LongSparseArray getConversationLastestMsg(List messagers) {
        return new LongSparseArray<AbstractMsgHis>();
    }

    @Override
    public LongSparseArray getNoticeMsgArrays(List messagers) {
        return new LongSparseArray<AbstractMsgHis>();
    }

    @Override
    public String getNotifyTitle(AbstractMsgHis msg) {
        return msg == null || msg.fromName == null ? "" : msg.fromName;
    }

    @Override
    public long getUnReadCount(long toId) {
        return 0;
    }
}
