package com.dorlaria.chat.bean;

import com.dorlaria.beans.gen.AbstractMsgHis;

/**
 * 描述：消息发送结果（"S" 成功 / "E" 失败）;
 */
public class MsgCallBackEvent {
    private String callBackResult;
    private String msgType;
    private String msg;
    private AbstractMsgHis msgHis;

    public MsgCallBackEvent(String callBackResult, String msgType, String msg, AbstractMsgHis msgHis) {
        this.callBackResult = callBackResult;
        this.msgType = msgType;
        this.msg = msg;
        this.msgHis = msgHis;
    }

    public String getCallBackResult() {
        return callBackResult;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsg() {
        return msg;
    }

    public AbstractMsgHis getMsgHis() {
        return msgHis;
    }
}
