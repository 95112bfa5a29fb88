package com.dorlaria.sie.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.chinasie.vchatplus.project016.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.activity.ForgetPwdActivity;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.bean.LogoutEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.sie.utils.LoginUtil;
import com.dorlaria.utils.EncryptUtils;
import com.dorlaria.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Full login screen: account and password are both typed. Reached when no account is saved, or
 * from LoginUserActivity's "switch account" (extra isHasCancel shows a cancel button).
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etAccount;
    private EditText etPwd;
    private TextView tvLogin, tvCancel, tvQuestion;

    private String account, pwd;

    private int REQUEST_CODE_CHANGE_PWD = 2;
    /**
     * Passed on unchanged to MainActivity after a successful login.
     */
    private boolean isUnlockGesture = false;
    private boolean isHasCancel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initIntent();
        initUI();
    }

    private void initIntent() {
        Intent intent = getIntent();
        isUnlockGesture = intent.getBooleanExtra("isUnlockGesture", false);
        isHasCancel = intent.getBooleanExtra("isHasCancel", false);
    }

    private void initUI() {
        etAccount = findViewById(R.id.et_login_account);
        etPwd = findViewById(R.id.et_login_pwd);
        tvLogin = findViewById(R.id.btn_login_user_login);
        tvCancel = findViewById(R.id.text_login_cancel);
        tvQuestion = findViewById(R.id.text_login_user_question);
        tvLogin.setOnClickListener(this);
        tvQuestion.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvCancel.setVisibility(isHasCancel ? View.VISIBLE : View.GONE);
        // Switching account starts with an empty field; otherwise the last account is offered.
        if (!isHasCancel) {
            etAccount.setText(SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", ""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_user_login:
                if (checkData()) {
                    showMask(null, getString(R.string.dialog_logining));
                    // The reply arrives through the handlers registered under key 2.
                    LoginUtil.login(account, pwd);
                }
                break;
            case R.id.text_login_user_question:
                toActivity(ForgetPwdActivity.class, REQUEST_CODE_CHANGE_PWD, "account", etAccount.getText().toString().trim());
                break;
            case R.id.text_login_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    private boolean checkData() {
        account = etAccount.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            Toast.makeText(this, getString(R.string.input_account), Toast.LENGTH_SHORT).show();
            return false;
        }
        pwd = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, getString(R.string.input_pwd), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Invoked by name through key 2 in registerRequestHandler.
     */
    public void loginSuccess(HashMap<String, Object> result) {
        hideMask();
        if (LoginUtil.loginSuccess(result)) {
            try {
                // WelcomeActivity decrypts this value for auto-login.
                SharedPreferencesUtils.setString("userPwd", EncryptUtils.getInstance().encrypt(pwd));
            } catch (Exception e) {
                e.printStackTrace();
            }
            toActivity(MainActivity.class, 0, "isLoginEnter", true, "isUnlockGesture", isUnlockGesture);
            setResult(RESULT_OK);
            finish();
        } else {
            String errMsg = result != null && result.get("errMsg") != null ? String.valueOf(result.get("errMsg")) : null;
            Toast.makeText(this, TextUtils.isEmpty(errMsg) ? getString(R.string.login_fail) : errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    public void loginFail(RequestErrorEvent errorEvent) {
        hideMask();
        String errMsg = errorEvent == null ? null : errorEvent.errMsg;
        if (errorEvent != null && errorEvent.exception instanceof NoConnectionError) {
            errMsg = getString(R.string.request_nonetwork);
        }
        if (errMsg == null || errMsg.trim().length() == 0) {
            errMsg = getString(R.string.login_fail);
        }
        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogoutEvent(LogoutEvent event) {
    }

    @Override
    protected void onDestroy() {
        hideMask();
        super.onDestroy();
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_LOGNANDREGISTER_LOGIN, "loginSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_LOGNANDREGISTER_LOGIN, "loginFail");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A changed password is typed again here.
        if (requestCode == REQUEST_CODE_CHANGE_PWD && resultCode == RESULT_OK) {
            etPwd.setText("");
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean dt = super.dispatchTouchEvent(ev);
        View v = getCurrentFocus();
        // hide the soft keyboard when the touch ends outside the focused input
        if (v instanceof EditText && ev.getAction() == MotionEvent.ACTION_UP) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            float x = ev.getRawX() - location[0];
            float y = ev.getRawY() - location[1];
            if (x < 0 || x >= v.getWidth() || y < 0 || y > v.getHeight()) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
        return dt;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        registerRequestHandler();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Its own login still waiting for its reply (the mask shows) keeps its handlers.
        if (dlgLoadingMask == null || !dlgLoadingMask.isShowing()) {
            requestCompleteListener.remove(2);
            requestErrorListener.remove(2);
        }
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> hisList) {
        return false;
    }
}
