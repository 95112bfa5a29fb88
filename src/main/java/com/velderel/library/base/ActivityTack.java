package com.velderel.library.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 已打开界面的栈
 */
public class ActivityTack {

    private static final ActivityTack tack = new ActivityTack();

    private final List<Activity> activityList = new ArrayList<>();

    private ActivityTack() {
    }

    public static ActivityTack getInstanse() {
        return tack;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void removeActivity(Activity activity) {
        activityList.remove(activity);
    }
}
