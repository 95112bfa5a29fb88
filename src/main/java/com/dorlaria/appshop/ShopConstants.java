package com.dorlaria.appshop;

import com.dorlaria.mine.ActionConstans;

/**
 * 应用市场常量
 */
public class ShopConstants {

    /**
     * 打开应用市场列表的隐式 Action(包名 + ".shop.applist"), 在应用启动时由 ActionConstans.initAction 生成。
     */
    public static String SHOP_ACTION_CODE = ActionConstans.ACTION_APPLIST;
}
