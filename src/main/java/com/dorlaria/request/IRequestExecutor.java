package com.dorlaria.request;

import java.util.HashMap;

/**
 * <p>Description  : IRequestExecutor->请求执行者.</p>
 */
public interface IRequestExecutor {
    /**
     * 此方法不能有UI操作，统一返回操作结果到主线程再操作。
     */
    boolean executor(int requestId, Object requestFlag, HashMap<String,Object> params);
}
