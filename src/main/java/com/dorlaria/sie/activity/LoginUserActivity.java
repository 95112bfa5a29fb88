/*
 * Shows a quick re-login screen for the last signed-in account, read from shared preferences,
 * where the user types only the password. The login button checks input, shows a loading mask and
 * calls LoginUtil.login. The reply comes back through the handlers mapped in
 * registerRequestHandler, to loginSuccess or loginFail. On success the password is stored
 * encrypted, which WelcomeActivity later reads for auto-login, and the main screen opens. Screens
 * opened for another account or a forgotten password finish this one when they return RESULT_OK.
 */
package com.dorlaria.sie.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.widget.ActionSheet;

import java.util.HashMap;
import java.util.List;

public class LoginUserActivity extends BaseActivity implements View.OnClickListener {

    private ImageView imgAvatar;
    private TextView tvName;
    private EditText etPwd;
    private TextView tvLogin, tvMore, tvQuestion;

    private String account, pwd;

    /**
     * Both request codes lead to this screen closing in onActivityResult when the started screen
     * reports RESULT_OK.
     */
    private int REQUEST_CODE_LOGIN = 1;
    private int REQUEST_CODE_CHANGE_PWD = 2;
    /**
     * Read from the launching intent and passed on unchanged to MainActivity after a successful
     * login.
     */
    private boolean isUnlockGesture = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_user);
        // The intent is read before the views are built, so isUnlockGesture is set before any
        // click can lead to toMainActivity.
        initIntent();
        initUI();
        initAccountInfo();
    }

    private void initIntent() {
        Intent intent = getIntent();
        isUnlockGesture = intent.getBooleanExtra("isUnlockGesture", false);
    }

    /**
     * Empty here and protected, so a subclass can add account setup; it runs last in onCreate,
     * after initUI has bound the views and loaded the stored account.
     */
    protected void initAccountInfo() {

    }

    private void initUI() {
        imgAvatar = findViewById(R.id.img_login_user_avatar);
        etPwd = findViewById(R.id.et_login_pwd);
        tvName = findViewById(R.id.text_login_user_name);
        tvLogin = findViewById(R.id.btn_login_user_login);
        tvMore = findViewById(R.id.text_login_user_more);
        tvQuestion = findViewById(R.id.text_login_user_question);
        tvLogin.setOnClickListener(this);
        tvQuestion.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        // An empty string is the fallback when no account was saved, so the name view is then
        // blank and login is sent with an empty account.
        account = SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", "");
        tvName.setText(account);
        ImageLoaderUtils.loadAvatar(this, imgAvatar, SharedPreferencesUtils.getString("LAST_USER_AVATAR", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_user_login:
                if (checkData()) {
                    showMask(null, getString(R.string.dialog_logining));
                    // The mask stays up until loginSuccess or loginFail hides it; onStop also
                    // checks that mask to decide whether the login handlers stay registered.
                    LoginUtil.login(account, pwd);
                }
                break;
            case R.id.text_login_user_question:
                // The account is passed so the reset screen starts from it; a RESULT_OK reply
                // closes this screen.
                toActivity(ForgetPwdActivity.class, REQUEST_CODE_CHANGE_PWD, "account", account);
                break;
            case R.id.text_login_user_more:
                onMoreClick();
                break;
        }
    }


    /**
     * The sheet has a single extra button, so index 0 is the only choice that acts. It opens the
     * full login screen with a cancel option and gesture unlock off, under REQUEST_CODE_LOGIN, so
     * a successful login there also finishes this screen.
     */
    protected void onMoreClick() {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancle))
                .setOtherButtonTitles(getString(com.dorlaria.R.string.sheet_login_change_account))
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        if (index == 0) {
                            toActivity(LoginActivity.class, REQUEST_CODE_LOGIN, "isHasCancel", true, "isUnlockGesture", false);
                        }
                    }
                }).show();

    }

    /**
     * Stores the trimmed password in pwd for later use by loginSuccess. An input of only spaces
     * trims to empty, shows the prompt and returns false, so no request is sent.
     */
    private boolean checkData() {
        if (etPwd != null) {
            pwd = etPwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(this, getString(R.string.input_pwd), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }


    /**
     * The strings put in registerRequestHandler must match this method's name and loginFail's, or
     * replies are not routed here. LoginUtil.loginSuccess decides the outcome from the result map.
     * On failure the map's errMsg is shown when present and non-empty; a null, empty or
     * message-less map falls back to the generic failure text.
     */
    public void loginSuccess(HashMap<String, Object> result) {
        hideMask();
        if (LoginUtil.loginSuccess(result)) {
            try {
                // Saved under userPwd so WelcomeActivity.intoActivity can decrypt it and skip this
                // screen next launch. An encryption error is only printed, so navigation still
                // happens, though the stored password is not updated.
                SharedPreferencesUtils.setString("userPwd", EncryptUtils.getInstance().encrypt(pwd));
            } catch (Exception e) {
                e.printStackTrace();
            }
            toMainActivity();
        } else {
            if (result != null && result.size() > 0) {
                String errMsg = result.get("errMsg") == null ? null : String.valueOf(result.get("errMsg"));
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(LoginUserActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LoginUserActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(LoginUserActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Normalises the error before showing it. A missing network connection becomes the no-network
     * text, a null event becomes a new event with the generic failure text, and a blank message
     * such as "  " trims to empty and is replaced by that same generic text.
     */
    public void loginFail(RequestErrorEvent errorEvent) {
        hideMask();
        if (errorEvent != null) {
            if (errorEvent.exception instanceof NoConnectionError) {
                errorEvent.errMsg = this.getString(R.string.request_nonetwork);
            }
        }
        if (errorEvent == null) {
            errorEvent = new RequestErrorEvent();
            errorEvent.errMsg = this.getString(R.string.login_fail);
        }
        if (errorEvent.errMsg == null || errorEvent.errMsg.trim().equals("")) {
            errorEvent.errMsg = this.getString(R.string.login_fail);
        }
        Toast.makeText(this, errorEvent.errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLogoutEvent(LogoutEvent event) {
    }

    private void toMainActivity() {
        // The screen is finished right after starting MainActivity, so Back from the main screen
        // does not return to this login.
        toActivity(MainActivity.class, 0, "isLoginEnter", true, "isUnlockGesture", isUnlockGesture);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Hides the mask before the window goes away, in case a login reply never arrived.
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
        if (requestCode == REQUEST_CODE_LOGIN && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == REQUEST_CODE_CHANGE_PWD && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is captured before the touch is dispatched, but re-read afterwards, so the bounds
        // test uses whichever input holds focus once the touch has been handled.
        View v = this.getCurrentFocus();
        boolean dt = super.dispatchTouchEvent(ev);
        if (v != null) {
            if (v instanceof EditText) {
                v = this.getCurrentFocus();
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // Converts the raw screen touch into the view's parent coordinates so it can be
                // compared with getLeft/getRight. For example, a view at screen x 100 with left 20
                // and a raw touch at 50 gives 50 + 20 − 100 = −30, which is left of 20 and
                // therefore outside.
                float x = ev.getRawX() + v.getLeft() - location[0];
                float y = ev.getRawY() + v.getTop() - location[1];

                // hide the soft keyboard when the touch ends outside the focused input
                if (ev.getAction() == MotionEvent.ACTION_UP &&
                        (x < v.getLeft() || x >= v.getRight()
                                || y < v.getTop() || y > v.getBottom())) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                            .getWindowToken(), 0);
                }
            }
        }
        return dt;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-adds the handlers that onStop removes, so replies are only dispatched while the
        // screen is not stopped, or while its own login waits for its reply.
        registerRequestHandler();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Login replies that arrive while stopped are not routed to this screen, unless its own
        // login is still waiting for its reply (the mask shows).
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
