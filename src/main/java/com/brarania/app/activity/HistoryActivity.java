package com.brarania.app.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chinasie.vchatplus.project016.R;
import com.brarania.app.adapter.HistoryAdapter;
import com.brarania.app.bean.History;
import com.brarania.app.sie.FinishAppEvent;
import com.brarania.app.util.ToastUtils;
import com.dorlaria.app.BaseApp;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists up to 100 saved History rows, highest ID first, and uploads the rows the user ticks. The
 * delivery status of each row is written back through SmsStatusReceiver.
 */
public class HistoryActivity extends BaseActivity {
    @BindView(R.id.btn_title_left)
    ImageButton mBtnTitleLeft;
    @BindView(R.id.btn_title_right)
    ImageButton mBtnTitleRight;
    @BindView(R.id.lv)
    ListView mLv;
    private List<History> mDatas;
    private HistoryAdapter mAdapter;
    private String SMS_SEND_ACTIOIN = "SMS_SEND_HISTROY";
    private SmsStatusReceiver mSmsStatusReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.activity_history);
        ButterKnife.bind(this);
        try {
            // If the query throws, the exception is only logged, and mDatas stays null when it is
            // handed to the adapter below.
            mDatas = BaseApp.getDao(History.class).queryBuilder().limit(100L).orderBy("ID", false).query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mAdapter = new HistoryAdapter(mContext, mDatas);
        mLv.setAdapter(mAdapter);
        mSmsStatusReceiver = new SmsStatusReceiver();
        IntentFilter filter = new IntentFilter(SMS_SEND_ACTIOIN);
        // This receiver is unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(mSmsStatusReceiver, filter);
    }


    @OnClick({R.id.btn_title_left, R.id.btn_upload})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_title_left:
                finish();
                break;
            case R.id.btn_upload:
                List<History> choose = mAdapter.getChoose();
                if (choose.size() == 0) {
                    ToastUtils.showToast(mContext, "请选择需要上传的数据");
                    return;
                }
                showDialog("", "上传数据中...");
                // count and mChoose are reset before the worker starts, because the receiver
                // compares count with mChoose.size() to decide when to close the progress dialog.
                // Copying the selection into mChoose gives the receiver a fixed list to search,
                // even if the adapter's selection changes.
                count=0;
                mChoose.clear();
                mChoose.addAll(choose);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (History h:mChoose) {
                            sendSMS(h);
                            try {
                                // Items are handled 100 ms apart, so ten selected rows take at
                                // least about one second.
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                break;
        }
    }


    private int smsRequesCode;
    private List<History> mChoose=new ArrayList<>();
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mSmsStatusReceiver);
    }

    private int count;

    class SmsStatusReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //判断广播是否是我们接收短信的广播
            if (!intent.getAction().equals(SMS_SEND_ACTIOIN))
                return;
            // count goes up for every broadcast with this action, even when no selected row
            // matches the id. The dialog therefore tracks broadcasts, not matched rows.
            count++;
            long id = intent.getLongExtra("id", -1);
            History history = null;
            for (History  h:mChoose) {
                if (h.getId()==id){
                    history=h;
                    break;
                }
            }
            if(history==null)
                return;
            int resultCode = getResultCode();
            // Result codes not listed here leave the succeed flag unchanged, but the row is still
            // saved below.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    //短信发送成功
                    history.setSucceed(true);
                    break;
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    //短信发送失败
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    //手机卡掉
                case SmsManager.RESULT_ERROR_NULL_PDU:
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    history.setSucceed(false);
                    break;
            }
            DAOUtils.saveEntity(history, DBHandlerQueue.OP_CREATE_OR_UPDATE);
            mAdapter.notifyDataSetChanged();
            // The dialog closes only when count equals the selection size exactly.
            if(count==mChoose.size()){
                dismissDialog();
            }
        }
    }

    /**
     * For a non-null History, its text is handed back through sendResult, and this screen
     * finishes.
     */
    public void sendSMS( History h) {
        if (h != null) {
            sendResult(h.getText());
        } else {
            SmsManager smsManager = SmsManager.getDefault();
            if (smsManager == null) {
                h.setSucceed(false);
                DAOUtils.saveEntity(h, DBHandlerQueue.OP_CREATE_OR_UPDATE);
                return;
            }
            smsRequesCode++;
            Intent intent = new Intent(SMS_SEND_ACTIOIN);
            intent.putExtra("id", h.getId());
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, smsRequesCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            List<String> msgList = smsManager.divideMessage(h.getText());
            for (String msgInfo : msgList) {
                smsManager.sendTextMessage("10690000000000", null, msgInfo, pendingIntent, null);
            }
        }
    }

    /**
     * The caller runs on a worker thread, so the result is posted to the main looper before the
     * event is posted and finish() is called.
     */
    private void sendResult(String result) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent();
                i.putExtra("result", result);
                EventBus.getDefault().post(new FinishAppEvent(i));
                finish();
            }
        });
    }

}
