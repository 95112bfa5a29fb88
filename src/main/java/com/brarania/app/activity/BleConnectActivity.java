/*
 * Links the BLE connection to the test screens: the JSON "params" extra is parsed into
 * ThirdSettingBean, and each resume registers with DataManager and calls sendDatas(null), which
 * opens ConnectActivity if no device is connected. A services-discovered or data broadcast runs
 * checkVersion with the event's mac; if no version is stored, the deviceVersion callback stores it
 * and continues. checkRecord runs once per instance, asks for confirmation when the card was last
 * tested on another mac, and startTest opens the second- or third-generation test screen. An OK
 * result from that screen is passed back to this screen's caller.
 */
package com.brarania.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.drarelin.blelib.BroadcastEvent;

import com.chinasie.vchatplus.project016.R;
import com.brarania.app.bean.PressureBean;
import com.brarania.app.bean.TestRecord;
import com.brarania.app.bean.TestResult;
import com.brarania.app.bean.ThirdSettingBean;
import com.brarania.app.sie.DataManager;
import com.brarania.app.sie.FinishAppEvent;
import com.brarania.app.util.JsonUtils;
import com.brarania.app.util.PrefUtils;
import com.brarania.app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * @Description 蓝牙测试页面
 * */

public class BleConnectActivity extends BaseActivity implements DataManager.OnUpdateDataListener {

    private static final String TAG = BleConnectActivity.class.toString();


    @BindView(R.id.tv_info)
    TextView tv_info;


    /**
     * Raw JSON kept so it can be forwarded unchanged to the test screen.
     */
    String params = "";

    /**
     * Overwritten by every BroadcastEvent; checkRecord, startTest and deviceVersion all use the
     * latest value.
     */
    private String mac = "";

    private ThirdSettingBean settingBean;

    /**
     * Set by the first checkRecord and never cleared here, so repeated broadcasts or callbacks
     * launch at most one test per instance.
     */
    private boolean checkFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        setContentView(R.layout.activity_ble_connect);

        ButterKnife.bind(this);

        params = getIntent().getStringExtra("params");

        settingBean = JsonUtils.fromJson(params, ThirdSettingBean.class);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Added in onResume and removed in onPause, so DataManager callbacks arrive only while
        // this screen is in front.
        DataManager.getInstance().addUpdateDataListener(this);

        // Null means nothing is written; the call only opens the connect screen when needed, and
        // the base class finishes this screen if connecting fails.
        sendDatas(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super still handles CONNECT_BLE; here the test screen's OK data is passed on, and any
        // result closes this screen.
        if (requestCode == TEST_BLE) {

            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
            }
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        DataManager.getInstance().removeUpdateDataListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onEventMainThread(BroadcastEvent event) {
        Intent intent = event.getIntent();
        final String action = intent.getAction();
        mac = event.getMac();

        if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(action)) {


        } else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {
            ToastUtils.showToast(this, "连接断开");
        } else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED"
                .equals(action)) {
            ToastUtils.showToast(this, "蓝牙连接成功");

            // Both this branch and data-available call checkVersion; checkFlag keeps the repeats
            // from starting a second test.
            checkVersion(event.getMac());

        } else if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTING"
                .equals(action)) {

        } else if ("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE"
                .equals(action)) {

            checkVersion(event.getMac());
        }
    }

    private void checkVersion(String mac) {
        int version = PrefUtils.getBleVersion(this, mac);
        // -1 means no version is stored for this mac, so the screen waits for deviceVersion to
        // supply one.
        if (version == -1) {
            return;
        }

        checkRecord(version);

    }

    private void checkRecord(int version) {
        if (checkFlag) {
            return;
        }
        checkFlag = true;
        TestRecord record = PrefUtils.getCardRecord(this, settingBean.getCardId());
        // No record means the card is tested for the first time; a record with the same mac
        // continues without asking.
        if (record == null || record.getBleMac().equals(mac)) {
            startTest(version);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(mContext)
                    .setTitle("提示").setMessage("检测到您更换设备试压，是否继续？")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // DataManager state is reset before testing starts with the new
                            // device.
                            DataManager.getInstance().reset();
                            startTest(version);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create();
            dialog.setCanceledOnTouchOutside(false);
            // Back-button cancel is handled like the cancel button and closes the screen.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            dialog.show();
        }
    }

    private void startTest(int version) {
        DataManager.getInstance().setVersion(version);
        Intent intent = null;
        // Only versions 2 and 3 map to a screen; any other value leaves intent null, and since
        // checkFlag is already set nothing is retried in this instance.
        switch (version) {
            //二代
            case 2:
                intent = new Intent(mContext, SecondTestingActivity.class);
                break;
            //三代
            case 3:
                intent = new Intent(mContext, ThirdTestingActivity.class);
                break;
        }
        if (intent != null) {
            // The card is recorded with the current mac, so the next check for this card compares
            // against this device.
            PrefUtils.remarkCardRecord(this, new TestRecord(settingBean.getCardId(), settingBean.getAgencyId(), -1, mac));
            intent.putExtra("params", params);
            intent.putExtra("mac", mac);
            startActivityForResult(intent, TEST_BLE);
        }
    }

    @Override
    public int getGroupId() {
        return -1;
    }

    @Override
    public TestResult getTestResult(int version) {
        return null;
    }

    @Override
    public void testMode(int mode) {

    }

    @Override
    public void deviceVersion(int version) {
        // mac is empty until the first BroadcastEvent, and then the version is neither stored nor
        // used.
        if (mac == null || mac.length() == 0) {
            return;
        }
        // Cached per mac so a later checkVersion for the same device finds it without waiting for
        // this callback.
        PrefUtils.remarkBleVersion(this, mac, version);
        checkRecord(version);
    }

    @Override
    public void deviceBattery(int battery) {

    }

    @Override
    public void waiting() {

    }

    @Override
    public void pressureStart(float pressure) {

    }

    @Override
    public void pressureReal(float pressure) {

    }

    @Override
    public void pressureEnd(float pressure) {

    }

    @Override
    public void testTimes(int times) {

    }

    @Override
    public void testCountDown(int min, int sec) {
        Log.i(TAG, "testCountDown: ");
    }

    @Override
    public void testType(int type) {

    }

    @Override
    public void testing(int version) {

    }

    @Override
    public void resultPass(int version) {

    }

    @Override
    public void resultFailed(int version) {

    }

    @Override
    public boolean checkCardMatch(int cardId) {
        return false;
    }

    @Override
    public void voicePressurising() {

    }

    @Override
    public void voiceTestContinue() {

    }

    @Override
    public void voiceTestFailed() {

    }

    @Override
    public void voicePressureHoldRound(int round) {

    }

    @Override
    public void voicePressureHoldFinished(int round) {

    }

    @Override
    public void voiceTestStateRound(int round) {

    }

    @Override
    public void voiceOverPressured() {

    }

    @Override
    public void voiceOverExceeds(int exceed) {

    }

    @Override
    public void voiceLowBattery() {

    }

    /**
     * A BLE cancel from the base class also closes this screen.
     */
    @Override
    protected void onCancelBle() {
        super.onCancelBle();
        finish();
    }

    @Override
    public void voiceTestStateFinished(int version) {

    }

    @Override
    public void onConfirmRecs() {

    }

    /**
     * The empty override replaces BaseActivity's handler, so a FinishAppEvent does not close this
     * screen.
     */
    @Override
    public void onEventMainThread(FinishAppEvent event) {

    }

    /**
     * Builds a sample TestResult, shows its JSON in a dialog, and on confirm returns it as
     * "result" with a "cardId" extra and finishes; cancel only closes the dialog.
     */
    private void testResult() {
        TestResult result = new TestResult();
        result.setVersionId(3);
        result.setRound(1);
        result.setGroupName("测试名称");
        result.setPressureDec(8.0f);
        List<PressureBean> bean = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Keeps i = 0, 1, 2, 3, 8, 9, so six points whose pressure is i + 0.5, e.g. i = 8
            // gives (8, 8.5).
            if (i <= 3 || i >= 8) {
                bean.add(new PressureBean(i, i + 0.5f));
            }
        }
        result.setBean(bean);

        result.setResult("000011997683,10000000000,2,11.0,35,11.47,-0.47000027,N");
        String text = JsonUtils.toJson(result);
        Intent intent = new Intent();
        intent.putExtra("result", text);
        intent.putExtra("cardId", "11385461");

        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("提示").setMessage(text)
                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
