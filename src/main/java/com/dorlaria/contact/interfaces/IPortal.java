/*
 * Contract a host screen implements so that portlets can register their own toolbar menu sets and
 * choose the active set. Through it a portlet can also update the title, unread-count badges and a
 * network message. getPortletMenuItem and each setMenuItem method find an item by a portlet id
 * together with a menu id.
 */
package com.dorlaria.contact.interfaces;

import android.view.MenuItem;

import com.dorlaria.contact.fragment.BaseMainFragment;

import java.util.List;

public interface IPortal {
    public void registerPortletMenus(String portletId, List<PortalMenuItem> menuItems, boolean isDefault);

    public void setCurrentPortletMenu(String portletId);

    public void showUnreadMsgCount(final BaseMainFragment mainFragment, final int unReadCount);

    public void showTitle(final String title);

    public void isShowNetWorkAppMsg(final boolean isShow);

    public MenuItem getPortletMenuItem(String portletId, int menuId);

    public void setMenuItemChecked(String portletId, int menuId, boolean isChecked);

    public void setMenuItemIconRes(String portletId, int menuId, int iconRes);

    public void setMenuItemTitle(String portletId, int menuId, String title);

    public void setMenuItemCheckable(String portletId, int menuId, boolean checkable);

    public void setMenuItemEnable(String portletId, int menuId, boolean enable);

    public void setMenuItemVisible(String portletId, int menuId, boolean visible);
}
