/*
 * Checks whether a given activity is on top of the most recent task, using
 * ActivityManager.getRunningTasks(1). The two checks compare in different forms: one against the
 * whole ComponentName string, the other against package and class name separately.
 */
package com.dorlaria.meeting.util;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class ActivityManagerUtil {

    /**
     * activityName must match ComponentName.toString(), which has the form
     * ComponentInfo{package/class}, so a bare class name never matches. Returns false when no task
     * is reported.
     */
    public static boolean isTopActivy(Context context, String activityName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        String cmpName = null;
        if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
            cmpName = runningTaskInfos.get(0).topActivity.toString();
            Log.e("cmpname", "cmpname:" + activityName);
        }
        if (cmpName == null)
            return false;
        return cmpName.equals(activityName);
    }

    public static boolean isClsRunning(String clsClsName,Context context){
        String pkgName = getAppPkName(context);
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(android.content.Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> lists = activityManager.getRunningTasks(1);
        // Only the newest task is asked for; an empty list counts as not running.
        ActivityManager.RunningTaskInfo taskInfo = lists.isEmpty() ? null : lists.get(0);
        if(taskInfo != null) {
            // Both this app's package and the class name must match, so an activity of another app
            // with the same class name gives false.
            if(TextUtils.equals(taskInfo.topActivity.getPackageName(),pkgName) && TextUtils.equals(taskInfo.topActivity.getClassName(), clsClsName)) {
                return true;
            }else {
                return false;
            }
        }
        return false;
    }

    private static String getAppPkName(Context context) {
        try {
            return context.getPackageName();
        }catch (Exception e){
            return null;
        }
    }

}
