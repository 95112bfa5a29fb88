package com.dorlaria.contact.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;

/**
 * 扫描结果不是本应用的二维码时，原样显示扫描到的文字
 */
public class ScanResultNoDealActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_result_no_deal);
        String result = getIntent() == null ? null : getIntent().getStringExtra("result");
        ((TextView) findViewById(R.id.tv_result)).setText(result == null ? "" : result);
    }

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected void createCenterTitle() {
        super.createCenterTitle(getString(R.string.scan_result));
    }
}
