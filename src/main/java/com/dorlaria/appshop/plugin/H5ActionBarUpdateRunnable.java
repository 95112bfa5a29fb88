/*
 * Applies one title or visibility change to an H5ActionContext. operatorName is matched
 * case-insensitively against H5ActionPlugin's action constants, and unknown names change nothing;
 * callers set the fields and post the runnable to the UI thread.
 */
package com.dorlaria.appshop.plugin;

import com.dorlaria.appshop.H5ActionContext;

// 在UI线程更新标题栏、工具栏、标签栏和菜单
public class H5ActionBarUpdateRunnable implements Runnable {
    public H5ActionContext ctx;
    public String title;
    public String operatorName;
    public boolean visible;

    @Override
    public void run() {
        if (H5ActionPlugin.BROWSER_ACTION_SET_BROWSER_TITLE.equalsIgnoreCase(operatorName)) {
            ctx.setActionBarTitle(title);
        } else if (H5ActionPlugin.BROWSER_ACTION_SHOW_ACTION_BAR.equalsIgnoreCase(operatorName)) {
            ctx.setActionBarVisible(visible);
        } else if (H5ActionPlugin.BROWSER_ACTION_SHOW_TAB.equalsIgnoreCase(operatorName)) {
            ctx.setTabVisible(visible);
        } else if (H5ActionPlugin.BROWSER_ACTION_SHOW_MENU.equalsIgnoreCase(operatorName)) {
            ctx.setMenuVisible(visible);
        }
        // Clearing ctx after the update drops the activity reference, so each instance serves a
        // single run.
        ctx = null;
    }
}
