/*
 * Shows the point balance in the screen laid out by BalanceAcitivity, and supplies its menu text,
 * alert text, and the recharge, withdraw and record intents. Like PointBalanceActivity, it shows
 * the cached per-user value on create and requests a fresh one on every resume. Unlike that
 * screen, it stores and shows the balance as a whole number.
 */
package com.dorlaria.wallet.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.wallet.WalletConstants;
import com.dorlaria.wallet.activitys.base.BalanceAcitivity;

import java.util.HashMap;

public class PointBalanceSubActivity extends BalanceAcitivity {

    public static final String TAG = "PointBalanceActivity";

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Relies on super.onCreate having bound mBalanceTv; if no balance is cached, "0" is shown.
        setPoint(SharedPreferencesUtils.getString(WalletConstants.getSpPrice(),"0"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        sendRequest();
    }

    @Override
    public String getMenuString() {
        return getResources().getString(R.string.point_record);
    }

    @Override
    public String getAlertTextString() {
        return getResources().getString(R.string.mine_point);
    }


    @Override
    public void bindViews() {
        super.bindViews();
    }


    public void setPoint(String point) {
        mBalanceTv.setText(point);
    }

    public void setPoint(int point) {
        // The int overload turns the number into its decimal text.
        setPoint(point+"");
    }

    @Override
    public Intent getRechargeIntent() {
        return new Intent(this, RechargeTempActivity.class);
    }

    @Override
    public Intent getWithDrawIntent() {
        return new Intent(this, WithDrawActivity.class);
    }

    @Override
    public Intent enterRecord() {
        return new Intent(this, PointRecordActivity.class);
    }


    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "accountPointBalanceResult");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "accountPointBalanceError");
    }



    public void sendRequest() {
        BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, new Object[]{
                "userId", BaseApp.getCurrentUserId()});
    }

    public void accountPointBalanceResult(HashMap<String, Object> response) {
            // When the key is missing, a toast is shown and both the display and the cache keep
            // their old values.
            if (response.containsKey("availableAmount")) {
                // The reply carries a Double; whole points are shown.
                int point = ((Number) response.get("availableAmount")).intValue();
                // Cached as integer text (12.75 becomes "12") under the same key
                // PointBalanceActivity writes, so whichever screen writes last decides the format
                // the other one reads.
                SharedPreferencesUtils.setString(WalletConstants.getSpPrice(),"" +point);
                setPoint(point);
            } else {
                Toast.makeText(PointBalanceSubActivity.this,getString(R.string.error_alert_getuserbalance) + "- empty params",Toast.LENGTH_SHORT).show();
            }
    }

    public void accountPointBalanceError(RequestErrorEvent errorEvent) {
        RequestNetChecker.checkIsNetError(this, errorEvent);
    }

}
