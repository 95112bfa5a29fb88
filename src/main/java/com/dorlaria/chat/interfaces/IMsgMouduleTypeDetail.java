/*
 * Describes one message module type. Name, table, class and activity getters identify the type,
 * and init takes configuration parameters. Query methods build LongSparseArray maps from message
 * lists, reset unread state, and derive notification and contact details from a single message.
 */
package com.dorlaria.chat.interfaces;

import androidx.collection.LongSparseArray;

import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.bean.ChatConfigParams;

import java.util.List;

/**
 * 描述：MouduleTypeDetail;
 */
public interface IMsgMouduleTypeDetail {

    /**description：初始化接口信息；  */
    public void init(List<ChatConfigParams> configParams);

    public String getMouduleTypeName();
    public Class getActivity();
    public String getMouduleTypeClassName();
    public String getMouduleTypeTableName();
    public Class getMouduleTypeClass();
    public AbstractMsgHis getMsgHisBeanClass();
    public String getToType();

    /**
     * Takes and returns raw types, so callers must cast the elements themselves.
     */
    public LongSparseArray getConversationLastestMsg(List messagers);
    /**
     * Unlike the other LongSparseArray queries, its input is a LongSparseArray of AbstractMsgHis
     * subtypes, not a List.
     */
    public LongSparseArray getNoticicationLastestMsg(LongSparseArray<? extends AbstractMsgHis> messagers);
    public LongSparseArray getNoticeMsg(List messagers);
    public LongSparseArray getNoticeMsgArrays(List messagers);
    /**
     * The list accepts any AbstractMsgHis subtype.
     */
    public void resetUnReadState(List<? extends AbstractMsgHis> msgs);
    public AbstractMsgHis broadcastMessage(AbstractMsgHis msg);
    public String getNotifyTitle(AbstractMsgHis msg);
    public String getNotifyContent(AbstractMsgHis msg);
    public String getContactType(AbstractMsgHis msg);
    public long getContactId(AbstractMsgHis msg);
    /**
     * Counts are returned as a long keyed by the target id.
     */
    public long getUnReadCount(long toId);
}
