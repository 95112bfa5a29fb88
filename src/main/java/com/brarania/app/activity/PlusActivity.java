/*
 * Runs the pressure-test screen for a device driven by the inherited activity, with the card,
 * phone and pressure settings taken from thirdSettingBean. onCreate builds a SyncBean and a
 * UserBean from those settings and hands both to the DataManager singleton. It also binds a
 * GroupAdapter over the same SyncBean, left disabled until the device reports its state. From then
 * on the device's callbacks update the value, countdown and result views, play voice clips and
 * track testMode. Tapping a group starts a test through DataManager, and the device reports the
 * chosen group back through testType, which moves the selection and sets testMode.
 */
package com.brarania.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chinasie.vchatplus.project016.R;
import com.brarania.app.adapter.GroupAdapter;
import com.brarania.app.bean.SyncBean;
import com.brarania.app.bean.TestResult;
import com.brarania.app.bean.ThirdSettingBean;
import com.brarania.app.bean.UserBean;
import com.brarania.app.sie.DataManager;
import com.dorlaria.sie.utils.LogToFileUtils;

import java.util.ArrayList;
import java.util.List;

public class PlusActivity extends HomeActivity {

    /**
     * Stays false until the first testMode report is handled, so the in-progress check and list
     * enabling run once; confirming the reset dialog sets it back to false so the next report
     * checks again.
     */
    private boolean autoFlag=false;

    @Override
    protected void initView() {
        // The reset button is hidden on this screen, and the battery icon shows level 4 until
        // deviceBattery reports a real level.
        ib_reset.setVisibility(View.GONE);
        iv_battery.setImageLevel(4);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyncBean syncBean = new SyncBean();
        initSettingView(false);
        // The normal setting sent to the device is derived by paramsPlus from the configured
        // pressure setting.
        syncBean.setNormalSetting(ThirdSettingBean.paramsPlus(thirdSettingBean.getPressureSetting()));
        DataManager.getInstance().setSyncBean(syncBean);
        UserBean userBean = new UserBean();
        userBean.setCard(thirdSettingBean.getCardId());
        userBean.setPhone(thirdSettingBean.getPhone());
        // The agency id is numeric in the settings but stored as text on the user.
        userBean.setAgencyId(String.valueOf(thirdSettingBean.getAgencyId()));
        DataManager.getInstance().setUserBean(userBean);

        adapter = new GroupAdapter(this, syncBean, true);
        adapter.setOnClickRadioListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_group.setAdapter(adapter);
        rv_group.setLayoutManager(linearLayoutManager);
        // Group taps stay disabled until testMode reports a state other than 2 or waiting() is
        // called.
        adapter.setEnable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only after onCreate.
        sendDatas(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.ib_reset:
                // A nonzero testMode is treated as a test in progress, so the reset needs
                // confirmation; cancelling leaves everything unchanged, and touches outside the
                // dialog are ignored.
                if(testMode!=0){
                    AlertDialog alertDialog = new AlertDialog
                            .Builder(mContext)
                            .setTitle("提示")
                            .setMessage("当前试压未结束，重置将会终止本次试压，\n确定重置试压仪吗？")
                            .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    DataManager.getInstance().reset();
                                    testMode = 0;
                                }
                            })
                            .setNegativeButton("取消", null)
                            .create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                } else {
                    DataManager.getInstance().reset();
                    testMode = 0;
                }
                break;
        }
    }

    @Override
    public void onConfirmRecs() {

    }

    @Override
    public void onClick(final int position) {
        // Clears earlier received records before the new test so they don't mix with it; the
        // adapter position is 0-based and the group number is 1-based, so position 0 starts group
        // 1.
        DataManager.getInstance().recvs.clear();
        DataManager.getInstance().startTestGroup(position+1, true);
    }

    /**
     * 语音提示-请加压
     */
    @Override
    public void voicePressurising() {
        mVoiceUtils.playVoice("请加压.mp3");

    }

    /**
     * 语音提示-已超压
     */
    @Override
    public void voiceOverPressured() {
        mVoiceUtils.playVoice("已超压.mp3");
    }

    /**
     * 语音提示-测试异常
     */
    @Override
    public void voiceTestFailed() {
        mVoiceUtils.playVoice("测试异常.mp3");
    }

    /**
     * 语音提示-测试继续
     */
    @Override
    public void voiceTestContinue() {
        mVoiceUtils.playVoice("测试继续.mp3");
    }

    /**
     * 语音提示-电池电量不够
     */
    @Override
    public void voiceLowBattery() {
        mVoiceUtils.playVoice("电池电量不够.mp3");
    }

    /**
     * 语音提示-减压 i
     */
    @Override
    public void voiceOverExceeds(int i) {
        // The clip name carries the number, so i = 2 plays "减压2.mp3".
        mVoiceUtils.playVoice("减压" + i + ".mp3");
    }

    /**
     * 保压完成 i 次
     */
    @Override
    public void voicePressureHoldFinished(int i) {
        mVoiceUtils.playVoice("第" + i + "次保压结束.mp3");
        // The BLE wait state follows the end of a hold, and bleTesting in voicePressureHoldRound
        // marks the start of the next one.
        bleWait();
        LogToFileUtils.write("第" + i + "次保压结束");
    }

    /**
     * 开始保压 第i次
     */
    @Override
    public void voicePressureHoldRound(int i) {
        mVoiceUtils.playVoice("第" + i + "次保压开始.mp3");
        bleTesting();
        LogToFileUtils.write("第" + i + "次保压开始");
    }

    /**
     * 语音提示-第i阶段测试结束
     */
    @Override
    public void voiceTestStateFinished(int i) {
        // Plays three clips in order: a prefix, the spoken number, then the suffix; the number is
        // passed as text with ".00" appended, so i = 3 becomes "3.00".
        List<String> strings = new ArrayList<>();
        strings.add("第.mp3");
        getNumVoice(strings, i + ".00");
        strings.add("阶段测试结束.mp3");
        mVoiceUtils.playVoice(strings);
    }


    @Override
    public void voiceTestStateRound(int i) {
        List<String> strings = new ArrayList<>();
        strings.add("第.mp3");
        getNumVoice(strings, i + ".00");
        strings.add("阶段测试开始.mp3");
        mVoiceUtils.playVoice(strings);
    }

    /**
     * 设备版本
     */
    @Override
    public void deviceVersion(int value) {

    }

    /**
     * 设备电量
     */
    @Override
    public void deviceBattery(int value) {
        // The device's battery value is used directly as the image level.
        iv_battery.setImageLevel(value);
    }

    /**
     * 第i次测试时间
     */
    @Override
    public void testTimes(int value) {
        tv_count_text.setText("第" + value + "次测试时间");
    }

    /**
     * 测试开始压力值
     */
    @Override
    public void pressureStart(float value) {
        tv_value_start.setText(String.valueOf(value));
    }

    /**
     * 测试结束压力
     */
    @Override
    public void pressureEnd(float value) {

    }

    /**
     * 实时压力值
     */
    @Override
    public void pressureReal(float value) {
        mTvValue.setText(String.valueOf(value));
    }

    /**
     * 测试倒计时
     */
    @Override
    public void testCountDown(int min, int sec) {
        mTvCount.setText(formatNum(min) + ":" + formatNum(sec));
    }

    /**
     * 测试模式，首次收到时若设备正在试压则提示重置
     */
    @Override
    public void testMode(int value) {
        // Only the first report after opening (or after a confirmed reset) is checked; a value of
        // 2 means the device is already testing, so the user must either reset it or leave the
        // screen.
        if(!autoFlag){
            if(value == 2){
                AlertDialog alertDialog = new AlertDialog
                        .Builder(mContext)
                        .setTitle("提示")
                        .setMessage("当前设备正在试压中,继续操作将会重置试压仪\n确定重置试压仪吗？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                DataManager.getInstance().reset();
                                testMode = 0;
                                autoFlag =false;
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Declining the reset closes the screen rather than working with a
                                // device that is mid-test.
                                finish();
                            }
                        })
                        .create();
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
            } else {
                adapter.setEnable(true);
            }
            // Set as soon as the dialog is shown, before the user answers, so later reports don't
            // open a second dialog.
            autoFlag =true;
        }

        // Every reported value is stored, whether or not a dialog was shown.
        testMode = value;
    }

    /**
     * 选中的组
     *
     * @param value 组ID
     */
    @Override
    public void testType(int value) {
        // The device sends a 1-based group id; 3 selects position 2 and sets testMode to 1, while
        // 0 or less clears the selection and sets testMode to 0.
        value--;
        if (value < 0) {
            adapter.setSelectPosition(-1);
            testMode = 0;
        } else {
            adapter.setSelectPosition(value);
            testMode = 1;
        }
    }

    /**
     * 等待状态
     */
    @Override
    public void waiting() {
        mTvResult.setText("等待");
        // Entering the waiting state is the other path that enables group taps.
        adapter.setEnable(true);
    }

    /**
     * 测试中
     */
    @Override
    public void testing(int position) {
        mTvResult.setText("测试");
    }

    /**
     * 测试结果异常
     */
    @Override
    public void resultFailed(int position) {
        mTvResult.setText("异常");
    }

    /**
     * 测试结果合格
     */
    @Override
    public void resultPass(int position) {
        mTvResult.setText("合格");
    }

    @Override
    public boolean checkCardMatch(final int position) {
        // Always returns false here.
        return false;
    }

    @Override
    protected void onCancelBle() {
        super.onCancelBle();
        // Cancelling the Bluetooth connection also closes this screen, after the base class has
        // handled it.
        finish();
    }

    @Override
    public int getGroupId() {
        // Always returns -1 here, and getTestResult always returns null.
        return -1;
    }

    @Override
    public TestResult getTestResult(int position) {
        return null;
    }
}
