/*
 * Lets the user pick a recharge method, then opens the recharge screen with a prompt string id
 * marking the choice. The Alipay row is hidden right after the views are found, so the WeChat row
 * is what the user sees. An options menu item leads to the recharge history.
 */
package com.dorlaria.wallet.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;

/**
 * 充值方式选择页面：仅显示微信，支付宝入口隐藏
 */

public class RechargeTempActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key; its value is an int string resource id, not text.
     */
    public static final String EXTRA_ALERT = "extra_alert";
    private RelativeLayout mWeChatLayout;
    private RelativeLayout mAlipayLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_temp);
        initViews();
        bindListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recharge, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_record) {//充值记录
            startActivity(new Intent(this, RechargeRecordActivity.class));
        }
        // Passing on to the parent keeps any other menu items handled there.
        return super.onOptionsItemSelected(item);
    }

    public void initViews() {
        mWeChatLayout = (RelativeLayout) findViewById(R.id.relative_wechat);
        mAlipayLayout = (RelativeLayout) findViewById(R.id.relative_alipay);
        // INVISIBLE, not GONE, so the row keeps its place in the layout while hidden.
        mAlipayLayout.setVisibility(View.INVISIBLE);
    }

    public void bindListener() {
        mWeChatLayout.setOnClickListener(this);
        mAlipayLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A click on any other view still starts the recharge screen, just without the extra.
        Intent intent = new Intent(this, RechargeActivity.class);
        if (v.getId() == R.id.relative_wechat) {//跳转微信充值
            intent.putExtra(EXTRA_ALERT, R.string.wechat_pay);
        } else if (v.getId() == R.id.relative_alipay) {//支付宝
            intent.putExtra(EXTRA_ALERT, R.string.alipay);
        }
        startActivity(intent);
        // Finishing here means Back from the recharge screen skips this chooser.
        finish();
    }

    @Override
    protected void registerRequestHandler() {

    }
}
