package com.dorlaria.appshop;

import android.os.Bundle;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;

/**
 * 公众号列表: 以已订阅的公众号(moduleType PUBLICNO)组成的应用网格, "更多"进入公众号市场。
 */
public class ServiceNoListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_no_list);
        createCenterTitle(getString(R.string.public_no_list));
        if (savedInstanceState == null) {
            BaseSetupAppListFragment fragment = new BaseSetupAppListFragment();
            Bundle args = new Bundle();
            args.putString("moduleType", "PUBLICNO");
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.service_no_container, fragment).commit();
        }
    }

    @Override
    protected void registerRequestHandler() {
    }
}
