/*
 * Persists the largest msgId of a synced MpMsgHis batch as the "lastMessageId" preference; a null
 * or empty list leaves it unchanged.
 */
package com.dorlaria.msg;

import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.utils.SharedPreferencesUtils;

import java.util.List;

/**
 * 消息同步之后的操作
 */

public class AfterMessageSync {

    public static void handleMessage(List<MpMsgHis> mpMsgHisList) {
        if(mpMsgHisList != null && mpMsgHisList.size() > 0) {
            int size =mpMsgHisList.size();
            // Starts at 0, so ids of 0 or below never raise it; e.g. ids 7, 12, 9 store 12.
            long lastMessageId=0;
            for(int i=0;i<size;i++){
                MpMsgHis m=mpMsgHisList.get(i);
                if(m.msgId>lastMessageId){
                    lastMessageId=m.msgId;
                }
            }
            SharedPreferencesUtils.setLong("lastMessageId", lastMessageId);
        }
    }
}
