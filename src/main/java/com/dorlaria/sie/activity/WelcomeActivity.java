/*
 * Splash screen that picks where the app goes next and starts an automatic login. With stored
 * account, password and user id, a matching local user row is loaded and the target becomes
 * MainActivity; otherwise it is the full or the quick login screen. A handler runnable carries out
 * the move after a delay. The auto-login reply can cancel that move: on failure it sets
 * isLoginError, logs out and closes the splash.
 */
package com.dorlaria.sie.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.chinasie.vchatplus.project016.R;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.Dao;
import com.tencent.bugly.crashreport.CrashReport;
import com.dorlaria.activity.AbstractWelcomeActivity;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.sie.app.VPApp;
import com.dorlaria.sie.utils.LoginUtil;
import com.dorlaria.utils.EncryptUtils;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.VLoginUtil;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class WelcomeActivity extends AbstractWelcomeActivity {

    Handler handler = new Handler();
    Class defaultLoginClz, clz;
    ImageView imageView;
    /**
     * Milliseconds between intoActivity choosing a target and the runnable opening it.
     */
    long delayTime = 1500;
    /**
     * Set only when the auto-login reply reports failure; once true, the runnable stops opening
     * the next screen.
     */
    protected boolean isLoginError = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        imageView = (ImageView) findViewById(R.id.img_splash);
        initDefaultLoginClass();
        // Starts with the default login screen, so a database error in intoActivity still leaves a
        // valid target.
        clz = defaultLoginClz;
        LoginUtil.autoLogin();
        checkPermission();
    }

    private void initDefaultLoginClass() {
        // No saved account leads to the full login screen; a saved one leads to the quick
        // password-only screen.
        if (StringUtils.isNullOrEmpty(SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", ""))) {
            defaultLoginClz = LoginActivity.class;
        } else {
            defaultLoginClz = LoginUserActivity.class;
        }
    }

    @Override
    protected void onStop() {
        // Removing the pending runnable keeps the next screen from opening while the splash is not
        // visible; onRestart posts it again at once.
        handler.removeCallbacks(runnable);
        super.onStop();
    }


    @Override
    protected void onRestart() {
        handler.post(runnable);
        super.onRestart();
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_LOGNANDREGISTER_LOGINAUTO, "loginSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_LOGNANDREGISTER_LOGINAUTO, "loginFail");
    }

    @Override
    public void intoActivity() {

        String account = SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", "");
        String pwd = "";
        try {
            // The stored value is the one LoginUserActivity encrypts after a successful login. A
            // decrypt error leaves pwd empty, which sends the user to the login screen.
            pwd = EncryptUtils.getInstance().decrypt(
                    SharedPreferencesUtils.getString("userPwd", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
            Long userId = SharedPreferencesUtils.getLong("LAST_USER_ID", 0);
            // A missing id reads as 0, so only a positive stored id leads to the database lookup.
            if (userId > 0) {
                try {
                    Dao userDao = VPApp.getInstance().getDaoManager().getDao(MpUsers.class);
                    new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd  HH:mm:ss")
                            .create();
                    // The first row whose USER_ID equals the stored id decides the target: found
                    // means MainActivity after loading the default login data, none means the
                    // login screen.
                    MpUsers user = (MpUsers) userDao.queryBuilder().where().eq("USER_ID", userId).queryForFirst();
                    if (user != null) {
                        if (VPApp.isOpenBugly) {
                            CrashReport.setUserId(user.userId + "(" + user.userName + ")");
                        }
                        VLoginUtil.initDefaultLoginData(user);
                        clz = MainActivity.class;
                    } else {
                        clz = defaultLoginClz;
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                handler.postDelayed(runnable, delayTime);

            } else {
                clz = defaultLoginClz;
                handler.postDelayed(runnable, delayTime);
            }

        } else {
            clz = defaultLoginClz;
            handler.postDelayed(runnable, delayTime);
        }
    }

    /**
     * When isIntoActivity is false, the runnable calls intoActivity instead, which chooses the
     * target and posts the runnable again after delayTime. Otherwise it opens clz and closes the
     * splash, unless the auto-login has already failed.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            if (!isIntoActivity) {
                intoActivity();
                return;
            } else {
                if (isLoginError) {
                    return;
                }
                toActivity(clz, 0);
                finish();
            }
        }
    };


    /**
     * Does nothing on success, leaving navigation to the runnable. On failure it shows the
     * result's errMsg or the auto-login failure text, blocks the pending navigation, logs out and
     * closes the splash.
     */
    public void loginSuccess(HashMap<String, Object> result) {
        boolean isSuccess = LoginUtil.loginSuccess(result);
        if (!isSuccess) {
            if (result != null && result.size() > 0) {
                String errMsg = result.get("errMsg") == null ? "" : String.valueOf(result.get("errMsg"));
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(WelcomeActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WelcomeActivity.this, getString(R.string.login_fail_auto), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(WelcomeActivity.this, getString(R.string.login_fail_auto), Toast.LENGTH_SHORT).show();
            }
            isLoginError = true;
            LoginUtil.logout(WelcomeActivity.this);
            finish();
        }
    }

    /**
     * Only normalises and logs the message; navigation still follows clz. A missing network
     * connection returns before any logging.
     */
    public void loginFail(RequestErrorEvent errorEvent) {
        if (errorEvent != null) {
            if (errorEvent.exception instanceof NoConnectionError) {
                errorEvent.errMsg = this.getString(R.string.request_nonetwork);
                return;
            }
        }
        if (errorEvent == null) {
            errorEvent = new RequestErrorEvent();
            errorEvent.errMsg = this.getString(R.string.login_fail);
        }

        if (errorEvent.errMsg == null || errorEvent.errMsg.trim().length() == 0) {
            errorEvent.errMsg = this.getString(R.string.login_fail);
        }
        LogUtils.e("login:" + errorEvent.errMsg);
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> hisList) {
        return false;
    }

}
