/*
 * Declares what a host screen must offer for controlling its action bar title and visibility, its
 * list of H5Action entries, and the visibility of its menu window and tabs. Most changes to
 * actions come in pairs: one overload takes a single action or an action id with a value, and the
 * other takes a list of H5Action objects.
 */
package com.dorlaria.appshop;

import java.util.List;

public interface H5ActionContext {
     List<H5Action> getActions();
     void setActionBarTitle(String title);
     void setActionBarVisible(boolean visible);

     void appendAction(H5Action action);
     void appendAction(List<H5Action> actions);

     void removeActions(int actionId);
     void removeActions(List<H5Action> actionIds);
     void updateAction(H5Action action);
     void updateAction(List<H5Action> actions);
     void updateTitle(int id, String newTitle);
     void updateTitle(List<H5Action> actions);
     void updateCallback(int actionId, String callback);
     void updateCallback(List<H5Action> actions);
     void setActionVisible(int actionId, boolean visible);
     void setActionVisible(List<H5Action> actions);
     void setActionEnable(int actionId, boolean enable);
     void setActionEnable(List<H5Action> actions);
     void setActionChecked(int actionId, boolean checked);
     void setActionChecked(List<H5Action> actions);
     void setActionIcon(int id ,String icon);
     void setActionIcon(List<H5Action> actions);

     void resetActions(List<H5Action> actions);

     void anchorActions(int actionId, boolean append);
     void anchorActions(List<H5Action> actions);

     // 菜单窗口是否显示
     void setMenuVisible(boolean visible);
     // tab是否显示
     void setTabVisible(boolean visible);
     H5Action getActionById(int actionId);


}
