/*
 * Pairs a message-type key with the handler instance created for it, as one entry in
 * CircleMsgTypeManager's registry.
 */
package com.dorlaria.circle.manager;

import com.dorlaria.circle.interfaces.ICircleItemDetail;

class ViewConfigItem {


    /**
     * Created once per registration and reused by every lookup, so any state it keeps lasts across
     * bind calls.
     */
    protected ICircleItemDetail cacheItem;
    protected String msgType;

    /**
     * 获取
     *
     * @return cacheItem
     */
    public ICircleItemDetail getCacheItem() {
        return cacheItem;
    }

    /**
     * 设置
     *
     * @param cacheItem
     */
    public void setCacheItem(ICircleItemDetail cacheItem) {
        this.cacheItem = cacheItem;
    }

    /**
     * 获取
     *
     * @return msgType
     */
    public String getMsgType() {
        return msgType;
    }

    /**
     * 设置
     *
     * @param msgType
     */
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

}
