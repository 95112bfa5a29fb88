/*
 * Holds the settings of one menu action as public fields; showAsAction defaults to MenuItem's
 * collapse-action-view flag.
 */
package com.dorlaria.appshop;

import android.view.MenuItem;

public class H5Action {
    public int id;
    public String callback;
    public boolean enabled;
    public boolean checkable;
    public boolean checked;
    public String title;
    public String icon;
    public String disableIcon;
    public boolean visible;
    public int showAsAction = MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW;
}
