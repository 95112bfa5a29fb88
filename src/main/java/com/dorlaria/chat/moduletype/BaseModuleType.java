package com.dorlaria.chat.moduletype;

import androidx.collection.LongSparseArray;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.interfaces.IMsgMouduleTypeDetail;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.utils.MsgNoticeUtil;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：消息模块的公共实现（会话最新消息、通知、未读数）。
 * 由 module_type.xml 在 VPIMClient 创建时实例化，init 和构造方法里不能调用 VPIMClient.getInstance()。
 */
public abstract class BaseModuleType implements IMsgMouduleTypeDetail {

    protected List<ChatConfigParams> configParams = new ArrayList<>();

    @Override
    public void init(List<ChatConfigParams> configParams) {
        if (configParams != null) {
            this.configParams = configParams;
        }
    }

    @Override
    public String getMouduleTypeClassName() {
        return getMouduleTypeClass().getName();
    }

    /**
     * 每次返回一个新的消息对象
     */
    @Override
    public AbstractMsgHis getMsgHisBeanClass() {
        try {
            return (AbstractMsgHis) getMouduleTypeClass().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 消息是否由当前用户发出
     */
    protected boolean isMine(AbstractMsgHis msg) {
        return "USER".equalsIgnoreCase(msg.fromType) && msg.fromId == BaseApp.getCurrentUserId();
    }

    /**
     * 单聊和公众号：会话的对方（自己发出的取接收者，否则取发送者）
     */
    @Override
    public long getContactId(AbstractMsgHis msg) {
        if (msg == null) {
            return 0;
        }
        return isMine(msg) ? msg.toId : msg.fromId;
    }

    /**
     * 每个会话保留最新的一条消息（msgId 大的为新，未发送的本地消息按发送时间）
     */
    @Override
    public LongSparseArray getConversationLastestMsg(List messagers) {
        LongSparseArray<AbstractMsgHis> array = new LongSparseArray<>();
        if (messagers == null) {
            return array;
        }
        for (Object object : messagers) {
            if (!(object instanceof AbstractMsgHis)) {
                continue;
            }
            AbstractMsgHis msg = (AbstractMsgHis) object;
            long contactId = getContactId(msg);
            if (contactId == 0) {
                continue;
            }
            AbstractMsgHis old = array.get(contactId);
            if (old == null || isNewer(msg, old)) {
                array.put(contactId, msg);
            }
        }
        return array;
    }

    protected boolean isNewer(AbstractMsgHis msg, AbstractMsgHis old) {
        if (msg.msgId != 0 && old.msgId != 0) {
            return msg.msgId > old.msgId;
        }
        if (msg.sendDate != null && old.sendDate != null) {
            return !msg.sendDate.before(old.sendDate);
        }
        return true;
    }

    /**
     * 需要通知的会话（已按 getNoticeMsgArrays 过滤）各取最新一条需要通知的消息：会话最新的一条可能是
     * 不计未读的系统提示（撤回、群设置修改），这时取库中该会话最新的未读消息
     */
    @Override
    public LongSparseArray getNoticicationLastestMsg(LongSparseArray<? extends AbstractMsgHis> messagers) {
        LongSparseArray<AbstractMsgHis> array = new LongSparseArray<>();
        if (messagers == null) {
            return array;
        }
        for (int i = 0; i < messagers.size(); i++) {
            AbstractMsgHis msg = messagers.valueAt(i);
            if (msg == null || !needNotice(msg)) {
                msg = getLastestUnReadMsg(messagers.keyAt(i));
            }
            if (msg != null) {
                array.put(messagers.keyAt(i), msg);
            }
        }
        return array;
    }

    protected AbstractMsgHis getLastestUnReadMsg(long contactId) {
        try {
            QueryBuilder builder = BaseApp.getDao(getMouduleTypeClass()).queryBuilder();
            unReadWhere(builder.where(), contactId);
            return (AbstractMsgHis) builder.orderBy("MSG_ID", false).queryForFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public LongSparseArray getNoticeMsg(List messagers) {
        return getNoticeMsgArrays(messagers);
    }

    /**
     * 需要通知的消息：别人发来的、未读的、非免打扰的，每个会话取最新一条
     */
    @Override
    public LongSparseArray getNoticeMsgArrays(List messagers) {
        List<AbstractMsgHis> notice = new ArrayList<>();
        if (messagers != null) {
            for (Object object : messagers) {
                if (!(object instanceof AbstractMsgHis)) {
                    continue;
                }
                if (needNotice((AbstractMsgHis) object)) {
                    notice.add((AbstractMsgHis) object);
                }
            }
        }
        return getConversationLastestMsg(notice);
    }

    protected boolean needNotice(AbstractMsgHis msg) {
        return !isMine(msg) && !"Y".equalsIgnoreCase(msg.isRead) && !"Y".equalsIgnoreCase(msg.isSilence);
    }

    /**
     * 系统提示类消息（撤回、通知）不计未读
     */
    @Override
    public void resetUnReadState(List<? extends AbstractMsgHis> msgs) {
        if (msgs == null) {
            return;
        }
        for (AbstractMsgHis msg : msgs) {
            if (msg != null && ("WITHDRAWAL".equalsIgnoreCase(msg.msgType) || "NOTICE".equalsIgnoreCase(msg.msgType))) {
                msg.isRead = "Y";
            }
        }
    }

    /**
     * 撤回消息：删除被撤回的原消息；别人发来的震动：手机震动提醒
     */
    @Override
    public AbstractMsgHis broadcastMessage(AbstractMsgHis msg) {
        if (msg != null && "VIBRATION".equalsIgnoreCase(msg.msgType) && !isMine(msg)) {
            MsgNoticeUtil.getInstance().msgNotice();
        }
        if (msg != null && "WITHDRAWAL".equalsIgnoreCase(msg.msgType)) {
            try {
                DbOperationUtils.deleteWithRawalMsgHis(msg);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

    @Override
    public String getNotifyContent(AbstractMsgHis msg) {
        if (msg == null) {
            return "";
        }
        return msg.displayText == null ? "" : msg.displayText;
    }

    /**
     * 会话中别人发来的未读消息数
     */
    @Override
    public long getUnReadCount(long toId) {
        if (toId == 0 || BaseApp.getInstance().getDaoManager() == null) {
            return 0;
        }
        try {
            QueryBuilder builder = BaseApp.getDao(getMouduleTypeClass()).queryBuilder();
            Where where = builder.where();
            unReadWhere(where, toId);
            builder.setCountOf(true);
            return builder.countOf();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 未读条件：对方发给我且未读
     */
    protected void unReadWhere(Where where, long contactId) throws java.sql.SQLException {
        where.eq("FROM_ID", contactId).and().eq("TO_ID", BaseApp.getCurrentUserId()).and().eq("IS_READ", "N");
    }
}
