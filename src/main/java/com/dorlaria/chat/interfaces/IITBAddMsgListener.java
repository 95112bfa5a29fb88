/*
 * Contract for creating, updating and uploading chat messages; each create call returns the
 * resulting AbstractMsgHis.
 */
package com.dorlaria.chat.interfaces;

import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;

/**
 * 描述：ITBAddMsgListener;
 */
public interface IITBAddMsgListener {
    public AbstractMsgHis sendMsgListener(long fromId, long toId, String fromType, String toType, long timeTick, long groupId, String type, String content);
    /**
     * Takes the same fields as sendMsgListener plus a leading localId string.
     */
    public AbstractMsgHis sendLocalMsgListener(String localId,long fromId,long toId,String fromType,String toType,long timeTick,long groupId,String type,String content);
    public void updateMsgListener(AbstractMsgHis abstractMsgHis);
    public AbstractMsgHis uploadFile(MpPhysicalFiles file);
}
