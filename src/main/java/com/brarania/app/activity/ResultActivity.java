/*
 * Shows the outcome of one pressure test passed in Intent extras and uploads it as a text message.
 * onCreate reads the user, result, pressures and times, fills the views and registers two
 * receivers for the sent and delivered broadcasts, then calls upload. Only a pass ("合格") or a fail
 * ("异常") result is sent. sendSMS splits the message and sends every part with PendingIntents
 * carrying the text and pressures. When the sent status arrives, SmsStatusReceiver fills the
 * History row for the card, records whether sending worked and saves it. Both receivers are
 * unregistered in onDestroy.
 */
package com.brarania.app.activity;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chinasie.vchatplus.project016.R;
import com.j256.ormlite.stmt.QueryBuilder;
import com.orhanobut.logger.Logger;
import com.brarania.app.bean.History;
import com.brarania.app.bean.UserBean;
import com.brarania.app.config.Constants;
import com.brarania.app.sie.FinishAppEvent;
import com.brarania.app.util.PrefUtils;
import com.brarania.app.util.ToastUtils;
import com.dorlaria.app.BaseApp;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 上传数据状态的结果页
 */
public class ResultActivity extends BaseActivity {

    @BindView(R.id.btn_title_left)
    ImageButton mBtnTitleLeft;

    /**
     * These action strings are used both for the outgoing Intents and for the receivers'
     * IntentFilters, so the two must match for the status broadcasts to arrive.
     */
    private String SMS_SEND_ACTIOIN=""+"SMS_SEND";
    private String SMS_DELIVERED_ACTION=""+"SMS_DELIVERED";
    @BindView(R.id.tv_card)
    TextView                          mTvCard;
    @BindView(R.id.tv_phone)
    TextView                          mTvPhone;
    @BindView(R.id.tv_start)
    TextView                          mTvStart;
    @BindView(R.id.tv_down)
    TextView                          mTvDown;
    @BindView(R.id.tv_end)
    TextView                          mTvEnd;
    @BindView(R.id.tv_time)
    TextView                          mTvTime;
    @BindView(R.id.tv_result)
    TextView                          mTvResult;
    @BindView(R.id.btn_upload)
    TextView                          mBtnUpload;
    private UserBean user;
    private String   result;

    private float pressure_start;
    private float pressure_end;
    private int totalTime;
    private int   reallTime;
    /**
     * Two fixed decimals, so 8 shows as "8.00".
     */
    private DecimalFormat           df                      = new DecimalFormat("0.00");
    /**
     * Set by upload and read later by SmsStatusReceiver to choose the judgement text and the voice
     * clip; true only for a pass.
     */
    private boolean                 hege;
    private SmsDeliveryStatusReceiver mSmsDeliveryStatusReceiver;
    private SmsStatusReceiver       mSmsStatusReceiver;
    /**
     * Overwritten in onCreate by the "mpa" extra, which defaults to 0; the receiver maps only 80,
     * 100 and 120 to a standard text.
     */
    private int mpa =80;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        setContentView(R.layout.activity_result);
        ButterKnife.bind(this);
        mSmsStatusReceiver=new SmsStatusReceiver();
        mSmsDeliveryStatusReceiver=new SmsDeliveryStatusReceiver();
        // Registered before upload() runs at the end of onCreate, so the status of the first send
        // is received.
        registerReceiver(mSmsStatusReceiver, new IntentFilter(SMS_SEND_ACTIOIN));
        registerReceiver(mSmsDeliveryStatusReceiver, new IntentFilter(SMS_DELIVERED_ACTION));
        // user and result are dereferenced below without null checks, so the launching Intent must
        // supply both.
        user = (UserBean) getIntent().getSerializableExtra("user");
        result = getIntent().getStringExtra("result");
        pressure_start = getIntent().getFloatExtra("pressure_start", 0);
        pressure_end = getIntent().getFloatExtra("pressure_end", 0);
        totalTime = getIntent().getIntExtra("totalTime", 0);
        reallTime = getIntent().getIntExtra("reallTime", 0);
        mpa = getIntent().getIntExtra("mpa", 0);

        mTvCard.setText(user.getCard());
        mTvPhone.setText(user.getPhone());
        mTvStart.setText(df.format(pressure_start) + "kg");

        if (result.equals("合格")) {
            // Minutes use integer division: a totalTime of 600 shows 10 for a pass, and with
            // reallTime 120 a failure shows (600 - 120) / 60 = 8.
            mTvTime.setText(totalTime / 60 + "分钟");
        } else {
            mTvTime.setText((totalTime - reallTime) / 60 + "分钟");
        }

        mTvEnd.setText(df.format(pressure_end) + "kg");
        // The drop is start minus end, so 8.00 and 7.85 show "0.15kg".
        mTvDown.setText(df.format(pressure_start - pressure_end) + "kg");
        mTvResult.setText(result);

        // Uploads right away on opening; the upload button repeats the same send.
        upload();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSmsStatusReceiver);
        unregisterReceiver(mSmsDeliveryStatusReceiver);
        // Stops voice playback and restores the stream volume when the screen closes.
        mVoiceUtils.end();
        mVoiceUtils.restoreStreamVolume();
    }

    private void upload() {

        if (result.equals("合格")) {
            hege=true;
            // The payload is "00000" + card, then phone, 1, start, minutes, end, drop and Y/N. The
            // floats use default float formatting (8.0), not df. sendResult texts it to the
            // service number; the screen stays open for the sent status.
            sendResult("00000"+user.getCard() + "," + user.getPhone() + "," + 1 + "," + pressure_start+","
                    +(totalTime / 60) +","+pressure_end+","+(pressure_start-pressure_end) +","+ "Y");

        } else if (result.equals("异常")){
            hege=false;
            sendResult("00000"+user.getCard() + "," + user.getPhone() + "," + 1 + "," + pressure_start+","
                    +(totalTime / 60) +","+pressure_end+","+(pressure_start-pressure_end) +","+ "N");
        }  else {
            // No message is sent for any other result text.
            ToastUtils.showToast(mContext, "请等待测试结果");
        }
    }

    private void sendResult(String data) {
        sendSMS(Constants.PHONE, data);
    }

    public void sendSMS(String phoneNumber, String message) {
        SmsManager smsManager = SmsManager.getDefault();
        // Without an SmsManager, only the failure toast and clip are given and no History row is
        // written.
        if (smsManager == null) {
            ToastUtils.showToast(mContext, "发送短信失败");
            mVoiceUtils.playVoice("上传失败.mp3");
        } else {
            Intent sentIntent = new Intent(SMS_SEND_ACTIOIN);
           sentIntent.putExtra("text", message);
            sentIntent.putExtra("pressure_start", pressure_start);
            sentIntent.putExtra("pressure_end", pressure_end);
            // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent, so the
            // broadcast carries this send's text and pressures; the sent and delivered intents
            // share the request code but differ in action, so they stay separate.
            int requestCode = PrefUtils.getSmsRequestCode(mContext);
             PendingIntent sentPendingIntent = PendingIntent.getBroadcast(this,requestCode,sentIntent,PendingIntent.FLAG_UPDATE_CURRENT);
            //创建pendingIntent对象
            PendingIntent deliverPendingIntent = PendingIntent.getBroadcast(this,requestCode,new Intent(SMS_DELIVERED_ACTION),PendingIntent.FLAG_UPDATE_CURRENT);
            // Each part is sent with the same sent PendingIntent, so a multi-part message fires
            // SmsStatusReceiver once per part, and each firing saves the row again.
            ArrayList<String> divideIndoList = smsManager.divideMessage(message);
            for (String str : divideIndoList) {
                smsManager.sendTextMessage(phoneNumber, null, str, sentPendingIntent, deliverPendingIntent);
            }

        }

    }

    @Override
    public void onEventMainThread(FinishAppEvent event) {

    }

    @OnClick({R.id.btn_title_left, R.id.btn_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_upload:
                upload();
                break;
        }
    }

    class  SmsDeliveryStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The delivery report is only logged; it changes no state.
            Logger.d("SmsDeliveryStatusReceiver onReceive.");
            int resultCode=getResultCode();
            switch (resultCode){
                case RESULT_OK:
                    Logger.d("RESULT_OK");
                    break;
                case RESULT_CANCELED:
                    Logger.d("RESULT_CANCELED");
                    break;
            }
        }

    }
    class SmsStatusReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores any broadcast that isn't the sent action.
            if(!intent.getAction().equals(SMS_SEND_ACTIOIN)){
                return;
            }
            History history=null;
            try {
                // Reuses the first History row stored for this card; a failed query is only
                // printed and treated as not found, so a new row is created instead.
                QueryBuilder queryBuilder = BaseApp.getDao(History.class).queryBuilder();
                queryBuilder.where().eq("CARD",user.getCard());
                history=(History)queryBuilder.queryForFirst();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(history==null){
                history=new History();
            }
            history.setCard(user.getCard());
            history.setPhone(user.getPhone());
            if(mpa==80){
                history.setStandard("8.00kg");
            } else if(mpa==100){
                history.setStandard("10.00kg");
            }else if(mpa==120){
                history.setStandard("12.00kg");
            }
            // The pressures come from the broadcast extras put in by sendSMS; these locals shadow
            // the fields.
            float pressure_start = intent.getFloatExtra("pressure_start", 0);
            float pressure_end = intent.getFloatExtra("pressure_end", 0);
            // A start of 8.0 and an end of 7.9 give "8.00kg 压降 0.10kg".
            history.setResult(df.format(pressure_start)+"kg 压降 "+df.format(pressure_start-pressure_end)+"kg");
            history.setJudge(hege?"合格":"异常");
            history.setTime(System.currentTimeMillis());
            history.setText(intent.getStringExtra("text"));
            Logger.d("SmsStatusReceiver onReceive.");
            int resultCode=getResultCode();
            // RESULT_OK marks success and the four listed errors mark failure; any other code
            // leaves succeed unset and plays nothing, but the row is still saved below.
            switch (resultCode){
                case RESULT_OK:
                    ToastUtils.showToast(mContext, "发送短信成功");
                    history.setSucceed(true);
                    mVoiceUtils.playVoice(hege?"测试合格.mp3":"测试异常.mp3");
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                case SmsManager.RESULT_ERROR_NULL_PDU:
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    ToastUtils.showToast(mContext, "发送短信失败");
                    history.setSucceed(false);
                    mVoiceUtils.playVoice("上传失败.mp3");
                    break;
            }
            DAOUtils.saveEntity(history,DBHandlerQueue.OP_CREATE_OR_UPDATE);

        }
    }
}
