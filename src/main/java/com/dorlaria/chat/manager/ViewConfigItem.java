/*
 * Pairs a message type string with a cached IChatItemDetail; a plain holder with getters and
 * setters and no further logic.
 */
package com.dorlaria.chat.manager;

import com.dorlaria.chat.interfaces.IChatItemDetail;

/**
 * View和ViewHolder配置信息类
 */
class ViewConfigItem {
    protected String msgType;
    protected IChatItemDetail cacheItem;

    public IChatItemDetail getCacheItem() {
        return cacheItem;
    }

    public void setCacheItem(IChatItemDetail cacheItem) {
        this.cacheItem = cacheItem;
    }

    public String getMsgType() {

        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
}
