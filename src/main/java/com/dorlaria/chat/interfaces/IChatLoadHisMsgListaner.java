/*
 * Callback contract for finished history loads. Each method receives the AbstractMsgHis list from
 * one kind of load: at-messages, unread, history, new or appointed messages.
 */
package com.dorlaria.chat.interfaces;

import com.dorlaria.beans.gen.AbstractMsgHis;

import java.util.List;

/**
 * 描述：ChatLoadHisMsgListaner;
 */
public interface IChatLoadHisMsgListaner {
    public void onLoadAtMsgFinish(List<AbstractMsgHis> atArray);
    public void onLoadUnreadwMsgFinish(List<AbstractMsgHis> unReadArray);
    public void onLoadHisMsgFinish(List<AbstractMsgHis> hisArray);
    public void onLoadNewMsgFinish(List<AbstractMsgHis> newArray);
    /**
     * Takes the same list type as onLoadNewMsgFinish; only the method called tells the two loads
     * apart.
     */
    public void onLoadAppointedMsgFinish(List<AbstractMsgHis> newArray);
}
