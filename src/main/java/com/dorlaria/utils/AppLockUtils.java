/*
 * Decides when to show the gesture unlock screen after the app returns from the background. The
 * onStop hook records through isRunningForeground whether the app is still in the foreground, and
 * the onRestart hook, if a logged-in user has a gesture lock, opens GestureUnLockActivity when the
 * recorded state says the app had left the foreground. The two static flags carry that state
 * between the calls, so they must run in stop-then-restart order.
 */
package com.dorlaria.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dorlaria.app.BaseApp;
import com.dorlaria.mine.GestureUnLockActivity;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 锁定手势等通用工具类
 */
public class AppLockUtils {

    public static boolean isNeedLockApp = true; //标识是否需要每次重新启动APP都需要手势密码登录，当应用被系统杀死那么会满足该条件，其他情况不会满足
    public static boolean isCurrentRunningForeground = true; //标识当前应用是否处于前台

    public static void isRunningForegroun4OnStop(Context context) { //只要应用不是被系统杀死就会进入该方法
        // Samples only while isNeedLockApp is true; otherwise the previous value is kept.
        if(isNeedLockApp) isCurrentRunningForeground = isRunningForeground(context);
    }

    public static boolean isRunningForegroun4OnRestart(Context context) { //只要应用不是被系统杀死的时候启动就会进入该方法
        isNeedLockApp = true;
        if(BaseApp.getInstance().getCurrentUser() != null && GestureLockUtil.getInstance().isLocked(BaseApp.getInstance().getCurrentUser().userCode)) {
            // Setting the flag back before starting the activity means a second restart with no
            // stop in between will not open the unlock screen again.
            if(!isCurrentRunningForeground) {
                isCurrentRunningForeground = true;
                Intent intent = new Intent(context, GestureUnLockActivity.class);
                context.startActivity(intent);
            }
        }
        // True only when the app was recorded as backgrounded but no unlock screen opened, for
        // example with no user or no lock; after opening it, false.
        return !isCurrentRunningForeground;
    }

    /**
     * 监测当前的应用是否处于前台
     */
    @SuppressWarnings("deprecation")
    public static boolean isRunningForeground(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Field processStateField = null;
            try {
                // processState is read by reflection; if the lookup fails the field stays null and
                // getInt below throws, which is caught.
                processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (Exception e) {
            }
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();

            if (processes != null) {
                ActivityManager.RunningAppProcessInfo foregroundProcess = null;

                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        int state = 0;
                        boolean stateRead = false;
                        try {
                            state = processStateField.getInt(process);
                            stateRead = true;
                        } catch (Exception e) {
                        }
                        // A process of foreground importance is accepted when its processState
                        // equals 2 or could not be read; the first match wins.
                        if (!stateRead || state == 2) {
                            foregroundProcess = process;
                            break;
                        }
                    }
                }
                if (foregroundProcess != null) {
                    // An empty process name is counted as being in the foreground.
                    if(StringUtils.isNullOrEmpty(foregroundProcess.processName)) return true;
                    return foregroundProcess.processName.equalsIgnoreCase(BaseApp.getInstance().getPackageName());
                }
                return false;
            }
            return false;
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Before Lollipop the package of the top activity of the most recent task is compared
            // instead.
            List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
            String currentPackageName = list != null ? list.get(0).topActivity.getPackageName() : "";
            return BaseApp.getInstance().getPackageName().equalsIgnoreCase(currentPackageName);
        }
    }
}
