package com.dorlaria.request;

import java.util.HashMap;

/**
 * <p>Description : IReuqestDispater->请求分派器.</p>
 */
public interface IReuqestDispater {
    /**
     *
     * @param requestFlag
     * @param requestId
     * @param params 入参按(key,value)的方式传递   如 params:"leadId",123,"tracKName","test"
     */
    void sendRequest(Object requestFlag, int requestId, Object... params);
    /**
     * Same as the flagged overload, with a null requestFlag.
     */
    void sendRequest(int requestKey, Object... params);
    public void sendRequest(int requestKey, Object requestFlag, HashMap<String, Object> params);
}
