/*
 * Extends the amount input screen by fetching an exchange rate for the current user and showing it
 * under the amount. onCreate lets the parent build the views first, then sends the rate request,
 * whose success and error handlers are linked in registerRequestHandler. A successful response
 * sets chargeScale and the rate label, while a failed one goes to the network-error check.
 */
package com.dorlaria.wallet.activitys.base;

import android.os.Bundle;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.RequestNetChecker;

import java.util.HashMap;

import org.json.JSONObject;

public class PriceInputWithChargeActivity extends BasePriceInputActivity {

    /**
     * Ratio destRate / sourceRate from the last successful rate response, and 0 before one
     * arrives.
     */
    public float chargeScale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queryChargeRate();
    }


    @Override
    protected void registerRequestHandler() {
        super.registerRequestHandler();
        // Handlers are registered by method name, so these strings must match
        // queryChargeRateSuccess and getBalanceFail exactly.
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYCHARGERATE, "queryChargeRateSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYCHARGERATE, "getBalanceFail");
    }

    public void queryChargeRateSuccess(HashMap<String, Object> hashMap) {
        if (hashMap.containsKey("data") && hashMap.get("data") != null) {
            String dataJson = hashMap.get("data").toString();
            try {
                JSONObject dataObj = new JSONObject(dataJson);

                int sourceRate = 0;
                int destRate = 0;
                // A missing rate field stays 0; rates are read as strings and parsed, so a
                // non-numeric value throws into the catch below.
                if (dataObj.has("sourceRate")){
                    sourceRate = Integer.parseInt(dataObj.getString("sourceRate"));
                }

                if (dataObj.has("destRate")){
                    destRate = Integer.parseInt(dataObj.getString("destRate"));
                }

                // Float division: sourceRate 1 and destRate 10 give 10.
                chargeScale = (float) destRate / sourceRate;
                mChargeRateTv.setText(getString(R.string.charge_rate) + "  " + sourceRate + ":" + destRate);
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(this, R.string.alert_charge_rate_parse_error, Toast.LENGTH_SHORT).show();
            }


        }
    }

    public void getBalanceFail(RequestErrorEvent errorEvent) {
        RequestNetChecker.checkIsNetError(this, errorEvent);
    }

    public void queryChargeRate(){
        BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYCHARGERATE, new Object[]{"userId", Long.valueOf(BaseApp.getCurrentUserId())});
    }
}
