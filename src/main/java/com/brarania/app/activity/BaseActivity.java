/*
 * Shared base for the app's screens: on create it caches itself as the context, takes the app
 * object from the VPApp singleton, builds a VoiceUtils and registers with the default EventBus,
 * then unregisters on destroy. sendDatas writes to the BLE device only while connected; otherwise
 * it opens ConnectActivity under CONNECT_BLE, and onActivityResult closes this screen when that
 * returns anything but RESULT_OK. showDialog and dismissDialog share one lazily built
 * ProgressDialog, and a FinishAppEvent on the bus finishes the activity.
 */
package com.brarania.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.brarania.app.MyApp;
import com.brarania.app.sie.FinishAppEvent;
import com.brarania.app.util.VoiceUtils;
import com.dorlaria.sie.app.VPApp;

import de.greenrobot.event.EventBus;

public class BaseActivity extends AppCompatActivity {
    protected MyApp app;
    protected Context mContext;

    protected VoiceUtils mVoiceUtils;

    private ProgressDialog pd;

    public static final int CONNECT_BLE = 1123;

    public static final int TEST_BLE = 1124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // isConnected and sendDatas read app.manager, so subclasses must call super.onCreate
        // before either.
        app = VPApp.getInstance().getMyApp();

        mVoiceUtils = new VoiceUtils(mContext);


        // The check keeps the same instance from being registered with EventBus twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {


        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CONNECT_BLE) {
            // Any result other than OK from the connect screen, including back, closes this screen
            // too.
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    protected void onCancelBle() {

    }


    protected void showDialog(String title, String msg) {
        // Built once and reused; an empty title or message keeps the text from the previous call.
        if (pd == null) {
            pd = new ProgressDialog(mContext);
            pd.setCanceledOnTouchOutside(false);
        }
        if (!TextUtils.isEmpty(title)) {
            pd.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            pd.setMessage(msg);
        }

        pd.show();
    }

    protected void dismissDialog() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    protected boolean isConnected() {
        return app.manager.cubicBLEDevice != null && app.manager.cubicBLEDevice.isConnected();
    }

    protected void sendDatas(byte[] datas) {
        // When not connected the bytes are dropped, not queued, so the caller must send again
        // after connecting; sendDatas(null) only opens the connect screen.
        if (!isConnected()) {
            Intent intent = new Intent(mContext, ConnectActivity.class);
            startActivityForResult(intent, CONNECT_BLE);
        } else {
            if (datas == null) {
                return;
            }
            app.manager.cubicBLEDevice.writeValue(datas);
        }
    }

    public void onEventMainThread(FinishAppEvent event) {
        finish();
    }

}
