package com.brarania.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.drarelin.blelib.BroadcastEvent;

import com.chinasie.vchatplus.project016.R;
import com.brarania.app.adapter.GroupAdapter;
import com.brarania.app.bean.TestResult;
import com.brarania.app.bean.ThirdSettingBean;
import com.brarania.app.bean.UserBean;
import com.brarania.app.sie.DataManager;
import com.brarania.app.sie.FinishAppEvent;
import com.brarania.app.util.JsonUtils;
import com.brarania.app.util.ToastUtils;
import com.dorlaria.sie.utils.LogToFileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract base screen for the pressure test device. It binds the views, builds the
 * number-to-audio-clip map, reads "params" and "mac" from the launching intent, and receives
 * DataManager updates. Subclasses supply the click handling and all device callbacks.
 */
public abstract class HomeActivity extends BaseActivity implements GroupAdapter.OnClickRadioListener, DataManager.OnUpdateDataListener {
    private static final String TAG = HomeActivity.class.toString();
    private static final int delayTime = 3000;
    @BindView(R.id.btn_title_left)
    ImageButton mBtnTitleLeft;
    @BindView(R.id.btn_title_right)
    ImageButton mBtnTitleRight;
    @BindView(R.id.rv_group)
    RecyclerView rv_group;
    @BindView(R.id.iv_battery)
    ImageView iv_battery;
    @BindView(R.id.ib_reset)
    ImageButton ib_reset;
    @BindView(R.id.ib_disconnect)
    ImageButton ib_disconnect;
    @BindView(R.id.tv_result)
    TextView mTvResult;
    @BindView(R.id.tv_value_start)
    TextView tv_value_start;
    @BindView(R.id.tv_count)
    TextView mTvCount;
    @BindView(R.id.btn_upload)
    TextView mBtnUpload;
    @BindView(R.id.tv_count_text)
    TextView tv_count_text;

    @BindView(R.id.tv_over_pressure)
    TextView tv_over_pressure;
    @BindView(R.id.tv_value)
    TextView mTvValue;
    @BindView(R.id.btn_value)
    TextView mBtnValue;
    @BindView(R.id.btn_result)
    TextView btn_result;

    /**
     * Maps number text to audio clip file names. getNumVoice uses it to turn a formatted value
     * into a list of clips.
     */
    private Map<String, String> mMap = new HashMap<>();

    protected GroupAdapter adapter;
    protected int testMode = 0;
    protected ThirdSettingBean thirdSettingBean;
    protected String mac = "";

    /**
     * 测试进行中
     */
    private boolean isTesting = true;
    /**
     * 蓝牙已连接
     */
    private boolean isConnected = true;

    /**
     * 结果接收
     */
    protected boolean resultFlag = false;

    protected boolean testingFlag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        // Keys "0.1" to "0.9" map to "0.1.mp3" to "0.9.mp3".
        for (int i = 1; i <= 9; i++) {
            String key = "0." + i;
            String value = "0." + i + ".mp3";
            mMap.put(key, value);
        }

        // Keys for single digits: "0" maps to "0.mp3", up to "9" mapping to "9.mp3".
        for (int i = 0; i <= 9; i++) {
            String key = i + "";
            String value = i + ".mp3";
            mMap.put(key, value);
        }

        // Keys for whole tens: "10" maps to "10.mp3", up to "90" mapping to "90.mp3". Two-digit
        // values are spoken as a tens clip plus a units clip.
        for (int i = 10; i <= 90; i += 10) {
            String key = i + "";
            String value = i + ".mp3";
            mMap.put(key, value);
        }

        // Spoken between the integer part and the fraction part.
        mMap.put(".", "dot.mp3");

        Intent intent = getIntent();
        String params = intent.getStringExtra("params");
        mac = intent.getStringExtra("mac");
        // thirdSettingBean is dereferenced right away by initSettingView and the user setup below.
        thirdSettingBean = JsonUtils.fromJson(params, ThirdSettingBean.class);

        initSettingView(thirdSettingBean.isSetting());
        //获取用户身份证
        UserBean userBean = new UserBean();
        userBean.setCard(thirdSettingBean.getCardId());
        userBean.setPhone(thirdSettingBean.getPhone());
        userBean.setAgencyId(String.valueOf(thirdSettingBean.getAgencyId()));
        // The card, phone and agency values are stored on the shared DataManager instance, not on
        // this screen.
        DataManager.getInstance().setUserBean(userBean);
        ib_disconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("是否确认断开蓝牙连接")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The device reference is cleared after disconnecting, so later
                                // code sees no device. DataManager is shut down before the screen
                                // closes.
                                if (app.manager.cubicBLEDevice != null) {
                                    app.manager.cubicBLEDevice.disconnectedDevice();
                                    app.manager.cubicBLEDevice = null;
                                }
                                DataManager.getInstance().exit();
                                HomeActivity.this.finish();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .create();
                // Only outside touches are blocked; the back key can still cancel the dialog.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            }
        });
        initView();
    }

    protected void initSettingView(boolean isSetting) {
        if (isSetting)
            findViewById(R.id.ib_setting).setVisibility(View.VISIBLE);
        else
            findViewById(R.id.ib_setting).setVisibility(View.GONE);
    }

    protected abstract void initView();

    @Override
    protected void onResume() {
        super.onResume();
        sendDatas(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Voice playback is stopped and the stream volume restored when the screen goes away. The
        // update listener added in onStart is removed here.
        mVoiceUtils.end();
        mVoiceUtils.restoreStreamVolume();
        DataManager.getInstance().removeUpdateDataListener(this);
    }

    @OnClick({R.id.btn_upload, R.id.btn_title_left, R.id.ib_test_result, R.id.btn_title_right, R.id.btn_result, R.id.ib_setting, R.id.ib_reset})
    public abstract void onClick(View view);

    public void onEventMainThread(BroadcastEvent event) {
        final String action = event.getIntent().getAction();
        // Buffered data is cleared on a new GATT connection, so bytes from an earlier connection
        // are not mixed in.
        if ("com.rfstar.kevin.service.ACTION_GATT_CONNECTED".equals(action)) {
            DataManager.getInstance().recvs.clear();
            LogToFileUtils.write("已连接上蓝牙服务并清空数据");
        } else if ("com.rfstar.kevin.service.ACTION_GATT_DISCONNECTED".equals(action)) {
            ToastUtils.showToast(HomeActivity.this, "连接断开");
            mTvResult.setText("等待");
            // A disconnect resets both timers, and bleDisconnect marks the screen as not testing
            // and not connected.
            DataManager.getInstance().totalTime = 0;
            DataManager.getInstance().reallTime = 0;
            bleDisconnect();
            LogToFileUtils.write("蓝牙连接断开");
        } else if ("com.rfstar.kevin.service.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
            ToastUtils.showToast(HomeActivity.this, "蓝牙连接成功");
            mVoiceUtils.playVoice("蓝牙连接成功.mp3");
            // The screen counts as connected only once services are discovered, not at
            // ACTION_GATT_CONNECTED.
            bleConnect();
            LogToFileUtils.write("蓝牙连接成功");
        }
    }

    /**
     * By default no record matches; subclasses may override this.
     */
    protected boolean checkRecordMatch(int recordId) {
        return false;
    }


    @Override
    public abstract boolean checkCardMatch(int id);

    @Override
    public abstract void waiting();

    @Override
    public abstract void testing(int value);

    @Override
    public abstract void resultPass(int value);

    @Override
    public abstract void resultFailed(int value);

    @Override
    public abstract void testMode(int mode);

    @Override
    public abstract void testCountDown(int totalRound, int currentRound);

    @Override
    public abstract void testTimes(int times);

    @Override
    public abstract void testType(int type);

    @Override
    public abstract void voicePressureHoldFinished(int time);

    @Override
    public abstract void voicePressureHoldRound(int time);

    @Override
    public abstract void voiceTestStateFinished(int time);

    @Override
    public abstract void voiceTestStateRound(int time);

    @Override
    public abstract void voiceOverExceeds(int time);

    @Override
    public abstract void voiceOverPressured();

    @Override
    public abstract void voiceLowBattery();

    @Override
    public abstract void voicePressurising();

    @Override
    public abstract void voiceTestFailed();

    @Override
    public abstract void voiceTestContinue();

    @Override
    public abstract TestResult getTestResult(int record);

    @Override
    public abstract void deviceVersion(int version);

    @Override
    public abstract void deviceBattery(int battery);

    @Override
    public abstract void pressureEnd(float value);

    @Override
    public abstract void pressureStart(float value);

    @Override
    public abstract void pressureReal(float value);

    @Override
    public abstract void onClick(int pos);

    @Override
    public abstract void onConfirmRecs();

    @Override
    public void onEventMainThread(FinishAppEvent event) {
        if (event != null && event.intent != null) {
            final String result = event.intent.getStringExtra("result");
            final String cardId = event.intent.getStringExtra("cardId");
            // result and cardId reach the caller with RESULT_OK only after the user confirms.
            // Touching outside the dialog cannot dismiss it.
            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                    .setTitle("试压结束")
                    .setMessage("点击确认后才能显示试压数据")
                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent();
                            i.putExtra("result", result);
                            i.putExtra("cardId", cardId);
                            setResult(RESULT_OK, i);
                            finish();
                        }
                    })
                    .create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        }
        // This log line is written even when the event or its intent is null.
        LogToFileUtils.write("关闭测压仪界面完成");
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        LogToFileUtils.write("测压仪界面启动完成");
        if (isConnected()) {
            // The summary is spoken only when timeBefore is 3. It gives start pressure, minutes
            // held, current pressure and pressure drop, each followed by its unit clip.
            if (DataManager.getInstance().timeBefore == 3) {
                LogToFileUtils.write("测压仪界面启动完成并检测到有数据，进行数据播报");
                List<String> list = new ArrayList<>();
                list.add("第三次保压起始压力.mp3");
                getNumVoice(list, DataManager.getInstance().df.format(DataManager.getInstance().pressure_start));
                list.add("公斤.mp3");
                list.add("已保压.mp3");
                // Whole minutes are passed with ".00" appended, so getNumVoice speaks no fraction.
                // For example, totalTime 900 and reallTime 300 give 10, then "10.00", then
                // "10.mp3".
                getNumVoice(list, formatNum((DataManager.getInstance().totalTime - DataManager.getInstance().reallTime) / 60) + ".00");
                list.add("分钟.mp3");
                list.add("现在管道压力.mp3");
                getNumVoice(list, DataManager.getInstance().df.format(DataManager.getInstance().pressure_real));
                list.add("公斤.mp3");
                list.add("压降.mp3");
                getNumVoice(list, DataManager.getInstance().df.format(DataManager.getInstance().pressure_start - DataManager.getInstance().pressure_end));
                list.add("公斤.mp3");
                mVoiceUtils.playVoice(list);
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        DataManager.getInstance().addUpdateDataListener(this);
    }

    /**
     * 蓝牙断开连接
     */
    protected void bleDisconnect() {
        isTesting = false;
        isConnected = false;
    }

    /**
     * 蓝牙连接成功
     */
    protected void bleConnect() {
        isConnected = true;
    }

    /**
     * 测试中
     */
    protected void bleTesting() {
        isTesting = true;
    }

    /**
     * 等待
     */
    protected void bleWait() {
        isTesting = false;
    }

    /**
     * 判断当前连接状态是否可以进行数据设置
     */
    protected boolean isSetAble() {
        // Settings may be changed only while connected and not testing. isTesting starts true, so
        // settings stay blocked until bleWait or bleDisconnect runs.
        return !isTesting && isConnected;
    }

    /**
     * Negative values are clamped to 0, and single digits are padded to two characters: -3 gives
     * "00", 5 gives "05", 12 gives "12".
     */
    protected String formatNum(int num) {
        if (num < 0) {
            num = 0;
        }
        if (num < 10) {
            return "0" + String.valueOf(num);
        } else {
            return String.valueOf(num);
        }
    }

    /**
     * value must contain a '.' with at least one fraction digit; otherwise values[1] throws. A
     * fraction digit other than '0' in first place needs a second digit too. Example: "23.45" adds
     * 20.mp3, 3.mp3, dot.mp3, 4.mp3, 5.mp3.
     */
    protected void getNumVoice(List<String> voices, String value) {
        String[] values = value.split("\\.");
        int integer = Integer.parseInt(values[0]);
        // parseInt drops a leading zero, so "05" is spoken as "5.mp3".
        if (integer < 10) {
            String integerV = mMap.get(String.valueOf(integer));
            if (!TextUtils.isEmpty(integerV)) {
                voices.add(integerV);
            }
        } else {
            // Whole tens have their own clip. Other two-digit values use the tens clip and then
            // the units clip: "23" becomes "20" plus "3".
            if (values[0].endsWith("0")) {
                String integerV = mMap.get(values[0]);
                if (!TextUtils.isEmpty(integerV)) {
                    voices.add(integerV);
                }
            } else {
                String integerV_1 = mMap.get(values[0].substring(0, 1) + "0");
                String integerV_2 = mMap.get(values[0].substring(1, 2));
                if (!TextUtils.isEmpty(integerV_1)) {
                    voices.add(integerV_1);
                }
                if (!TextUtils.isEmpty(integerV_2)) {
                    voices.add(integerV_2);
                }
            }
        }

        // A "00" fraction adds nothing after the integer part. A trailing fraction zero is not
        // spoken, so "30.50" ends with dot.mp3 and 5.mp3.
        if (!values[1].equals("00")) {
            String dot = mMap.get(".");
            if (!TextUtils.isEmpty(dot)) {
                voices.add(dot);
            }
            String floatV_1 = mMap.get(values[1].substring(0, 1));
            if (!TextUtils.isEmpty(floatV_1)) {
                voices.add(floatV_1);
            }

            if (!values[1].endsWith("0")) {
                String floatV_2 = mMap.get(values[1].substring(1, 2));
                if (!TextUtils.isEmpty(floatV_2)) {
                    voices.add(floatV_2);
                }
            }
        }
    }
}
