/*
 * Carries a failed request's code, flag, parameters, server message and exception to EventBus
 * subscribers.
 */
package com.dorlaria.request;

import java.util.HashMap;

/**
 * <p>Description : msgNotification->请求通知事件</p>
 */

public class RequestErrorEvent {
    public int what;
    public Object requestFlag;
    public String errMsg;//服务器返回的错误消息
    public HashMap<String, Object> parameters;///请求附加参数
    public Object exception;
}
