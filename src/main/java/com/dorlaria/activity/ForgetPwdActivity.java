/*
 * Resets a password by login account in two steps: a send button asks the server for a
 * verification code and starts a 120-second countdown, then a confirm button checks the new
 * password pair and the typed code before sending the change request. The account comes from the
 * launching intent's "account" extra when it is non-empty, otherwise from the account field.
 * Responses arrive in the public handler methods registered by name in registerRequestHandler. The
 * send-code success handler stores the server's code in validateCode, and the confirm step
 * compares the typed code against it. When the app config disables messaging, the code row and
 * account field are hidden and both the account and the code checks are skipped.
 */
package com.dorlaria.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.VAppConfigManager;

import java.util.HashMap;

/**
 * 通过登录账号 找回密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText etAccount;      // 登录账号
    private EditText etCode;         // 验证码
    private EditText etNewPwd;       // 新密码
    private EditText etNewPwdAgain;  // 重复输新密码
    private TextView btnSend;        // 发送验证码按钮
    private TextView btnSure;        // 手动输入账号 输入完毕按钮
    
    private CountDownTimer timer;    // 验证码发送倒计时器
    private String account;          // 登录账号
    /**
     * Filled only by a successful send-code response and cleared when the countdown ends, so a
     * code typed after expiry can no longer match.
     */
    private String validateCode = "";// 验证码
    /**
     * True only when the intent carried a non-empty account; then the account field is hidden and
     * onClick never reads it.
     */
    private boolean isHasAccount = false;  // 是否传入登录账号
    private RelativeLayout rlValidate;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_forgetpwd_account);
        createCenterTitle(getString(R.string.forgetpwd_title));
        if(getIntent().hasExtra("account")){
            account = getIntent().getStringExtra("account");
            if(!StringUtils.isNullOrEmpty(account)){
                isHasAccount = true;
            }
        }
        initView();
    }
    
    /**
     *  启动倒计时器
     */
    private void startTimer(){
        if(timer == null){
            // 120000 ms total with a 1000 ms tick, so the label shows the remaining whole seconds,
            // e.g. 119500 ms left gives 119.
            timer = new CountDownTimer(1000 * 120, 1000) {
                
                @Override
                public void onTick(long millisUntilFinished) {
                    // Keeps the send button unusable for the whole countdown, so it cannot be
                    // tapped again until onFinish.
                    btnSend.setEnabled(false);
                    btnSend.setClickable(false);
                    btnSend.setPressed(true);
                    btnSend.setText(getString(R.string.get_validate_code_again, millisUntilFinished / 1000));
                }
                
                @Override
                public void onFinish() {
                    validateCode = "";
                    btnSend.setEnabled(true);
                    btnSend.setClickable(true);
                    btnSend.setPressed(false);
                    btnSend.setText(getString(R.string.get_validate_code));
                }
            };
            timer.start();
        } else {
            // A second send reuses the same timer; start() runs it again from the full 120
            // seconds.
            timer.start();
        }
    }
    
    private void initView(){
        etAccount = (EditText)findViewById(R.id.edit_forgetpwd_account);
        etCode = (EditText)findViewById(R.id.edit_forgetpwd_validate_code);
        etNewPwd = (EditText)findViewById(R.id.edit_forgetpwd_new_pwd);
        etNewPwdAgain = (EditText)findViewById(R.id.edit_forgetpwd_new_pwd_again);
        btnSend = (TextView)findViewById(R.id.btn_forgetpwd_send);
        btnSure = (TextView)findViewById(R.id.btn_forgetpwd_sure);
        btnSend.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        
        if(isHasAccount){// 传入了账号
            etAccount.setVisibility(View.GONE);
        }else{
            etAccount.setVisibility(View.VISIBLE);
        }
        
        rlValidate = (RelativeLayout)findViewById(R.id.rl_validate);
        // With messaging disabled the account field is hidden even when no account was passed in.
        if(!VAppConfigManager.getInstance().isSendMessageEnable()){
            rlValidate.setVisibility(View.GONE);
            etAccount.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void createCenterTitle() {
      // Supplies the change_pwd title for the no-argument form; onCreate itself calls the
      // one-argument form with forgetpwd_title.
      super.createCenterTitle(getString(R.string.change_pwd));
    }
    
    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the send button after the activity is gone.
        if(timer != null){
            timer.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_forgetpwd_send){// 发送验证码
          if(!isHasAccount){
              account = etAccount.getText().toString().trim();
          }
          if(TextUtils.isEmpty(account)){
              Toast.makeText(ForgetPwdActivity.this, getString(R.string.forgetpwd_account_input_error), Toast.LENGTH_SHORT).show();
              return;
          }
          // The countdown starts before the response arrives; each failure path in the handlers
          // below cancels it and restores the button.
          startTimer();
          BaseApp.sendRequest(RequestEntryPoint.REQ_MSGREQUEST_SENDVALIDATECODETOACCOUNT, 
                  new Object[]{"account", account});
            
        }else if(v.getId() == R.id.btn_forgetpwd_sure){// 确定按钮
            // The account is checked only when messaging is enabled; otherwise the request sends
            // whatever account came from the intent.
            if(VAppConfigManager.getInstance().isSendMessageEnable()){
                if(!isHasAccount){
                    account = etAccount.getText().toString().trim();
                }
                if(TextUtils.isEmpty(account)){
                    Toast.makeText(ForgetPwdActivity.this, getString(R.string.forgetpwd_account_input_error), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Both password fields are trimmed before comparing, so surrounding spaces do not
            // count.
            String newPwd = etNewPwd.getText().toString().trim();
            if(TextUtils.isEmpty(newPwd)){
                toast(getString(R.string.input_new_pwd));
                return;
            }
            String newPwdAgain = etNewPwdAgain.getText().toString().trim();
            if(!newPwd.equals(newPwdAgain)){
                toast(getString(R.string.two_input_pwd_no_same));
                return;
            }
            if(VAppConfigManager.getInstance().isSendMessageEnable()){
            // 验证验证码是否输入正确
            String code = etCode.getText().toString();
            // The typed code is not trimmed and must equal the stored code exactly, including
            // case.
            if(StringUtils.isNullOrEmpty(code)){
                Toast.makeText(ForgetPwdActivity.this, getString(R.string.forgetpwd_validatecode_input_null), Toast.LENGTH_SHORT).show();
                return;
            }
            if(!code.equals(validateCode)){
                Toast.makeText(ForgetPwdActivity.this, getString(R.string.forgetpwd_validatecode_input_error), Toast.LENGTH_SHORT).show();
                return;
            }
            }
            // The code parameter is the raw field text and is sent even when messaging is
            // disabled.
            BaseApp.sendRequest(RequestEntryPoint.REQ_LOGNANDREGISTER_CHANGEPASSWORDBYACCOUNT, 
                    new Object[]{"account", account, "newPwd", newPwd, "validateCode", etCode.getText().toString()});
        }
        
    }

    /**
     * The values are method names, so they must stay in step with the public handler methods
     * below.
     */
    @Override
    protected void registerRequestHandler() {
        // 发送登录账号和验证码成功
        requestCompleteListener.put(RequestEntryPoint.REQ_MSGREQUEST_SENDVALIDATECODETOACCOUNT, 
                "sendValidateCodeToAccountSuccess");
        // 发送登录账号和验证码失败
        requestErrorListener.put(RequestEntryPoint.REQ_MSGREQUEST_SENDVALIDATECODETOACCOUNT, 
                "sendValidateCodeToAccountFail");
        // 根据登录账号修改密码成功
        requestCompleteListener.put(RequestEntryPoint.REQ_LOGNANDREGISTER_CHANGEPASSWORDBYACCOUNT, 
                "changePasswordByAccountSuccess");
        // 根据登录账号修改密码失败
        requestErrorListener.put(RequestEntryPoint.REQ_LOGNANDREGISTER_CHANGEPASSWORDBYACCOUNT, 
                "changePasswordByAccountFail");
                
    }
    
    /**
     * 发送登录账号和验证码成功
     * @param result
     */
    public void sendValidateCodeToAccountSuccess(HashMap<String, Object> result){
        hideMask();
        // An empty reply counts as a request error, and the countdown is reset so the user can ask
        // for a new code.
        if(result == null || result.size() <= 0){
            Toast.makeText(ForgetPwdActivity.this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            if(timer != null){
                timer.cancel();
                btnSend.setEnabled(true);
                btnSend.setClickable(true);
                btnSend.setPressed(false);
                btnSend.setText(getString(R.string.get_validate_code));
            }
            return;
        }
        
        // A missing errCode becomes the text "null", which matches neither branch, so the
        // countdown keeps running.
        String errCode = String.valueOf(result.get("errCode"));
        if(!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)){//成功
            if(result.containsKey("validateCode")){
                // 验证码
                validateCode = (String)result.get("validateCode");
            } else {
                validateCode = "";
            }
            // A success reply without a code is treated as a failure and re-enables the send
            // button.
            if(StringUtils.isNullOrEmpty(validateCode)){
                Toast.makeText(ForgetPwdActivity.this, getString(R.string.forgetpwd_validatecode_error), Toast.LENGTH_SHORT).show();
                if(timer != null){
                    timer.cancel();
                    btnSend.setEnabled(true);
                    btnSend.setClickable(true);
                    btnSend.setPressed(false);
                    btnSend.setText(getString(R.string.get_validate_code));
                }
            }
        } else if(!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)){//错误
            String errMsg = (String)result.get("errMsg");
            Toast.makeText(ForgetPwdActivity.this, 
                    TextUtils.isEmpty(errMsg) ? getString(R.string.request_error) : errMsg, 
                            Toast.LENGTH_SHORT).show();
            if(timer != null){
                timer.cancel();
                btnSend.setEnabled(true);
                btnSend.setClickable(true);
                btnSend.setPressed(false);
                btnSend.setText(getString(R.string.get_validate_code));
            }
        }
    }
    
    /**
     * 发送登录账号和验证码失败
     * @param error
     */
    public void sendValidateCodeToAccountFail(RequestErrorEvent error){
        hideMask();
        // A missing network connection replaces the message with the no-network text from the
        // application context.
        if (error != null && error.exception != null) {// 网络错误
            if (error.exception instanceof NoConnectionError) {
                error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
            }
        }
        // Falls back to the generic send-code error text when no message was set.
        if(error == null || TextUtils.isEmpty(error.errMsg)){
            error.errMsg = getString(R.string.forgetpwd_validatecode_error);
        } 
        Toast.makeText(ForgetPwdActivity.this, error.errMsg, Toast.LENGTH_SHORT).show();
        if(timer != null){
            timer.cancel();
            btnSend.setEnabled(true);
            btnSend.setClickable(true);
            btnSend.setPressed(false);
            btnSend.setText(getString(R.string.get_validate_code));
        }
    }
    
    /**
     * 根据登录账号修改密码成功
     * @param result
     */
    public void changePasswordByAccountSuccess(HashMap<String, Object> result){
        hideMask();
        // Unlike the send-code handler there is no timer to reset here; an empty reply only shows
        // the request error.
        if(result == null || result.size() <= 0){
            Toast.makeText(ForgetPwdActivity.this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            return;
        }
        
        String errCode = String.valueOf(result.get("errCode"));
        if(!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)){// 成功
            Toast.makeText(ForgetPwdActivity.this, getString(R.string.forgetpwd_changepwd_success), Toast.LENGTH_SHORT).show();
            // Closing the screen is the only outcome of a successful change.
            ForgetPwdActivity.this.finish();
        } else if(!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)){// 错误
            String errMsg = (String)result.get("errMsg");
            Toast.makeText(ForgetPwdActivity.this, 
                    TextUtils.isEmpty(errMsg) ? getString(R.string.request_error) : errMsg, 
                            Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 根据登录账号修改密码失败
     * @param error
     */
    public void changePasswordByAccountFail(RequestErrorEvent error){
       hideMask();
       if (error != null && error.exception != null) {// 网络错误
           if (error.exception instanceof NoConnectionError) {
               error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
           }
       }
       // Falls back to the generic request error text when no message was set.
       if(error == null || TextUtils.isEmpty(error.errMsg)){
           error.errMsg = getString(R.string.request_error);
       } 
       Toast.makeText(ForgetPwdActivity.this, error.errMsg, Toast.LENGTH_SHORT).show();
    }

}
