/*
 * Stand-in for WeChat (the WeChat app that the OpenSDK hands requests to; this host has none).
 * WeChat Pay is billing: it answers unpaid. WeChat sign-in (binding the account before a withdrawal) is a
 * sign-in service: it answers signed in, with a code. Answers come back the way WeChat gives them: to
 * <package>.wxapi.WXPayEntryActivity / WXEntryActivity, read there by the OpenSDK's handleIntent.
 */
package com.dorlaria.wallet.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONObject;

public class WeChatPayWrapper {

    /** 微信开放平台应用 AppID */
    public static String WX_APP_ID = "wx-stand-in";

    private Activity activity;

    public WeChatPayWrapper(Activity activity) {
        this.activity = activity;
    }

    /** 微信支付: 未支付 */
    public void payWechat(JSONObject orderParams) {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        resp.errStr = "unpaid";
        resp.prepayId = orderParams.optString("prepayid");
        answer(resp, ConstantsAPI.COMMAND_PAY_BY_WX, "WXPayEntryActivity");
    }

    /** 微信授权登录: 已授权, 带授权码 */
    public void authLogin() {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code" + System.nanoTime();
        resp.state = "wallet_withdraw";
        answer(resp, ConstantsAPI.COMMAND_SENDAUTH, "WXEntryActivity");
    }

    private void answer(BaseResp resp, int command, String screen) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        Intent intent = new Intent().setClassName(activity, activity.getPackageName() + ".wxapi." + screen);
        intent.putExtras(bundle);
        intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        intent.putExtra("_wxapi_command_type", command);
        intent.putExtra(ConstantsAPI.SDK_VERSION, Build.SDK_INT);
        intent.putExtra(ConstantsAPI.APP_PACKAGE, "com.tencent.mm");
        intent.putExtra(ConstantsAPI.CHECK_SUM, a.a(null, Build.SDK_INT, "com.tencent.mm"));
        activity.startActivity(intent);
    }
}
