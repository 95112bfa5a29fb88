package com.chinasie.vchatplus.project016.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.chinasie.vchatplus.project016.R;
import com.dorlaria.wallet.utils.WeChatPayWrapper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付结果回调页: 微信按 <包名>.wxapi.WXPayEntryActivity 回调, 结果以 JSON 字符串 {payType, payResult}
 * 转发给充值页("0" 为支付成功), 未支付时提示后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WeChatPayWrapper.WX_APP_ID);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, R.string.wechat_pay_unpaid, Toast.LENGTH_SHORT).show();
        }
        JSONObject result = new JSONObject();
        try {
            result.put("payType", "WECHAT");
            result.put("payResult", String.valueOf(resp.errCode));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(result.toString());
        finish();
    }
}
