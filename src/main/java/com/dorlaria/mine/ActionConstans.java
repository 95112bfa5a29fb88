/*
 * Holds the intent action strings used to open screens such as login, service number lists, app
 * lists and web views. Until initAction runs, each field holds only a suffix, for example
 * ".action.LOGIN". initAction prefixes every field with the running package name, so a package
 * "com.example.app" gives "com.example.app.action.LOGIN". Callers such as the logout step in
 * ChangePwdActivity rely on the full form, so initAction must run before those actions are used.
 * Each call rebuilds every value from its literal suffix, not from the current field, so repeated
 * calls do not stack prefixes.
 */
package com.dorlaria.mine;

import com.dorlaria.app.BaseApp;

/**
 * 动作Action常量配置
 * 注意:Action 中带有package的字符串总需要将其替换成本包名
 */
public class ActionConstans {

    /**
     * 登录界面Action
     */
    public static String ACTION_LOGIN = ".action.LOGIN";

    public static String ACTION_LOGIN_USER = ".action.LOGIN_USER";

    public static String ACTION_SERVICENO = ".action.SERVICENO";

    public static String ACTION_SERVICENOLIST = ".shop.servicenolist";

    /**
     * 启动公众号列表
     */
    public static String ACTION_APPLIST = ".shop.applist";

    /**
     * 启动wenview
     */
    public static String ACTION_WEBVIEW = ".webview.view";

    /**
     * 启动cvtewenview
     */
    public static String ACTION_WEBVIEW_CVTE = ".webview.view.cvte";

    public static void initAction() {

        ACTION_LOGIN = BaseApp.getInstance().getPackageName() + ".action.LOGIN";

        ACTION_LOGIN_USER = BaseApp.getInstance().getPackageName() + ".action.LOGIN_USER";

        ACTION_SERVICENO = BaseApp.getInstance().getPackageName() + ".action.SERVICENO";

        ACTION_SERVICENOLIST = BaseApp.getInstance().getPackageName() + ".shop.servicenolist";

        ACTION_APPLIST = BaseApp.getInstance().getPackageName() + ".shop.applist";

        ACTION_WEBVIEW = BaseApp.getInstance().getPackageName() + ".webview.view";

        ACTION_WEBVIEW_CVTE = BaseApp.getInstance().getPackageName() + ".webview.view.cvte";
    }
}
