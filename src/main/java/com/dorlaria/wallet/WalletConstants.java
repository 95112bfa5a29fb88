package com.dorlaria.wallet;

import com.dorlaria.app.BaseApp;

/**
 * Desc:钱包相关常量
 */
public class WalletConstants {
    public static final String WALLET_RECHARGE_TYPE_WX = "WX";  // 微信充值
    public static final String WALLET_RECHARGE_TYPE_ALI = "ALI"; // 支付宝充值

    public static final String WALLET_RECHAEGE_STATUS_COMPLETE = "COMPLETE";   // 充值完成
    public static final String WALLET_RECHAEGE_STATUS_ERROR = "ERROR";  // 充值错误
    public static final String WALLET_RECHARGE_STATUS_PENDING = "PENDING"; // 充值等待支付完成

    /**
     * The key includes the user id, so each user's cached balance gets its own preferences entry.
     * It is built on each call, so it follows the user logged in now.
     */
    public static String getSpPrice() {
        return "sp_price_" + BaseApp.getCurrentUserId(); // 用户余额
    }
}
