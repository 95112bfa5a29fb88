/*
 * Changes the current user's mobile number in two steps: request an SMS code for a new number,
 * then submit that code. The send button checks the number, starts a 120-second resend countdown
 * and asks ContactRequestUtil for a code, which is kept in validateCode. The confirm button
 * compares the typed code with that stored value before modifyMobile sends the server request.
 * registerRequestHandler binds the reply for that request to modifyMobileSuccess or
 * modifyMobileFail by method name. On success the new number is broadcast on the EventBus, written
 * into local user and employee-position rows, and the screen closes.
 */
package com.dorlaria.mine;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpEmployeePositionV;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.utils.ContactRequestUtil;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {
    private EditText etNewPhone;
    private EditText etValidateCode;
    private TextView btnSend;
    private TextView btnSure;

    /**
     * Code returned by the server for the last send; the confirm step requires it to be set.
     */
    private String validateCode;
    /**
     * Number captured when the code was requested. modifyMobile submits this value, not the
     * current text of the field.
     */
    private String newPhone;
    private CountDownTimer timer;

    private Dao<MpUsers, Integer> mpUsersDao;
    private Dao<MpEmployeePositionV, Integer> mpEmployeePositionVDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        initView();
    }

    private void initView() {
        etNewPhone = findViewById(R.id.et_new_phone);
        etValidateCode = findViewById(R.id.et_validate_code);
        btnSend = findViewById(R.id.btn_send);
        btnSure = findViewById(R.id.btn_sure);
        btnSend.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    /**
     * Creates the countdown once and reuses it; calling start() on the existing timer restarts the
     * full 120 seconds. While it runs, the send button is disabled and shows the whole seconds
     * left: a tick at 119 500 ms shows 119. onFinish restores the normal label and makes the
     * button clickable again.
     */
    private void startTimer(){
        if(timer == null){
            timer = new CountDownTimer(120 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    btnSend.setEnabled(false);
                    btnSend.setClickable(false);
                    btnSend.setPressed(true);
                    btnSend.setText(getString(R.string.get_validate_code_again,millisUntilFinished / 1000));
                }
                @Override
                public void onFinish() {
                    btnSend.setEnabled(true);
                    btnSend.setClickable(true);
                    btnSend.setPressed(false);
                    btnSend.setText(getString(R.string.get_validate_code));
                }
            };
            timer.start();
        }else{
            timer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the button after the activity is gone.
        if(timer != null){
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both buttons require a connection; without one the click is dropped after the utility
        // shows its tip.
        if(!NetworkUtils.checkNetAndTip(this, "")){
            return;
        }
        if(v.getId() == R.id.btn_send){
            String phone = etNewPhone.getText().toString().trim();
            if(TextUtils.isEmpty(phone)){
                toast(getString(R.string.input_new_phone));
                return;
            }
            // Only the length is checked, so any 11 characters after trimming pass, for example
            // "13800000000".
            if(phone.length() != 11){
                toast(getString(R.string.input_correct_phone));
                return;
            }
            newPhone = phone;
            // The countdown starts before the request returns, so it runs even if fetching the
            // code fails.
            startTimer();
            // The first argument 2 is passed through to the code request unchanged.
            ContactRequestUtil.getValidateCode(2,this, phone, new ContactRequestUtil.onValidateCodeListener() {
                @Override
                public void onSuccess(String validateCode) {
                    setValidateCode(validateCode);
                    toast(getString(R.string.get_validate_code_success));
                }

                @Override
                public void onFail(String errCode) {
                    toast(getString(R.string.get_validate_code_fail));
                }
            });
        }else if(v.getId() == R.id.btn_sure){
            String code = etValidateCode.getText().toString().trim();
            // Confirm is blocked until a code has arrived from the server, even if the user has
            // typed one.
            if(TextUtils.isEmpty(validateCode)){
                toast(getString(R.string.get_validate_code_tip));
                return;
            }
            if(TextUtils.isEmpty(code)){
                toast(getString(R.string.input_validate_code));
                return;
            }
            // The match is exact and case-sensitive after trimming the typed value.
            if(!code.equals(validateCode)){
                toast(getString(R.string.input_validate_correct_code));
                return;
            }
            modifyMobile();
        }
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    /**
     * Shows a mask that modifyMobileSuccess or modifyMobileFail hides. The request sends the user
     * id, the number saved at send time and the trimmed code.
     */
    private void modifyMobile(){
        showMask("",getString(R.string.update_phone));
        BaseApp.sendRequest(RequestEntryPoint.REQ_USERINFOREQUEST_MODIFYMOBILE, new Object[]{"userId",
                BaseApp.getCurrentUserId(),"newTel",newPhone,"validateCode",etValidateCode.getText().toString().trim()});
    }

    /**
     * Success requires errCode equal to "S", ignoring case. Any other code shows the server's
     * errMsg when present. A null map, or one without errCode, shows the generic failure text. The
     * event is posted before the local rows are updated, so subscribers read the new number from
     * the event payload.
     */
    public void modifyMobileSuccess(HashMap<String,Object> map){
        hideMask();
        if(map != null && map.containsKey("errCode")){
            String code = String.valueOf(map.get("errCode"));
            if("S".equalsIgnoreCase(code)){
                toast(getString(R.string.update_phone_success));
                EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_UPDATE_PHONE, newPhone));
                updateLocal(newPhone);
                finish();
            }else{
                if(map.containsKey("errMsg")){
                    toast(map.get("errMsg").toString());
                }else{
                    toast(getString(R.string.update_phone_fail));
                }
            }
        }else{
            toast(getString(R.string.update_phone_fail));
        }
    }

    /**
     * Writes the new number into every local MpUsers row whose USER_ID matches the current user,
     * and into otel of matching MpEmployeePositionV rows. Any database exception is printed and
     * swallowed, so the caller still closes the screen.
     */
    private void updateLocal(String phone){
        try {
            if(mpUsersDao == null){
                mpUsersDao = BaseApp.getDao(MpUsers.class);
            }
            List<MpUsers> mpUsersList = mpUsersDao.queryForEq("USER_ID",BaseApp.getCurrentUserId());
            if(mpUsersList != null && mpUsersList.size()>0){
                for(MpUsers mpUsers : mpUsersList) {
                    mpUsers.telNo = phone;
                    mpUsersDao.update(mpUsers);
                }
            }

            if(mpEmployeePositionVDao == null){
                mpEmployeePositionVDao = BaseApp.getDao(MpEmployeePositionV.class);
                List<MpEmployeePositionV> mpEmployeePositionVList = mpEmployeePositionVDao.queryForEq("USER_ID",BaseApp.getCurrentUserId());
                if(mpEmployeePositionVList != null && mpEmployeePositionVList.size()>0){
                    for(MpEmployeePositionV mpEmployeePositionV : mpEmployeePositionVList) {
                        mpEmployeePositionV.otel = phone;
                        mpEmployeePositionVDao.update(mpEmployeePositionV);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A NoConnectionError replaces the event's errMsg with the no-network text; the toast shows
     * the generic update failure.
     */
    public void modifyMobileFail(RequestErrorEvent event){
        hideMask();
        if (event != null && event.exception != null && (event.exception instanceof NoConnectionError)) {
            event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        toast(getString(R.string.update_phone_fail));
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_MODIFYMOBILE, "modifyMobileSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_MODIFYMOBILE, "modifyMobileFail");
    }
}
