/*
 * Queue item for one request: its key, an opaque flag handed on to the executor, and its parameter
 * map, which stays null when no parameters were given.
 */
package com.dorlaria.request;

import java.util.HashMap;

/**
 * <p>Description : RequestWrapper.</p>
 */
public class RequestWrapper implements Comparable {
    public int requestKey;
    public Object requestFlag;
    public HashMap<String, Object> params;

    public int getRequestKey() {
        return requestKey;
    }

    public void setRequestKey(int requestKey) {
        this.requestKey = requestKey;
    }

    public Object getRequestFlag() {
        return requestFlag;
    }

    public void setRequestFlag(Object requestFlag) {
        this.requestFlag = requestFlag;
    }

    public HashMap<String, Object> getParams() {
        return params;
    }

    public void setParams(HashMap<String, Object> params) {
        this.params = params;
    }


    @Override
    public int compareTo(Object o) {
        // All wrappers compare equal, so the PriorityBlockingQueue applies no priority between
        // them, and its order among equal elements is not specified.
        return 0;
    }
}
