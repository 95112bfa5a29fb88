package com.dorlaria.widget;

/**
 * 弹出菜单Item类
 */
public class PopupActionItem {
    /**
     * Plain holder for one popup menu entry; fields are set directly.
     */
    public String actionTitle; // 菜单名称
    public int actionId; // 菜单ID
    public int iconRes; // 菜单左侧Icon
}
