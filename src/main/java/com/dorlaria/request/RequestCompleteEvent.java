/*
 * Carries a finished request's code, flag, parameters and typed response to EventBus subscribers.
 */
package com.dorlaria.request;

import java.util.HashMap;

/**
 * <p>Description : msgNotification->请求成功通知.</p>
 */

public class RequestCompleteEvent<T> {
    public int what;
    public Object requestFlag;
    public HashMap<String, Object> requestParams;///请求附加参数
    public T response;
}
