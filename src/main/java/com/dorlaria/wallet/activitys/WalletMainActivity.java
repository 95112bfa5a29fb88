/*
 * Shows the user's wallet balance and links to the points screen and the recharge method chooser.
 * On create it wires the two rows, fires a balance request and at once shows a zero balance. The
 * reply lands in accountBalanceResult, which replaces the zero when the map carries
 * availableAmount. A network failure goes to accountBalanceError instead.
 */
package com.dorlaria.wallet.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.RequestNetChecker;

import java.util.HashMap;

public class WalletMainActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "WalletMainActivity";

    public RelativeLayout pointLayout;
    public RelativeLayout rechargeLayout;
    private TextView mBalanceTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_main);
        findViews();
        bindListener();
        // The request only goes out here; the zero set next is what shows until the reply arrives,
        // and it stays if the reply lacks availableAmount.
        sendRequest();
        setAmmountBalance(0);
    }

    public void findViews() {
        pointLayout = (RelativeLayout) findViewById(R.id.relative_point);
        rechargeLayout = (RelativeLayout) findViewById(R.id.relative_recharge);
        mBalanceTv = (TextView) findViewById(R.id.txt_point_change);
    }

    public void bindListener() {
        pointLayout.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();
        if (clickId == R.id.relative_point) {
            toPoint();
        } else if (clickId == R.id.relative_recharge) {
            toRecharge();
        }
    }

    public void toPoint() {
        Intent intent = new Intent(this, PointBalanceActivity.class);
        startActivity(intent);
    }

    public void toRecharge() {
        Intent intent = new Intent(this, RechargeTempActivity.class);
        startActivity(intent);
    }

    public void setAmmountBalance(int balance) {
        // The number becomes text and fills the cur_balance format, e.g. 12 puts "12" into its
        // slot.
        String point = getString(R.string.cur_balance, balance + "");
        mBalanceTv.setText(point);
    }

    @Override
    protected void registerRequestHandler() {
        // The strings name the reply and error methods below.
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE,"accountBalanceResult");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE,"accountBalanceError");
    }
    public void sendRequest(){
        // Sends only the current user id; the balance comes back asynchronously to
        // accountBalanceResult.
        BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "userId", BaseApp.getCurrentUserId());
    }
    public void accountBalanceResult(HashMap<String, Object> resutl) {
        // An invalid map gets a toast; a valid map without availableAmount is ignored and leaves
        // the shown value as it is.
        if(CheckUtils.checkIfHashMapValid(resutl)){
            if(resutl.containsKey("availableAmount")){
               // The reply carries a Double; whole points are shown.
               setAmmountBalance(((Number)resutl.get("availableAmount")).intValue());
            }
        }else{
           Toast.makeText(this,R.string.error_alert_getuserbalance,Toast.LENGTH_SHORT).show();
        }
    }

    public void accountBalanceError(RequestErrorEvent event) {
        RequestNetChecker.checkIsNetError(this, event);
    }
}
