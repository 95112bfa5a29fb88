package com.dorlaria.msg;

import java.util.List;

/**
 * 消息的接收入口
 */

public interface IPushReceiver {
    /**
     * 处理推送过来的消息信息（消息通知和消息列表）
     *
     * @param jsonDatas json 数据
     * @param msgList   消息
     * @return 是否处理成功
     */
    public boolean handlePushMsg(String jsonDatas, List msgList);
}
