/*
 * Application subclass that sets shared framework statics before and after the base class starts.
 * These cover the database version, request handler registration, the image compression flag,
 * service hosts, crash reporting, the LoginUtil session flag and file logging. For the base
 * framework it also exposes a static instance, a lazily created MyApp and a fresh DZAppLauncher.
 */
package com.dorlaria.sie.app;

import android.content.Context;

import com.chinasie.vchatplus.project016.R;
import com.brarania.app.MyApp;
import com.tencent.bugly.crashreport.CrashReport;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.db.DAOHelper;
import com.dorlaria.request.RequestCenter;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.sie.utils.DZAppLauncher;
import com.dorlaria.sie.utils.LogToFileUtils;
import com.dorlaria.sie.utils.LoginUtil;
import com.dorlaria.utils.AppConstants;
import com.dorlaria.utils.StringUtils;

public class VPApp extends BaseApp {

    private static MyApp myApp;
    public static String KEY_BUGLY = "YOUR_BUGLY_KEY";
    public static boolean isOpenBugly = true;

    @Override
    public void onCreate() {
        // This is assigned before super.onCreate, so the value is already in place when the base
        // class initialises.
        DAOHelper.DATABASE_VERSION = 5;
        // A failure to register request handlers is only printed, and startup continues.
        try {
            // 若需要自定义请求类 则需注册Handler 在此做初始化
            RequestCenter.getInstance().registerReuqstHandler(VPApp.this, R.xml.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mInstance is set before super.onCreate, so getInstance and getApplicationInstance
        // already return this object while the base class initialises.
        mInstance = this;
        super.onCreate();
        AppConstants.IS_COMPRESS_IMG = false;
        //设置服务地址
        UrlConstants.MP_HOST = "https://portal.example/vapp/";
        UrlConstants.MP_UPLOAD_URL = "https://portal.example/upload";
        //初始化bugly
        if (isOpenBugly && !StringUtils.isNullOrEmpty(KEY_BUGLY))
            CrashReport.initCrashReport(getApplicationContext(), KEY_BUGLY, false);
        //若需对返回结果拥有session判断权限 则需开启此开关
        LoginUtil.isOpenVSessionid = true;
        LogToFileUtils.init(this);
    }

    protected static VPApp mInstance;

    public static VPApp getInstance() {
        return mInstance;
    }

    @Override
    public Context getApplicationInstance() {
        return getInstance().getApplicationContext();
    }

    /**
     * Creates MyApp on the first call and returns the same static object afterwards.
     */
    public MyApp getMyApp() {
        if (myApp == null)
            myApp = new MyApp();
        return myApp;
    }

    @Override
    public AppLauncher getAppLauncher() {
        // A new launcher is built on each call.
        return new DZAppLauncher();
    }


}
