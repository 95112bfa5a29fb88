/*
 * Runnable executed on the consumer's pool; it unpacks one queued item and passes it to
 * RequestCenter.dispatch.
 */
package com.dorlaria.request;

public class RequestHandle implements Runnable {

    private Object cfg; // 配置
    private Object requestFlag;


    public Object getCfg() {
        return cfg;
    }

    public void setCfg(Object cfg) {
        this.cfg = cfg;
    }

    /**
     * @return the requestFlag
     */
    public Object getRequestFlag() {
        return requestFlag;
    }

    /**
     * @param requestFlag the requestFlag to set
     */
    public void setRequestFlag(Object requestFlag) {
        this.requestFlag = requestFlag;
    }


    @Override
    public void run() {

        // An Integer item is a bare request key, sent with this handle's requestFlag and no
        // params. A RequestWrapper supplies its own key, flag and params. Any other type is
        // ignored.
        if (cfg instanceof Integer) {
            int temp = (Integer) cfg;
            RequestCenter.getInstance().dispatch(temp, requestFlag, null);
        } else if (cfg instanceof RequestWrapper) {
            RequestWrapper wrapper = (RequestWrapper) cfg;
            RequestCenter.getInstance().dispatch(wrapper.requestKey, wrapper.requestFlag, wrapper.params);
        }
    }

}
