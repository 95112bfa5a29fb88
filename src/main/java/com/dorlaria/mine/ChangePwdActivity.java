/*
 * Changes the signed-in user's password in two steps, then logs the user out. In the first step,
 * an 11-character phone number gets an SMS validation code, and a 120-second timer blocks
 * resending. The code the user types must equal the code returned by the server. In the second
 * step, the new password is entered twice and sent with the user id and the typed code. When the
 * app config disables message sending, the first step is hidden and the password panel shows at
 * once. On an "S" result, logout clears the session state and opens the login action.
 */
package com.dorlaria.mine;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.igexin.sdk.PushManager;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.LogoutEvent;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.utils.ContactRequestUtil;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.CtxUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.VAppConfigManager;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    protected LinearLayout llValidateCode;
    protected LinearLayout llChangePwd;
    protected EditText etPhone;
    protected EditText etValidateCode;
    protected EditText etNewPwd;
    protected EditText etNewPwdAgain;
    protected TextView btnSend; 
    protected TextView btnNext;
    protected TextView btnSure;

    /**
     * Phone number from the "phone" intent extra. When present, the phone field is filled in and
     * locked.
     */
    protected String phone;

    /**
     * 服务器返回的验证码
     */
    protected String validateCode;

    /**
     * Created on first use and restarted on later sends. onDestroy cancels it so ticks do not
     * touch views after the screen is gone.
     */
    protected CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

        phone = getIntent().getStringExtra("phone");
        initView();
    }

    protected void startTimer() {
        if (timer == null) {
            // The countdown runs 120000 ms with a tick every 1000 ms, and the button shows the
            // whole seconds left. For example, 119000 ms left shows 119. onFinish re-enables the
            // button and restores the original label.
            timer = new CountDownTimer(120000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    btnSend.setEnabled(false);
                    btnSend.setClickable(false);
                    btnSend.setPressed(true);
                    btnSend.setText(getString(R.string.get_validate_code_again, millisUntilFinished / 1000));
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
        } else {
            // CountDownTimer.start on an existing timer restarts it from the full 120 seconds.
            timer.start();
        }
    }

    protected void initView() {
        llValidateCode = findViewById(R.id.ll_validate_code);
        llChangePwd = findViewById(R.id.ll_change_pwd);
        etPhone = findViewById(R.id.et_phone);
        etValidateCode = findViewById(R.id.et_validate_code);
        etNewPwd = findViewById(R.id.et_new_pwd);
        etNewPwdAgain = findViewById(R.id.et_new_pwd_again);
        btnSend = findViewById(R.id.btn_send);
        btnSend.setOnClickListener(this);
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        btnSure = findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(this);

        if (!TextUtils.isEmpty(phone)) {
            etPhone.setText(phone);
            etPhone.setEnabled(false);
            etPhone.setFocusable(false);
        }

        // Without message sending, the code panel is skipped. changePassword then sends an empty
        // validateCode string, because the code field was never filled.
        if (!VAppConfigManager.getInstance().isSendMessageEnable()) {
            llValidateCode.setVisibility(View.GONE);
            llChangePwd.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void createCenterTitle() {
        super.createCenterTitle(getString(R.string.change_pwd));
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_CHANGEPASSWORDWITHAUTH, "changePasswordSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_CHANGEPASSWORDWITHAUTH, "changePasswordFail");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            // This local phone shadows the field and is read fresh from the edit text on each tap.
            String phone = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                toast(getString(R.string.input_phone));
                return;
            }
            // Only the length is checked: exactly 11 characters after trimming, with no digit
            // check.
            if (phone.length() != 11) {
                toast(getString(R.string.input_correct_phone));
                return;
            }
            // The timer starts before the request, so the countdown runs even if fetching the code
            // fails.
            startTimer();
            ContactRequestUtil.getValidateCode(1, this, phone, new ContactRequestUtil.onValidateCodeListener() {
                @Override
                public void onSuccess(String validateCode) {
                    // The code from the server is stored so the btn_next branch can compare the
                    // typed code against it.
                    ChangePwdActivity.this.setValidateCode(validateCode);
                    toast(getString(R.string.get_validate_code_success));
                }

                @Override
                public void onFail(String errMsg) {
                    toast(getString(R.string.get_validate_code_fail));
                }
            });
        } else if (v.getId() == R.id.btn_next) {
            String validateCode = etValidateCode.getText().toString().trim();
            // The checks run in order: a code must have been received, then the typed code must be
            // non-empty, then the two must be equal.
            if (TextUtils.isEmpty(this.validateCode)) {
                toast(getString(R.string.get_validate_code_tip));
                return;
            }
            if (TextUtils.isEmpty(validateCode)) {
                toast(getString(R.string.input_validate_code));
                return;
            }
            if (!validateCode.equals(this.validateCode)) {
                toast(getString(R.string.input_validate_correct_code));
                return;
            }
            // On a match, the code panel is swapped for the password panel.
            llValidateCode.setVisibility(View.GONE);
            llChangePwd.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.btn_sure) {
            // Both entries are trimmed before comparing, so leading and trailing spaces never
            // count toward the password.
            String newPwd = etNewPwd.getText().toString().trim();
            if (TextUtils.isEmpty(newPwd)) {
                toast(getString(R.string.input_new_pwd));
                return;
            }

            String newPwd2 = etNewPwdAgain.getText().toString().trim();
            if (!newPwd.equals(newPwd2)) {
                toast(getString(R.string.two_input_pwd_no_same));
                return;
            }
            changePassword(newPwd);
        }

    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    protected void changePassword(String newPwd) {
        showMask("", getString(R.string.change_pwd));

        // The typed code is read from the field again at send time rather than taken from the
        // stored server code.
        BaseApp.sendRequest(RequestEntryPoint.REQ_USERINFOREQUEST_CHANGEPASSWORDWITHAUTH, new Object[]{
                "userId", BaseApp.getCurrentUserId(),
                "newPwd", newPwd,
                "validateCode", etValidateCode.getText().toString().trim()
        });
    }

    public void changePasswordSuccess(HashMap<String, Object> result) {
        hideMask();
        // Only errCode "S" counts as success. A missing key, a null result or any other code shows
        // the failure toast.
        if (result != null && result.containsKey("errCode")) {
            String errCode = String.valueOf(result.get("errCode"));
            if ("S".equalsIgnoreCase(errCode)) {
                toast(getString(R.string.change_pwd_success));
                // The result is set before logout, because logout may finish this activity.
                setResult(RESULT_OK);
                logout();
            } else {
                toast(getString(R.string.change_pwd_fail));
            }
        } else {
            toast(getString(R.string.change_pwd_fail));
        }
    }

    public void changePasswordFail(RequestErrorEvent event) {
        hideMask();
        if (event != null && event.exception != null && event.exception instanceof NoConnectionError) {
            event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        // The toast always uses the generic change-password failure text.
        toast(getString(R.string.change_pwd_fail));
    }

    /**
     * Posts a LogoutEvent first, then clears the current user, the employee user list, the DAO
     * manager and the IM client. It then turns off push, resets the file root path, cancels all
     * notifications and blanks the stored password.
     */
    protected void logout() {
        LogoutEvent logoutEvent = new LogoutEvent();
        EventBus.getDefault().post(logoutEvent);
        BaseApp.getInstance().setCurrentUser(null);
        BaseApp.getInstance().setCurrentEmployeeUserList(null);
        BaseApp.getInstance().setDaoManager(null);
        VPIMClient.getInstance().clear();
        PushManager.getInstance().turnOffPush(BaseApp.getInstance());
        FilePathConstants.initRootPath(BaseApp.getInstance());
        ((NotificationManager) BaseApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        SharedPreferencesUtils.setString("userPwd","");

        // The login screen opens only if some activity resolves ACTION_LOGIN, which needs
        // ActionConstans.initAction to have expanded it. Otherwise a toast names the action and
        // this screen stays open.
        if (CtxUtils.isIntentExisting(this, ActionConstans.ACTION_LOGIN)) {
            Intent intent = new Intent();
            intent.setAction(ActionConstans.ACTION_LOGIN);//如果存在就跳转到登录界面
            startActivity(intent);
            finish();
        } else {
            Toast.makeText(this, ActionConstans.ACTION_LOGIN + "is not exist", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 点击EditText以外的区域时隐藏软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is captured before dispatch, because dispatching the touch can move focus to
        // another view.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Raw screen coordinates are shifted into the focused view's parent coordinates so
            // they can be compared with its left, right, top and bottom. For example, a view whose
            // screen x is 100 and left is 20, tapped at raw x 50, gives x = 50 + 20 - 100 = -30.
            // That is below 20, so it counts as outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            // The keyboard is hidden only on ACTION_UP, and only when that point falls outside the
            // focused view.
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()))
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
        }
        // The result from the normal dispatch is returned unchanged, so touch handling is not
        // altered.
        return ret;
    }
}
