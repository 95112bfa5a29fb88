/*
 * Shows a balance screen with recharge and withdraw buttons, an alert line and a menu entry for
 * records, and leaves every destination to subclasses. onCreate inflates the layout, looks up the
 * views, attaches this activity as the click listener and then fills in the alert text, so the
 * lookups must come first. Clicks and the record menu item ask overridable hooks for an Intent and
 * start it only when one is returned; in this base class each hook returns null, so nothing is
 * started.
 */
package com.dorlaria.wallet.activitys.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;

/**
 * 用于显示余额信息的界面
 */
public class BalanceAcitivity extends BaseActivity implements View.OnClickListener{


    protected TextView mAlertTv;
    protected TextView mRechargeTv;
    protected TextView mWithDrawTv;
    protected TextView mBalanceTv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_money);
        findViews();
        bindListener();
        bindViews();
    }

    public void findViews(){
        mRechargeTv = findViewById(R.id.txt_recharge);
        mWithDrawTv = findViewById(R.id.txt_withdrawals);
        mAlertTv = findViewById(R.id.txt_my_money_alert);
        mBalanceTv = findViewById(R.id.txt_my_balance);
    }

    public void bindListener(){
        mRechargeTv.setOnClickListener(this);
        mWithDrawTv.setOnClickListener(this);
    }

    /**
     * The alert view keeps whatever text the layout gives it unless the hook returns a non-empty
     * string.
     */
    public void bindViews(){
        if (!TextUtils.isEmpty(getAlertTextString())){
            mAlertTv.setText(getAlertTextString());
        }
    }


    public String getAlertTextString(){
        return "";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_record, menu);;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After the record screen is started, the call still falls through to the superclass and
        // returns its result.
        if (item.getItemId() == R.id.item_record){
            Intent recordIntent = enterRecord();
            if (recordIntent != null){
                startActivity(recordIntent);
            }

        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        String menuString = getMenuString();
        // An empty string from getMenuString leaves the record item with the title from the menu
        // resource.
        if (!TextUtils.isEmpty(menuString)){
            menu.findItem(R.id.item_record).setTitle(menuString);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public String getMenuString() {
        return "";
    }

    public Intent enterRecord(){
        return null;
    }



    @Override
    protected void registerRequestHandler() {

    }




    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.txt_recharge){
            Intent chargeIntent = getRechargeIntent();
            if (chargeIntent != null){
                startActivity(chargeIntent);
            }
        }else if (view.getId() == R.id.txt_withdrawals){
            Intent withDrawIntent = getWithDrawIntent();
            if (withDrawIntent != null){
                startActivity(withDrawIntent);
            }
        }
    }

    public Intent getRechargeIntent(){
        return null;
    }

    public Intent getWithDrawIntent(){
        return null;
    }
}
