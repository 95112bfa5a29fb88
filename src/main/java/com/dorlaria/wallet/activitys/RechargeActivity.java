/*
 * Recharge screen built on the price input base. When the user confirms an amount, recharge checks
 * it and sends a create-order request tagged WX or ALI according to alertId. On success,
 * rechargeLocal hands the returned "data" JSONObject to WeChatPayWrapper. The payment outcome
 * arrives later as a JSON string event on the main thread, and a result of "0" shows a success
 * dialog. The mask stays up from sending the order until success or failure.
 */
package com.dorlaria.wallet.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tencent.mm.sdk.platformtools.Log;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Recharge;
import com.dorlaria.beans.gen.MpRechargeHis;
import com.dorlaria.lmgift.gift.GiftChooseActivity;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.AlertUtils;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.IntentManager;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.wallet.WalletConstants;
import com.dorlaria.wallet.activitys.base.PriceInputWithChargeActivity;
import com.dorlaria.wallet.utils.WeChatPayWrapper;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:充值页面
 */
public class RechargeActivity extends PriceInputWithChargeActivity {

    public static final String TAG = "RechargeActivity";
    private MpRechargeHis curRecharge;


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initRechargeView();
    }


    public void initRechargeView() {
        // alertId is the payment channel name resource from the base, inserted into the
        // recharge_alert text.
        String intentToName = getString(alertId);
        String wechatStr = getString(R.string.recharge_alert, intentToName);
        mAlertRightTv.setText(wechatStr);
        mNumberAlertTv.setText(R.string.recharge_ammount);
        mCompleteTv.setText(R.string.recharge);
    }

    @Override
    public void onPriceInputComplete(double price) {
        recharge(price);
    }

    @Override
    protected void registerRequestHandler() {
        // Calls super so the base class's handlers stay registered alongside the order handlers.
        super.registerRequestHandler();
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_CREATERECHARGEORDER, "rechargeSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_CREATERECHARGEORDER, "requestFail");
    }


    /*
    controller
     */
    public void recharge(double price) {
        // Zero or negative amounts are dropped silently; above 2000 a toast is shown, while
        // exactly 2000 is allowed.
        if (price <= 0) {
            return;
        }

        if (price > 2000) {
            toast(getString(R.string.recharge_max_alert));
            return;
        }

        Recharge recharge = new Recharge();
        recharge.userId = BaseApp.getCurrentUserId() + "";
        // The amount is sent as the double's text, so 50 becomes "50.0".
        recharge.rechargeAmount = price + "";
        recharge.rechargeStatus = WalletConstants.WALLET_RECHARGE_STATUS_PENDING;
        // Only R.string.alipay maps to ALI; any other alertId is sent as WX.
        recharge.rechargeType = alertId == R.string.alipay ? WalletConstants.WALLET_RECHARGE_TYPE_ALI : WalletConstants.WALLET_RECHARGE_TYPE_WX;

        Log.i(TAG, "request:" + new Gson().toJson(recharge));
        BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_CREATERECHARGEORDER,
                new Object[]{"userId", BaseApp.getCurrentUserId(),
                        "recharge", recharge});

        showMask();
    }


    public void rechargeSuccess(HashMap<String, Object> response) {
        hideMask();
        if (CheckUtils.checkRspIsSuccessAndHandleFail(this, response, R.string.error_alert_getuserbalance)) {
            // The "recharge" record and the "data" payment parameters are both taken from the same
            // reply.
            rechargeLocal((MpRechargeHis) response.get("recharge"), response.get("data"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(String payResultEvent){
        JSONObject payResult;
        try {
            payResult = new JSONObject(payResultEvent);
            if(payResult.has("payType")){
                String result = "";

                if(payResult.has("payResult")){
                    result = payResult.getString("payResult");
                }

                if(payResult.has("payResultContent")){
                    payResult.getString("payResultContent");
                }

                // Only the result "0" counts as success; any other result, or a missing payResult
                // (left as ""), does nothing.
                if("0".equals(result)){
                    AlertUtils.alertDialogWithConfirm(this, getString(R.string.alert_point_recharge_success),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // If GiftChooseActivity.staticActivity is set, the screen only
                                    // finishes; otherwise it opens the point balance screen first
                                    // and then finishes.
                                    if (GiftChooseActivity.staticActivity != null) {
                                        finish();
                                    } else {
                                        IntentManager.GiftManager.intentToPointBalance(RechargeActivity.this);
                                        finish();
                                    }
                                }
                            });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void requestFail(RequestErrorEvent errorEvent) {
        hideMask();
        RequestNetChecker.checkIsNetError(this, errorEvent);
    }

    public void rechargeLocal(MpRechargeHis recharge, Object response) {
        // Payment starts only for JSONObject data; null or any other type is shown raw in a toast.
        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;
            new WeChatPayWrapper(this).payWechat(json);
            // Remembers the order whose payment was just started.
            this.curRecharge = recharge;
        } else {
            Toast.makeText(this, "数据异常:" + (response == null ? "null" : response.toString()), Toast.LENGTH_SHORT).show();
        }
    }
}
