/*
 * Plain mutable description of one portlet menu entry, passed in lists to
 * IPortal.registerPortletMenus; by default it is visible, enabled, unchecked and not checkable.
 */
package com.dorlaria.contact.interfaces;

public class PortalMenuItem {
    public int menuId;
    public int iconRes;
    public String title;
    public boolean visible = true;
    public boolean enabled = true;
    public boolean checked = false;
    public boolean checkable = false;
    public boolean autoHide = false;    // 是否自动隐藏
    public boolean alwaysShow = false;  // 是否总是直接出现在主工具上, 还是放到"更多"菜单中
    public int showAsAction;

    // 点中某个菜单的,在menuItems中的id
    public int _menuId;
}
