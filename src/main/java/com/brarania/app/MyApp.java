package com.brarania.app;

import android.content.Context;

import cn.drarelin.blelib.AppManager;
import cn.drarelin.blelib.Constants;

import com.dorlaria.sie.app.VPApp;

/**
 * 试压模块的全局对象（不是 Application）：由 VPApp.getMyApp() 创建并持有，
 * 保存蓝牙管理器 manager，并设置试压仪的 GATT 服务与特征 UUID。
 */
public class MyApp {

    public AppManager manager;

    public MyApp() {
        // 试压仪在同一个服务 fff0 中提供通知特征 fff1 与写特征 fff2
        Constants.READ_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
        Constants.READ_CHARACTER = "0000fff1-0000-1000-8000-00805f9b34fb";
        Constants.WRITE_SERVICE_UUID = "0000fff0-0000-1000-8000-00805f9b34fb";
        Constants.WRITE_CHARACTER = "0000fff2-0000-1000-8000-00805f9b34fb";
        manager = new AppManager(getmInstance());
    }

    /**
     * VPApp 持有的同一个对象
     */
    public static MyApp getInstance() {
        return VPApp.getInstance().getMyApp();
    }

    public static Context getmInstance() {
        return VPApp.getInstance().getApplicationContext();
    }
}
