/*
 * Runs the third-party pressure-test screen: it reconciles the incoming test settings with the
 * stored copy, pushes groups and user data into the shared DataManager, and shows the groups in a
 * list. When the user picks a group, a sync command goes out after a delay, and once the device
 * confirms, the test group starts after a second delay. Device callbacks update the pressure,
 * countdown, battery and status views and play voice prompts. A test record saved per device
 * address ties the device to a card, an agency and a 1-based group. That record drives default
 * selection, ownership checks and the upload readout.
 */
package com.brarania.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chinasie.vchatplus.project016.R;
import com.brarania.app.adapter.GroupAdapter;
import com.brarania.app.bean.PressureBean;
import com.brarania.app.bean.SmartSettingBean;
import com.brarania.app.bean.SyncBean;
import com.brarania.app.bean.TestRecord;
import com.brarania.app.bean.TestResult;
import com.brarania.app.bean.ThirdSettingBean;
import com.brarania.app.bean.UserBean;
import com.brarania.app.sie.DataManager;
import com.brarania.app.util.JsonUtils;
import com.brarania.app.util.PrefUtils;
import com.brarania.app.util.ToastUtils;
import com.dorlaria.sie.utils.LogToFileUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ThirdTestingActivity extends HomeActivity {


    private static final String TAG = ThirdTestingActivity.class.toString();

    @BindView(R.id.btn_title_left)
    ImageButton mBtnTitleLeft;
    @BindView(R.id.btn_title_right)
    ImageButton mBtnTitleRight;
    @BindView(R.id.btn_value)
    TextView mBtnValue;
    @BindView(R.id.btn_upload)
    TextView mBtnUpload;
    @BindView(R.id.ib_reset)
    ImageButton ib_reset;
    @BindView(R.id.tv_result)
    TextView mTvResult;
    @BindView(R.id.tv_value)
    TextView mTvValue;
    @BindView(R.id.tv_count)
    TextView mTvCount;
    @BindView(R.id.tv_count_text)
    TextView tv_count_text;
    @BindView(R.id.tv_value_start)
    TextView tv_value_start;
    @BindView(R.id.iv_battery)
    ImageView iv_battery;
    @BindView(R.id.rv_group)
    RecyclerView rv_group;

    private static final int delayStart = 1000;//开始延迟时间毫秒
    private static final int delayTime = 3000;//发送同步指令延迟时间毫秒

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Round list parsed from the pressure setting; it is indexed by 0-based group, so group n is
     * at index n - 1.
     */
    private List<SmartSettingBean> settingBeans;

    private final StartPrepareRunnable prepareRunnable = new StartPrepareRunnable(this);
    private final StartTestRunnable startRunnable = new StartTestRunnable(this);
    /**
     * 1-based group chosen by the user; -1 means nothing has been picked, which makes startTest a
     * no-op.
     */
    private int selectPosition = -1;
    /**
     * True once the user has tapped a group, so testType and waiting stop overriding the selection
     * until a reset clears it.
     */
    private boolean checked = false;

    /**
     * Set when the sync command is sent and cleared when testing begins, so only a confirmation
     * that follows our own sync starts the test.
     */
    private boolean isSynced = false;

    /**
     * Current hold round reported by testTimes; -1 until the device reports one, and used by the
     * upload readout and getTestResult.
     */
    private int round = -1;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending delayed steps are dropped so they cannot run against a finished activity.
        handler.removeCallbacks(startRunnable);
        handler.removeCallbacks(prepareRunnable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int versionCode = thirdSettingBean.getVersionCode();
        // The stored copy is keyed by agency id, and the incoming settings are saved separately as
        // the reset copy.
        ThirdSettingBean settingBean = PrefUtils.getThirdSetting(this, String.valueOf(thirdSettingBean.getAgencyId()));
        PrefUtils.setThirdReset(this, thirdSettingBean);
        if (settingBean == null){
            PrefUtils.setThirdSetting(this,thirdSettingBean);
        }else {
            // A higher incoming version replaces the stored settings; otherwise the stored
            // pressure setting wins, so local edits survive a relaunch with the same version.
            if (versionCode > settingBean.getVersionCode()) {
                PrefUtils.setThirdSetting(this, thirdSettingBean);
            } else {
                thirdSettingBean.setPressureSetting(settingBean.getPressureSetting());
            }
        }

        SyncBean syncBean = new SyncBean();
        // The sync groups and settingBeans come from the same pressure setting, so adapter
        // positions and settingBeans indexes line up.
        syncBean.setGroups(ThirdSettingBean.paramsRounds(thirdSettingBean.getPressureSetting()));
        DataManager.getInstance().setSyncBean(syncBean);
        UserBean user = new UserBean();
        user.setCard(thirdSettingBean.getCardId());
        user.setPhone(thirdSettingBean.getPhone());
        user.setAgencyId(String.valueOf(thirdSettingBean.getAgencyId()));
        DataManager.getInstance().setUserBean(user);
        settingBeans = ThirdSettingBean.paramsRounds(thirdSettingBean.getPressureSetting());
        adapter = new GroupAdapter(this, syncBean, false);
        adapter.setOnClickRadioListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        rv_group.setAdapter(adapter);
        rv_group.setLayoutManager(manager);
        // The list starts locked; testType or a confirmed record unlocks it or keeps it locked
        // depending on the device state.
        adapter.setEnable(false);
        //设置默认选中
        TestRecord record = PrefUtils.getBleRecord(this, mac);
        // Saved groups are 1-based and adapter positions are 0-based, so group 2 selects position
        // 1.
        if (record != null) {
            int group = record.getGroup();
            adapter.setSelectPosition(group - 1);
        }

    }

    @Override
    protected void initView() {
        ib_reset.setVisibility(View.VISIBLE);
        iv_battery.setImageLevel(4);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left: {
                finish();
                break;
            }
            case R.id.btn_title_right: {
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            }
            case R.id.btn_upload: {
                TestRecord record = PrefUtils.getBleRecord(this, mac);
                // A group of 0 or less counts as no usable record.
                if (record != null && record.getGroup() > 0) {
                    int position = record.getGroup() - 1;
                    SmartSettingBean settingBean = settingBeans.get(position);
                    // getJ(round) decides the reply: 1 reads the result aloud, -1 means the test
                    // has not started, and any other value means this round is not a judged round.
                    if (settingBean.getJ(round) == 1) {
                        List<String> vs = new ArrayList<>();
                        String pressure = tv_value_start.getText().toString().trim();
                        getNumVoice(vs, pressure);//起压
                        vs.add("公斤.mp3");
                        vs.add("已保压.mp3");
                        // Held minutes are (totalTime - reallTime) / 60, sent in the same "n.00"
                        // form as the pressure strings.
                        getNumVoice(vs, formatNum((DataManager.getInstance().totalTime - DataManager.getInstance().reallTime) / 60) + ".00");//时间
                        vs.add("分钟.mp3");
                        vs.add("现在管道压力.mp3");
                        String realPressure = mTvValue.getText().toString().trim();
                        getNumVoice(vs, realPressure);//现在压力
                        vs.add("公斤.mp3");
                        vs.add("压降.mp3");
                        // The pressure drop is the start value minus the live value as shown on
                        // screen; for example, 1.20 and 1.15 give 0.05 after df formatting.
                        float dec = Float.parseFloat(pressure) - Float.parseFloat(realPressure);
                        getNumVoice(vs, DataManager.getInstance().df.format(dec));
                        vs.add("公斤.mp3");
                        mVoiceUtils.playVoice(vs);
                    } else if (settingBean.getJ(round) == -1) {
                        ToastUtils.showToast(mContext, "未开始测试");
                    }else {
                        ToastUtils.showToast(mContext,"当前保压轮别非判定标准");
                    }
                } else {
                    ToastUtils.showToast(mContext,"无测试记录");
                }
                break;
            }
            case R.id.ib_reset: {
                // Reset is offered only while a test mode is active; with testMode 0 the tap does
                // nothing.
                if (testMode != 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示").setMessage("当前试压未结束，重置将会终止本次试压，\n确定重置试压仪吗？").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming also clears checked, so device state can again drive the
                            // list selection.
                            DataManager.getInstance().reset();
                            testMode = 0;
                            checked = false;
                        }
                    }).setNegativeButton("取消", null);
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
                break;
            }
            case R.id.ib_setting: {
                if (isSetAble()) {
                    Intent intent = new Intent(this, ThirdSettingActivity.class);
                    intent.putExtra("agencyId", DataManager.getInstance().user.getAgencyId());
                    startActivity(intent);
                } else {
                    ToastUtils.showToast(this, "未连接上设备或正处于保压过程中，不允许进行设置");
                }
                break;
            }
            default:
                break;
        }
    }

    private void startTest() {
        if (selectPosition < 0) {
            return;
        }
        // The record is saved before the group starts, so later ownership checks and the upload
        // readout see this card, agency and group.
        PrefUtils.remarkBleRecord(this, new TestRecord(thirdSettingBean.getCardId(), thirdSettingBean.getAgencyId(), selectPosition, mac));
        DataManager.getInstance().recvs.clear();
        DataManager.getInstance().startTestGroup(selectPosition, false);
    }


    @Override
    public void onClick(int position) {
        // Adapter positions are 0-based but the device and records use 1-based groups.
        selectPosition = position + 1;
        checked = true;
        bleTesting();

        // Removing the pending sync first means repeated taps restart the 3-second wait instead of
        // queuing several syncs.
        handler.removeCallbacks(prepareRunnable);
        handler.postDelayed(prepareRunnable, delayTime);
    }

    /**
     * 发送用同步指令
     */
    private void startTestPrepare() {
        isSynced = true;
        DataManager.getInstance().sendSync(false, selectPosition);
    }

    @Override
    public void deviceVersion(int version) {

    }

    @Override
    public void voicePressurising() {
        mVoiceUtils.playVoice("请加压.mp3");
    }

    @Override
    public void voiceOverPressured() {
        mVoiceUtils.playVoice("已超压.mp3");

        // The over-pressure label stays visible until pressureStart reports a positive start
        // pressure or waiting hides it.
        tv_over_pressure.setVisibility(View.VISIBLE);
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
    public void voiceOverExceeds(int pressure) {
        mVoiceUtils.playVoice("减压" + pressure + ".mp3");
    }

    @Override
    public void voicePressureHoldFinished(int Jrounds) {
        mVoiceUtils.playVoice("第" + Jrounds + "次保压结束.mp3");
        LogToFileUtils.write("第" + Jrounds + "次保压结束");
    }

    @Override
    public void voicePressureHoldRound(int Jrounds) {
        mVoiceUtils.playVoice("第" + Jrounds + "次保压开始.mp3");
        LogToFileUtils.write("第" + Jrounds + "次保压开始");
    }

    @Override
    public void voiceTestStateFinished(int grouprounds) {
        List<String> list = new ArrayList<>();
        list.add("第.mp3");
        // The round number is passed as "n.00" to match the number format getNumVoice receives
        // elsewhere.
        getNumVoice(list, grouprounds + ".00");
        list.add("阶段测试结束.mp3");
        mVoiceUtils.playVoice(list);
    }

    @Override
    public void voiceTestStateRound(int grouprounds) {
        List<String> list = new ArrayList<>();
        list.add("第.mp3");
        getNumVoice(list, grouprounds + ".00");
        list.add("阶段测试开始.mp3");
        mVoiceUtils.playVoice(list);
    }

    @Override
    public void deviceBattery(int level) {
        iv_battery.setImageLevel(level);
    }

    @Override
    public void pressureStart(float pressure) {
        tv_value_start.setText(String.valueOf(pressure));
        if (pressure > 0) {
            tv_over_pressure.setVisibility(View.GONE);
        }
    }

    @Override
    public void pressureEnd(float pressure) {

    }

    @Override
    public void pressureReal(float pressure) {
        mTvValue.setText(String.valueOf(pressure));
    }

    @Override
    public void testCountDown(int min, int sec) {
        mTvCount.setText(formatNum(min) + ":" + formatNum(sec));
    }

    @Override
    public void testTimes(int round) {
        this.round = round;
        tv_count_text.setText("第" + this.round + "次测试时间");
    }

    @Override
    public void testMode(int mode) {
        testMode = mode;
        if (testMode == 2) {
            bleTesting();
        }
    }

    /**
     * type is the device's 1-based group, and 0 means no group is running. The method is skipped
     * once the user has chosen a group; otherwise type 0 unlocks the list, and any other value
     * selects the saved record's group when one exists and locks the list.
     */
    @Override
    public void testType(int type) {
        int group = type - 1;
        if (checked) {
            return;
        }
        if (group < 0) {
            adapter.setSelectPosition(-1);
            adapter.setEnable(true);
            testMode = 0;
        } else {
            TestRecord record = PrefUtils.getBleRecord(this, mac);
            if (record != null) {
                group = record.getGroup() - 1;
            }
            adapter.setSelectPosition(group);
            adapter.setEnable(false);
            testMode = 2;
        }
    }

    @Override
    public void waiting() {
        mTvResult.setText("等待");
        tv_over_pressure.setVisibility(View.GONE);
        // The wait state is applied only while the user has not picked a group, so a fresh choice
        // is not overwritten.
        if (!checked) {
            bleWait();
        }
    }


    @Override
    public void testing(int group) {
        // The ownership check runs once per testingFlag cycle rather than on every testing update.
        if (!testingFlag) {
            testingFlag = true;
            checkRecordMatch(group);
        }
        // Clearing isSynced stops later confirmations from starting the test again once it is
        // running.
        isSynced = false;
        mTvResult.setText("测试");
        testMode = 2;
        adapter.setEnable(false);
    }

    @Override
    public void resultFailed(int group) {
        mTvResult.setText("异常");
    }

    @Override
    public void resultPass(int group) {
        mTvResult.setText("合格");
    }

    /**
     * Returns true and locks the list on the saved group when the saved record's card matches the
     * current card. Otherwise it shows a dialog and returns false. With no record or the same
     * agency, confirming rebinds the device to this card, keeping the old group or 1, and clears
     * resultFlag. With a different agency, confirming resets the device. Cancelling in either case
     * closes the screen.
     */
    @Override
    protected boolean checkRecordMatch(int group) {
        String cardId = thirdSettingBean.getCardId();
        String agencyId = thirdSettingBean.getAgencyId();

        TestRecord record = PrefUtils.getBleRecord(this, mac);
        if (record != null && record.getCardId() != null && cardId.equals(record.getCardId())) {
            int setGroup = record.getGroup();
            adapter.setSelectPosition(setGroup - 1);
            adapter.setEnable(false);
            testMode = 2;
            return true;
        }

        int recordGroup = 1;
        if (record != null) {
            recordGroup = record.getGroup();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("提示");
        AlertDialog dialog;
        if (record == null || (record.getAgencyId() != null && agencyId.equals(record.getAgencyId()))) {
            int finalGroup = recordGroup;
            dialog = builder.setMessage("检测到当前设备正在试压其他试压单,是否确认更换测试设备").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TestRecord record = new TestRecord(thirdSettingBean.getCardId(), thirdSettingBean.getAgencyId(), finalGroup, mac);
                    PrefUtils.remarkBleRecord(ThirdTestingActivity.this, record);
                    ThirdTestingActivity.this.resultFlag = false;
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create();
        } else {

            dialog = builder.setMessage("检测到当前设备正在试压其他试压单且代理商不一致,继续测试将会重置设备，是否确认继续测试").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DataManager.getInstance().reset();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).create();
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return false;
    }

    @Override
    public boolean checkCardMatch(int group) {
        // resultFlag lets only one check through until the rebind confirmation clears it again;
        // repeat calls return false without showing another dialog.
        if (!resultFlag) {
            resultFlag = true;
        } else {
            return false;
        }
        return checkRecordMatch(group);
    }

    @Override
    public TestResult getTestResult(int group) {
        TestResult result = new TestResult();
        // group is 1-based, so group 1 reads settingBeans index 0.
        SmartSettingBean settingBean = settingBeans.get(group - 1);
        result.setVersionId(3);//版本号
        result.setRound(round);
        result.setGroupName(settingBean.getName());
        // D values are stored in hundredths, so 5 becomes a drop of 0.05.
        result.setPressureDec(settingBean.getD(round) / 100f);
        return result;
    }

    @Override
    public void onConfirmRecs() {
        //点击同步指令，判断是否成功，开始测试发送设置
        if (isSynced) {
            handler.removeCallbacks(startRunnable);
            handler.postDelayed(startRunnable, delayStart);
        }
    }

    @Override
    public int getGroupId() {
        TestRecord record = PrefUtils.getBleRecord(this, mac);
        // Without a saved record the device is treated as running group 1.
        if (record == null) {
            return 1;
        }
        return record.getGroup();
    }


    /**
     * Holds the activity weakly so a queued sync does not keep a destroyed screen in memory.
     */
    private static class StartPrepareRunnable implements Runnable {

        private final WeakReference<ThirdTestingActivity> reference;

        public StartPrepareRunnable(ThirdTestingActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            reference.get().startTestPrepare();
        }
    }

    /**
     * Holds the activity weakly, like StartPrepareRunnable, for the start step that follows a
     * confirmed sync.
     */
    private static class StartTestRunnable implements Runnable {
        private final WeakReference<ThirdTestingActivity> reference;

        public StartTestRunnable(ThirdTestingActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            reference.get().startTest();
        }
    }


    /**
     * Builds a sample result and shows it as JSON in a dialog; confirming returns it to the caller
     * with RESULT_OK and closes the screen.
     */
    private void testResult() {
        TestResult result = new TestResult();
        result.setVersionId(3);
        result.setRound(1);
        result.setGroupName("测试名称");
        result.setPressureDec(8.0f);
        List<PressureBean> beans = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Indexes 4 through 7 are skipped, so the sample holds six points: 0 to 3, then 8 and
            // 9.
            if (i > 3 && i < 8) {

            } else {
                beans.add(new PressureBean(i, i + 0.5f));
            }
        }
        result.setBean(beans);
        result.setResult("000011997683,13000000000,2,11.0,35,11.47," +
                "-0.47000027,N");
        String json = JsonUtils.toJson(result);
        Intent intent = new Intent();
        intent.putExtra("result", json);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        AlertDialog dialog = builder.setTitle("提示").setMessage(json).setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(Activity.RESULT_OK, intent);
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
