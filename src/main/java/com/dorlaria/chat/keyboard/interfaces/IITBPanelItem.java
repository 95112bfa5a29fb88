/*
 * Contract for a toolbar panel built from ITBViewConfigItem entries: initView sets it up from the
 * list and a view, toggleFuncView switches modes by index, and addItem handles a single entry.
 */
package com.dorlaria.chat.keyboard.interfaces;

import android.view.View;

import com.dorlaria.chat.keyboard.bean.ITBViewConfigItem;

import java.util.List;

/**
 * 描述：IITBPanelItem;
 */
public interface IITBPanelItem {
    /**
     * description：初始化 View ;
     */
    public void initView(List<ITBViewConfigItem> itbViewConfigItemList, View view);

    /**
     * description：切换 普通表情模式与置顶功能模式 ;
     */
    public void toggleFuncView(int showIndex, boolean toggleToTop, View view);

    /**
     * description：置顶功能模式下点击的 item ( 新增、收藏、名片 )
     */
    public void addItem(ITBViewConfigItem itbViewConfigItem, View view);

    /**
     * Switches whether the panel's views respond to clicks.
     */
    public void setViewClickable(boolean clickable);

}
