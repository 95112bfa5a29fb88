package com.dorlaria.wallet.utils;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付、微信授权登录
 * 结果由 <包名>.wxapi.WXPayEntryActivity / WXEntryActivity 通过 EventBus 发出:
 * 支付结果为 JSON 字符串 {payType, payResult}, payResult "0" 为支付成功; 授权结果为 SendAuth.Resp。
 * 无法调起微信时同样发出失败结果, 即视为未支付 / 未授权。
 */
public class WeChatPayWrapper {

    /**
     * 微信开放平台应用 AppID, 需替换为正式值
     */
    public static String WX_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String PAY_TYPE_WECHAT = "WECHAT";

    private Activity activity;
    private IWXAPI api;

    public WeChatPayWrapper(Activity activity) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, WX_APP_ID, true);
        api.registerApp(WX_APP_ID);
    }

    /**
     * 按服务端下单返回的参数调起微信支付
     */
    public void payWechat(JSONObject orderParams) {
        PayReq req = new PayReq();
        req.appId = orderParams.optString("appid", WX_APP_ID);
        req.partnerId = orderParams.optString("partnerid");
        req.prepayId = orderParams.optString("prepayid");
        req.nonceStr = orderParams.optString("noncestr");
        req.timeStamp = orderParams.optString("timestamp");
        req.packageValue = orderParams.optString("package", "Sign=WXPay");
        req.sign = orderParams.optString("sign");
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            Toast.makeText(activity, "无法调起微信支付", Toast.LENGTH_SHORT).show();
            postPayResult(BaseResp.ErrCode.ERR_COMM);
        }
    }

    /**
     * 微信授权登录(提现绑定微信用)
     */
    public void authLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wallet_withdraw";
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = BaseResp.ErrCode.ERR_UNSUPPORT;
            EventBus.getDefault().post(resp);
        }
    }

    /**
     * 发出支付结果: errCode 0 成功, -1 失败, -2 用户取消
     */
    public static void postPayResult(int errCode) {
        JSONObject result = new JSONObject();
        try {
            result.put("payType", PAY_TYPE_WECHAT);
            result.put("payResult", String.valueOf(errCode));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(result.toString());
    }
}
