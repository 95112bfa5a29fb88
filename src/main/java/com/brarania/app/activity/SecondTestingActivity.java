/*
 * Drives the pressure-hold test screen for a connected device. It reacts to device callbacks by
 * updating labels, playing voice clips, and locking or unlocking group selection. Before a test
 * counts, it checks the device's saved record against the current card and agency, and offers a
 * dialog when they differ. getTestResult captures the test values into an intent that showResult
 * opens once, when resultPass or resultFailed gives the verdict. A device reporting version 3 is
 * handed on to ThirdTestingActivity.
 */
package com.brarania.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chinasie.vchatplus.project016.R;
import com.brarania.app.MyApp;
import com.brarania.app.adapter.GroupAdapter;
import com.brarania.app.bean.SettingBean;
import com.brarania.app.bean.TestRecord;
import com.brarania.app.bean.TestResult;
import com.brarania.app.sie.DataManager;
import com.brarania.app.util.JsonUtils;
import com.brarania.app.util.PrefUtils;
import com.brarania.app.util.ToastUtils;
import com.dorlaria.sie.utils.LogToFileUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on fields and helpers inherited from HomeActivity and overrides its device callbacks.
 */
public class SecondTestingActivity extends HomeActivity {
    private static final String TAG = SecondTestingActivity.class.toString();

    /**
     * Set by getTestResult and cleared by showResult. A verdict without a prior getTestResult
     * opens nothing, and a second verdict for the same result opens nothing.
     */
    private Intent resultIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Group selection starts locked; testType or waiting unlock it.
        adapter.setEnable(false);

        String agencyId = thirdSettingBean.getAgencyId();
        // Stores a default setting holding only the agency id when none is saved for it. This
        // gives getTestResult a saved setting to read for this agency.
        if (PrefUtils.getSetting(MyApp.getmInstance(), agencyId) == null) {
            SettingBean settingBean = new SettingBean();
            settingBean.setAgencyId(agencyId);
            PrefUtils.setSetting(this, settingBean);
        }

        // Keeps the screen awake for the whole life of the activity; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void initView() {
        ib_reset.setVisibility(View.GONE);

        adapter = new GroupAdapter(this);
        adapter.setOnClickRadioListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_group.setAdapter(adapter);
        rv_group.setLayoutManager(manager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_title_right:
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case R.id.ib_setting:
                if (isSetAble()) {
                    Intent intent = new Intent(this, NewSettingActivity.class);
                    // The agency id comes from the DataManager user here, not from
                    // thirdSettingBean.
                    intent.putExtra("agencyId", DataManager.getInstance().user.getAgencyId());
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(this, "未连接上设备或正处于保压过程中，不允许进行设置");
                }
                break;
            case R.id.btn_upload:
                // Compares against the text written by testTimes, for example "第3次测试时间" for times
                // 3.
                if (!tv_count_text.getText().toString().contains("3")) {
                    ToastUtils.showToast(mContext, "请等待第3次测试");
                    return;
                }
                // Builds one spoken sentence from clips in order: start pressure, held minutes,
                // current pressure and pressure drop. Each value is passed to getNumVoice between
                // its lead-in and unit clips.
                List<String> voices = new ArrayList<>();
                voices.add("第三次保压起始压力.mp3");
                getNumVoice(voices, tv_value_start.getText().toString().trim());
                voices.add("公斤.mp3");
                voices.add("已保压.mp3");
                // The difference of totalTime and reallTime is divided by 60 before being spoken
                // ahead of the minutes clip.
                getNumVoice(voices, formatNum((DataManager.getInstance().totalTime - DataManager.getInstance().reallTime) / 60) + ".00");
                voices.add("分钟.mp3");
                voices.add("现在管道压力.mp3");
                getNumVoice(voices, mTvValue.getText().toString().trim());
                voices.add("公斤.mp3");
                voices.add("压降.mp3");
                // The drop is pressure_start minus pressure_end, formatted with DataManager's df.
                getNumVoice(voices, DataManager.getInstance().df.format(DataManager.getInstance().pressure_start - DataManager.getInstance().pressure_end));
                voices.add("公斤.mp3");
                mVoiceUtils.playVoice(voices);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(int groupId) {
        // Adapter positions start at 0 and device groups at 1, so position 0 starts group 1. The
        // record is written for this mac first, so a later checkRecordMatch finds a matching card.
        PrefUtils.remarkBleRecord(this, new TestRecord(thirdSettingBean.getCardId(), thirdSettingBean.getAgencyId(), groupId + 1, mac));
        // Clears the shared receive list before the new group starts.
        DataManager.getInstance().recvs.clear();
        DataManager.getInstance().startTestGroup(groupId + 1, false);
    }

    @Override
    public void deviceVersion(int version) {
        switch (version) {
            case 2:
                Log.i(TAG, "deviceVersion: ");
                break;
            case 3:
                // The settings travel to the next screen as JSON. This activity finishes so only
                // the version 3 screen stays open.
                String params = JsonUtils.toJson(thirdSettingBean);
                Intent intent = new Intent(this, ThirdTestingActivity.class);
                intent.putExtra("plus", false);
                intent.putExtra("params", params);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void voicePressurising() {
        mVoiceUtils.playVoice("请加压.mp3");
    }

    @Override
    public void voiceOverPressured() {
        mVoiceUtils.playVoice("已超压.mp3");
    }

    @Override
    public void voiceTestFailed() {
        mVoiceUtils.playVoice("测试异常.mp3");
    }

    @Override
    public void voiceTestContinue() {
        mVoiceUtils.playVoice("测试继续.mp3");
    }

    @Override
    public void voiceLowBattery() {
        mVoiceUtils.playVoice("电池电量不够.mp3");
    }

    @Override
    public void voiceOverExceeds(int overExceeds) {
        // The clip name is built from the value, for example 2 gives "减压2.mp3".
        mVoiceUtils.playVoice("减压" + overExceeds + ".mp3");
    }

    @Override
    public void voicePressureHoldFinished(int round) {
        mVoiceUtils.playVoice("第" + round + "次保压结束.mp3");
        LogToFileUtils.write("第" + round + "次保压结束");
    }

    @Override
    public void voicePressureHoldRound(int round) {
        mVoiceUtils.playVoice("第" + round + "次保压开始.mp3");
        // Besides the clip, signals the testing state through bleTesting.
        bleTesting();
        LogToFileUtils.write("第" + round + "次保压开始");
    }

    @Override
    public void voiceTestStateFinished(int stateNumber) {
        List<String> voices = new ArrayList<>();
        voices.add("第.mp3");
        // The stage number is given as a decimal string, for example 2 gives "2.00".
        getNumVoice(voices, stateNumber + ".00");
        voices.add("阶段测试结束.mp3");
        mVoiceUtils.playVoice(voices);
    }

    @Override
    public void voiceTestStateRound(int stateNumber) {
        List<String> voices = new ArrayList<>();
        voices.add("第.mp3");
        getNumVoice(voices, stateNumber + ".00");
        voices.add("阶段测试开始.mp3");
        mVoiceUtils.playVoice(voices);
    }

    @Override
    public void onConfirmRecs() {

    }

    @Override
    public void deviceBattery(int level) {
        iv_battery.setImageLevel(level);
    }

    @Override
    public void testTimes(int times) {
        tv_count_text.setText("第" + times + "次测试时间");
    }

    @Override
    public void pressureStart(float start) {
        tv_value_start.setText(String.valueOf(start));
    }

    @Override
    public void pressureReal(float real) {
        mTvValue.setText(String.valueOf(real));
    }

    @Override
    public void pressureEnd(float start) {
    }

    @Override
    public void testCountDown(int minute, int second) {
        // Shows minute and second joined by a colon, each passed through formatNum.
        mTvCount.setText(formatNum(minute) + ":" + formatNum(second));
    }

    @Override
    public void testType(int mainTest) {
        // The device sends 1-based groups, with 0 meaning none. For example, 0 gives -1, clearing
        // the selection and unlocking it. 2 selects position 1 and locks the list.
        int realMain = mainTest - 1;
        if (realMain < 0) {
            adapter.setSelectPosition(-1);
            adapter.setEnable(true);
        } else {
            adapter.setSelectPosition(realMain);
            adapter.setEnable(false);
        }
    }

    @Override
    public void waiting() {
        mTvResult.setText("等待");
        // Waiting is the only state that unlocks selection besides testType with no group.
        adapter.setEnable(true);
        bleWait();
    }

    @Override
    public void testing(int groupId) {
        // testingFlag limits the record check to the first testing callback. Its result is not
        // used here; a mismatch only shows the dialog.
        if (!testingFlag) {//开始测试
            checkRecordMatch(groupId);
            testingFlag = true;
        }
        mTvResult.setText("测试");
    }

    @Override
    public void resultFailed(int groupId) {
        mTvResult.setText("异常");
        showResult("异常");
    }

    @Override
    public void resultPass(int groupId) {
        mTvResult.setText("合格");
        showResult("合格");
    }

    /**
     * Opens the result screen of the test whose result was just taken (getTestResult), once.
     */
    private void showResult(String result) {
        if (resultIntent != null) {
            resultIntent.putExtra("result", result);
            startActivity(resultIntent);
            resultIntent = null;
        }
    }

    @Override
    public boolean checkCardMatch(int groupId) {
        // Only the first call checks and may return true. Later calls return false until
        // resultFlag is reset, which the dialog's confirm button does after taking over the
        // device.
        if (!resultFlag) {
            resultFlag = true;
            return checkRecordMatch(groupId);
        }
        return false;
    }

    @Override
    public TestResult getTestResult(int groupId) {
        TestResult testResult = new TestResult();
        // Fixed version 2 and round 3. The group name is the id with "kg", for example 2 gives
        // "2kg".
        testResult.setVersionId(2);
        testResult.setRound(3);
        testResult.setGroupName(groupId + "kg");
        String agencyId = thirdSettingBean.getAgencyId();
        // Reads the saved setting stored in onCreate if missing. If its value is null or not a
        // number, parseFloat throws.
        testResult.setPressureDec(Float.parseFloat(PrefUtils.getSetting(MyApp.getmInstance(), agencyId).getShengyaxianzhi()));
        // The result screen takes the test's values now: DataManager clears them once the result
        // is sent, before resultPass / resultFailed give the verdict.
        DataManager data = DataManager.getInstance();
        resultIntent = new Intent(this, ResultActivity.class);
        resultIntent.putExtra("user", data.user);
        resultIntent.putExtra("pressure_start", data.pressure_start);
        resultIntent.putExtra("pressure_end", data.pressure_end);
        resultIntent.putExtra("totalTime", data.totalTime);
        resultIntent.putExtra("reallTime", data.reallTime);
        // groups 1, 2 and 3 hold 8, 10 and 12 kg
        resultIntent.putExtra("mpa", 60 + 20 * groupId);
        return testResult;
    }


    @Override
    protected boolean checkRecordMatch(int groupId) {
        String cardId = thirdSettingBean.getCardId();
        String agencyId = thirdSettingBean.getAgencyId();
        TestRecord testRecord = PrefUtils.getBleRecord(this, mac);
        // A dialog is shown when no record is saved for this mac, or the record has no card id or
        // another card id.
        if (testRecord == null || testRecord.getCardId() == null || !cardId.equals(testRecord.getCardId())) {
            AlertDialog dialog;
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                    .setTitle("提示");
            // A record with another or no agency only allows leaving. A missing record, or one
            // with the same agency, is offered a takeover.
            if (testRecord != null && (testRecord.getAgencyId() == null || !agencyId.equals(testRecord.getAgencyId()))) {
                dialog = builder.setMessage("检测到当前设备正在试压其他试压单且代理商不一致，请退出当前订单")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();
            } else {
                dialog = builder.setMessage("检测到当前设备正在试压其他试压单,是否确认更换测试设备")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Stores groupId as received, without the +1 used in onClick(int).
                                TestRecord testRecord = new TestRecord(thirdSettingBean.getCardId(), thirdSettingBean.getAgencyId(), groupId, mac);
                                PrefUtils.remarkBleRecord(SecondTestingActivity.this, testRecord);
                                // Re-arms checkCardMatch so the next call checks again against the
                                // new record.
                                resultFlag = false;
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).create();
            }
            // Outside touches don't dismiss the dialog, so the user has to pick a button.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // Returns false whenever a dialog was shown. Only a saved record with the current card
            // id yields true.
            return false;
        }
        return true;
    }

    @Override
    public void testMode(int mode) {

    }

    @Override
    public int getGroupId() {
        // Returns -1 no matter which group is selected.
        return -1;
    }
}
