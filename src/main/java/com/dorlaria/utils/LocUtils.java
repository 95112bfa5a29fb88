/*
 * Checks which location providers are switched on, using the application's LocationManager, and
 * opens the system location settings screen.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.dorlaria.app.BaseApp;

public class LocUtils {


    //判断定位是否可用
    public static boolean isLocEnable() {
        LocationManager locationManager = (LocationManager) BaseApp.getInstance().getApplicationInstance().getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        boolean isgps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        // 判断网络定位是否开启
        boolean isnetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Returns true if either provider is on, so network-only location counts as enabled;
        // isGpsEnable checks GPS alone.
        return isgps || isnetwork;
    }

    //判断GPS是否开启
    public static boolean isGpsEnable() {
        LocationManager locationManager = (LocationManager) BaseApp.getInstance().getApplicationInstance().getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /***
     * 跳转到定位设置页面
     * @param context
     */
    public static void takeLocSetting(Context context) {
        //跳转到定位设置页面
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets a non-Activity context, such as the application, start the settings
        // screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
