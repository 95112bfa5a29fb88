package com.dorlaria.widget;

import android.app.Activity;
import android.view.Window;

/**
 * Colours the status bar of an activity's window.
 */
public class SystemBarTintManager {
    private final Activity activity;

    public SystemBarTintManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintResource(int res) {
        Window window = activity.getWindow();
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(res));
    }
}
