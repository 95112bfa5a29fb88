/*
 * Turns the shared price-entry screen into a WeChat points withdrawal. On create it shows the
 * cached balance and requests a fresh one. As the user types, a hint shows the points and that
 * amount divided by chargeScale. Confirming an amount checks it against chargeScale and the loaded
 * balance, then starts WeChat authorization. The SendAuth reply arrives through the event bus and
 * its code is sent to bind the account; a successful bind then triggers the withdrawal request, so
 * these steps must happen in that order.
 */
package com.dorlaria.wallet.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.request.EntityBuilder;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.AlertUtils;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.DecimalUtils;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.wallet.WalletConstants;
import com.dorlaria.wallet.activitys.base.PriceInputWithChargeActivity;
import com.dorlaria.wallet.utils.WeChatPayWrapper;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithDrawActivity extends PriceInputWithChargeActivity  {



    /**
     * Created in onCreate; authLogin uses it to open WeChat authorization.
     */
    private WeChatPayWrapper wrapper;
    private TextView mWeChatAlertTv;

    /**
     * Stays 0 until a balance reply parses, and while it is 0 authLogin refuses to withdraw.
     */
    private double availableAmount;
    /**
     * Set only after the minimum check passes; withdraw sends this value.
     */
    private double needWithdrawPrice;

    Controller controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the field is already set while the parent's setup
        // runs.
        controller = new Controller();
        super.onCreate(savedInstanceState);
        // Digits only, with no decimal or sign flag.
        mInputedPrice.setInputType(InputType.TYPE_CLASS_NUMBER);
        initWithdrawView();
        // The last cached balance, defaulting to "0", fills both balance labels until the fresh
        // reply reaches getBalanceSuccess1.
        String point = SharedPreferencesUtils.getString(WalletConstants.getSpPrice(), "0");
        Controller old = new Controller();
        old.setPoint(point, point);
        old.queryPoint();
        wrapper = new WeChatPayWrapper(this);
        // An empty string shows the empty-input hint before anything is typed.
        computeAndSetAlertContent("");
        mInputedPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit recomputes the hint from the whole current text.
                computeAndSetAlertContent(editable.toString());
            }
        });
    }

    @Override
    public void findViews() {
        super.findViews();
        mWeChatAlertTv = (TextView) findViewById(R.id.txt_alert_wechat);
        mWeChatAlertTv.setVisibility(View.VISIBLE);
        final TextView tvSymbol = (TextView) findViewById(R.id.txt_symbol);
        // The currency symbol is blanked and hidden, since amounts here are points.
        tvSymbol.setText("");
        tvSymbol.setVisibility(View.INVISIBLE);
    }

    public void initWithdrawView() {
        mCompleteTv.setText(R.string.withdraw);
        mNumberAlertTv.setText(R.string.withdraw_ammount);
        mAlertLeftTv.setText(R.string.all_unit);
        mAlertLeft2Tv.setVisibility(View.VISIBLE);
        mAlertLeft2Tv.setText(R.string.can_withdraw_unit);
        mAlertRight2Tv.setVisibility(View.VISIBLE);
        mPlaceHolderIv.setVisibility(View.GONE);
        mPlaceHolder2Iv.setVisibility(View.VISIBLE);
    }

    /*
    *计算提现金额
    * 显示统计信息
    *
    * */
    public void computeAndSetAlertContent(String input) {
        // A parse failure is caught and logged, leaving the previous hint on screen.
        try {
            if (input.length() <= 0) {
                String text = getString(R.string.alert_wechat_point_null);
                mWeChatAlertTv.setText(text);
                return;
            }
            double point = Double.parseDouble(input);
            // Example: with input 500 and a chargeScale of 100, the hint shows 500 points and 5.
            double rmb = point / chargeScale;
            String text = getString(R.string.alert_wechat_point,DecimalUtils.parsePrice(point), DecimalUtils.parsePrice(rmb));
            mWeChatAlertTv.setText(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPriceInputComplete(double price) {
        // Amounts below one chargeScale unit get a dialog and stop here; with chargeScale 100, 99
        // is refused and 100 passes on.
        if(price < this.chargeScale){
            AlertUtils.alertDialogWithConfirm(this, "最少提现" + DecimalUtils.parsePrice(this.chargeScale)+ getString(R.string.base_unit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            return;
        }
        needWithdrawPrice = price;
        authLogin();
    }

    @Override
    protected void registerRequestHandler() {
        super.registerRequestHandler();
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_WCHATDIRECTWITHDRAW, "withdrawSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_WCHATDIRECTWITHDRAW, "withdrawFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "getBalanceSuccess1");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "getBalanceFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_ACCOUNTBINDWCHAT, "bindWeChatSuccess");
        // A failed bind request shares getBalanceFail, which hides the mask and reports network
        // errors.
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_ACCOUNTBINDWCHAT, "getBalanceFail");
    }

    /*
    *接收微信授权结果
    *
    *
    * */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSend(BaseResp baseResp) {
        // The bus also carries other WeChat responses; only authorization replies go further.
        if (!(baseResp instanceof SendAuth.Resp))
            return;
        SendAuth.Resp resp = (SendAuth.Resp) baseResp;
        // The mask from authLogin is hidden for every outcome; bindWeChat shows a new one on
        // success.
        hideMask();
        String errMsg = "";
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED://认证拒绝
                errMsg = "errcode_deny";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT : //不支持的错误
                errMsg = "errcode_unsupported";
                break;
            // A user cancel returns quietly, with no toast.
            case BaseResp.ErrCode.ERR_USER_CANCEL : //用户取消
                return;
            case BaseResp.ErrCode.ERR_OK:
                // The one-time code is sent to bind the account; the withdrawal itself waits for
                // the bind reply.
                bindWeChat(resp.code);
                return;
            default:
                errMsg = "errcode_unknown";
                break;
        }
        Toast.makeText(this,"微信验证异常," + errMsg ,Toast.LENGTH_SHORT).show();
    }

    /*
    * 提现
    */

    public void authLogin() {
        // A balance of 0 or less, including one that never loaded, blocks the withdrawal with a
        // toast.
        if(availableAmount <= 0){
            Toast.makeText(this,"积分余额加载失败,请稍后再试！",Toast.LENGTH_SHORT).show();
            return;
        }
        // Asking for more than the balance opens the insufficient dialog.
        if (needWithdrawPrice <= availableAmount) {
            showMask();
             wrapper.authLogin();
        } else { //余额不足
            // The balance text is always filled in here, because a balance of 0 or less already
            // returned above.
            AlertUtils.alertDialogWithConfirm(this, "提现赛元数不能大于可提现赛元" + (availableAmount > 0? DecimalUtils.parsePrice(availableAmount):""), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //不做任何处理
                }
            });
        }
    }

    public void bindWeChat(String code) {
        showMask();
        BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_ACCOUNTBINDWCHAT, "code", code,"userId",BaseApp.getCurrentUserId());
    }

    public void withdraw() {
        showMask();
        // The amount is wrapped by EntityBuilder.buildWithdrawRequest and sent with the user id.
        BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_WCHATDIRECTWITHDRAW, "userId", BaseApp.getCurrentUserId(),
                "withdraw", EntityBuilder.buildWithdrawRequest(needWithdrawPrice));
    }

    public void withdrawSuccess(HashMap<String, Object> data) {
        hideMask();
        // A failed reply shows its errMsg, with the FAIL--NOTENOUGH marker swapped for a readable
        // prefix; a missing or empty message shows nothing.
        if (!CheckUtils.checkResponseIsSuccess(data)) {
            Object errMsgObj = data.get("errMsg");
            if (errMsgObj != null && !TextUtils.isEmpty(errMsgObj.toString())) {
                String errMsg = errMsgObj.toString();
                if(errMsg.contains("FAIL--NOTENOUGH")){
                    errMsg = errMsg.replace("FAIL--NOTENOUGH","微信提现");
                }
                Toast.makeText(this,errMsg,Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // Confirming the success dialog finishes the screen.
        if (CheckUtils.checkRspIsSuccessAndHandleFail(this, data, R.string.alert_withdraw_fail, false)) {
            AlertUtils.alertDialogWithConfirm(this, "提现成功!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    public void withdrawFail(RequestErrorEvent event) {
        hideMask();
        RequestNetChecker.checkIsNetError(this, event);
    }

    public void getBalanceSuccess1(HashMap<String, Object> data) {
        if (CheckUtils.checkRspIsSuccessAndHandleFail(this, data, R.string.error_alert_getuserbalance)) {
            // The raw value is cached as text, so the next open starts from it before the fresh
            // query returns.
            String point = data.get("availableAmount").toString();
            SharedPreferencesUtils.setString(WalletConstants.getSpPrice(), point);
            try {
                // A value that fails to parse is logged and leaves availableAmount and the labels
                // unchanged.
                availableAmount = Double.parseDouble(point);
                if(controller != null){
                    controller.setPoint(DecimalUtils.parsePrice(availableAmount),DecimalUtils.parsePrice(availableAmount));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getBalanceFail(RequestErrorEvent event) {
        hideMask();
        RequestNetChecker.checkIsNetError(this, event);
    }

    public void bindWeChatSuccess(HashMap<String, Object> data) {
        hideMask();
        if (CheckUtils.checkRspIsSuccessAndHandleFail(this, data, R.string.error_bind_wechat)) {
            withdraw();
        }
    }

    private class Controller{
        /**
         * The first argument goes to the right-hand alert label and the second to the second
         * right-hand alert label; callers here pass the same value to both.
         */
        public void setPoint(String availableText,String availableAmount_textAmount){
            mAlertRightTv.setText(availableText);
            mAlertRight2Tv.setText(availableAmount_textAmount);
        }
        public void queryPoint() {
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "userId", BaseApp.getCurrentUserId());
        }
    }
}
