/*
 * Lock screen that lets the user back into the app by drawing the stored gesture pattern. initView
 * loads the current user's avatar and userCode, keys the GestureLockView with the stored pattern
 * and acts only on the view's success flag. The forgot-pattern link opens a login screen by
 * implicit action for a result; a successful login for the last used account clears the stored
 * pattern and ends this screen with RESULT_OK. Back sends the user to the home screen, and
 * onPostCreate sets an AppLockUtils flag after a delay.
 */
package com.dorlaria.mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.utils.AppLockUtils;
import com.dorlaria.utils.CtxUtils;
import com.dorlaria.utils.GestureLockUtil;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.GestureLockView;
import com.dorlaria.widget.XCRoundRectImageView;

/**
 * Description：启动app解锁
 */
public class GestureUnLockActivity extends BaseActivity {
    private GestureLockView gestureLockView;
    private XCRoundRectImageView avatarImage;
    private TextView textview;
    protected String colorTip = "#959BB4";
    private Animation animation;
    /**
     * Request code for both login routes, matched in onActivityResult.
     */
    protected int REQUEST_CODE_UNLOCK = 1;
    /**
     * Stays empty when there is no current user, which also makes onActivityResult return early.
     */
    protected String userCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gesture_unlock);
        initView();
    }

    public void initView() {
        String avatar = "";
        MpUsers currentUser = BaseApp.getInstance().getCurrentUser();
        // Without a current user the avatar is loaded from an empty value and the pattern is
        // looked up for an empty userCode.
        if(currentUser != null){
            avatar = currentUser.avatar;
            userCode = currentUser.userCode;
        }
        avatarImage = (XCRoundRectImageView) findViewById(R.id.img_gesture_unlock_avatar);
        ImageLoaderUtils.loadAvatar(this, avatarImage, avatar);
        gestureLockView = (GestureLockView) findViewById(R.id.lockview_gesture_unlock);
        textview = (TextView) findViewById(R.id.text_gesture_unlock_tip);

        // Same shake as the edit screen: -20 to 20 px, three 50 ms passes alternating direction.
        animation = new TranslateAnimation(-20, 20, 0, 0);
        animation.setDuration(50);
        animation.setRepeatCount(2);
        animation.setRepeatMode(Animation.REVERSE);

        findViewById(R.id.text_gesture_unlock_forgetpwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tries the ACTION_LOGIN_USER action first, then ACTION_LOGIN, each only when
                // CtxUtils.isIntentExisting returns true; otherwise only a toast is shown.
                if(CtxUtils.isIntentExisting(GestureUnLockActivity.this, ActionConstans.ACTION_LOGIN_USER)){
                    toLoginUserActivity();
                }else if(CtxUtils.isIntentExisting(GestureUnLockActivity.this, ActionConstans.ACTION_LOGIN)){
                    toLoginActivity();
                }else{
                    Toast.makeText(GestureUnLockActivity.this, ActionConstans.ACTION_LOGIN + "is not exist", Toast.LENGTH_SHORT).show();
                }

            }
        });

        showUnLockView(GestureLockUtil.getInstance().getLockPwd(userCode));
    }

    protected void toLoginActivity(){
        Intent intent = new Intent();
        intent.setAction(ActionConstans.ACTION_LOGIN);
        // Both login routes send the same extra and request code, so onActivityResult handles them
        // alike.
        intent.putExtra("isUnlockGesture", true);
        startActivityForResult(intent, REQUEST_CODE_UNLOCK);
    }

    protected void toLoginUserActivity(){
        Intent intent = new Intent();
        intent.setAction(ActionConstans.ACTION_LOGIN_USER);
        intent.putExtra("isUnlockGesture", true);
        startActivityForResult(intent, REQUEST_CODE_UNLOCK);
    }

    protected void clearLockPwd(){
        MpUsers currentUser = BaseApp.getInstance().getCurrentUser();
        // Skips the clear when there is no user or an empty userCode.
        if(currentUser != null && !TextUtils.isEmpty(currentUser.userCode)){
            GestureLockUtil.getInstance().clearLockPwd(currentUser.userCode);
        }
    }

    private void showUnLockView(String pwd) {
        // The view decides whether a draw matches this key; the listener only reads the success
        // flag and ignores the drawn pwd.
        gestureLockView.setKey(pwd);
        gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success, String pwd) {
                if (success) {
                    textview.setTextColor(Color.parseColor(colorTip));
                    textview.setVisibility(View.VISIBLE);
                    textview.setText(getString(R.string.setting_gestureunlock_success));
                    // RESULT_OK tells the caller the app is unlocked.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    textview.setTextColor(Color.parseColor(colorTip));
                    textview.setVisibility(View.VISIBLE);
                    textview.setText(getString(R.string.setting_gestureunlock_fail));
                    textview.startAnimation(animation);
                }
            }
        });
    }

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    public void onBackPressed() {
        // Home is shown first, then the page finishes with result code 123 rather than
        // RESULT_CANCELED.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        startActivity(intent);
        setResult(123);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login started from this screen is handled.
        if(requestCode == REQUEST_CODE_UNLOCK && resultCode == RESULT_OK){
            String lastUserd = SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", "");
            // The stored last account must equal userCode ignoring case, e.g. "ABC" and "abc"
            // pass; if either is empty or they differ, the screen stays locked.
            if (StringUtils.isNullOrEmpty(lastUserd) || StringUtils.isNullOrEmpty(userCode)
                || !userCode.equalsIgnoreCase(lastUserd))
                return;

            // The pattern is cleared before finishing, so the user is not asked for the old
            // gesture again.
            GestureLockUtil.getInstance().clearLockPwd(userCode);
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The flag is set 500 ms after creation, on the thread that created this screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLockUtils.isCurrentRunningForeground = true;
            }
        }, 500);
    }
}
