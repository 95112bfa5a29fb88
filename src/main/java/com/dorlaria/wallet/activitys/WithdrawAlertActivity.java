/*
 * Shows a fixed withdrawal notice from its layout and sends no requests, so its handler
 * registration is left empty.
 */
package com.dorlaria.wallet.activitys;

import android.os.Bundle;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;

/**
 * 提现提示页面
 */

public class WithdrawAlertActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_alert);
    }

    @Override
    protected void registerRequestHandler() {

    }
}
