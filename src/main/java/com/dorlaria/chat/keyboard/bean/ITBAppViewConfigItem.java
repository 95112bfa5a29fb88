/*
 * Plain holder linking a type string to an IITBAppDetail instance and its ITBAppBean.
 */
package com.dorlaria.chat.keyboard.bean;

import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;

/**
 * 描述：ITBAppViewConfigItem;
 */
public class ITBAppViewConfigItem {
    /**
     * The fields are protected, so subclasses in this package can set them directly without the
     * setters.
     */
    protected String type;
    /**
     * Holds the IITBAppDetail instance kept for this item's type.
     */
    protected IITBAppDetail cacheItem;
    protected ITBAppBean appBean;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public IITBAppDetail getCacheItem() {
        return cacheItem;
    }

    public void setCacheItem(IITBAppDetail cacheItem) {
        this.cacheItem = cacheItem;
    }

    public ITBAppBean getAppBean() {
        return appBean;
    }

    public void setAppBean(ITBAppBean appBean) {
        this.appBean = appBean;
    }
}
