/*
 * Plain IITBConfigItem holder that links an int key to an inflated View and the IITBViewItemDetail
 * behind it.
 */
package com.dorlaria.chat.keyboard.bean;

import android.view.View;

import com.dorlaria.chat.keyboard.interfaces.IITBConfigItem;
import com.dorlaria.chat.keyboard.interfaces.IITBViewItemDetail;

/**
 * 描述：ITBViewConfigItem;
 */
public class ITBViewConfigItem implements IITBConfigItem {
    /**
     * This key is an int, unlike the String type used by ITBAppViewConfigItem.
     */
    protected int key;
    /**
     * Holds the view built for this item; nothing here creates or inflates it.
     */
    protected View layout;
    /**
     * Holds the detail object that backs this item's layout.
     */
    protected IITBViewItemDetail cacheItem;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public View getLayout() {
        return layout;
    }

    public void setLayout(View layout) {
        this.layout = layout;
    }


    public IITBViewItemDetail getCacheItem() {
        return cacheItem;
    }

    public void setCacheItem(IITBViewItemDetail cacheItem) {
        this.cacheItem = cacheItem;
    }
}
