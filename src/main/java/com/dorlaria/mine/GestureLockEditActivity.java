/*
 * Lets the current user create, change or remove the gesture unlock pattern, with the mode picked
 * in onCreate from boolean flags in saved state or intent extras. initView reads the stored
 * pattern for the user's userCode through GestureLockUtil and installs one of three gesture-finish
 * listeners on the GestureLockView. Creation takes two draws: a long enough first draw is held in
 * lockTemp, and a matching second draw is saved with updateLockPwd. Update first demands the
 * stored pattern, sets originalMatched, then repeats the creation steps. Close clears the stored
 * pattern once it is drawn correctly, and isCancelable decides what Back does.
 */
package com.dorlaria.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.utils.GestureLockUtil;
import com.dorlaria.widget.GestureLockView;

/**
 * Description:手势密码设置类(创建或更新)
 */
public class GestureLockEditActivity extends BaseActivity {
    protected GestureLockView gestureLockView;
    protected TextView tvTip;
    protected int fromType = 1;
    /**
     * Hex colour passed to Color.parseColor for every tip message on this page.
     */
    protected String colorTip = "#959BB4";
    /**
     * Becomes true in update mode once the stored pattern is redrawn, switching the listener to
     * the creation steps; close mode only reads it.
     */
    protected boolean originalMatched = false;
    /**
     * First accepted draw of a new pattern: null means the next draw is a first draw, non-null
     * means the next draw is its confirmation.
     */
    protected String lockTemp;
    protected Animation animation;
    /**
     * These keys name the intent extras and also the saved-state entries, so both sources fill the
     * same flags.
     */
    final String INTENT_IS_FIRST_SETTING = "isFirstSetting";
    final String INTENT_IS_UNLOCK = "isUnLock";
    final String INTENT_IS_UPDATE_PWD = "isUpdatePwd";
    final String INTENT_IS_CLOSE_LOCK = "isCloseLock";
    final String INTENT_IS_CANCELABLE = "isCancelable";
    boolean isFirstSetting = false;
    boolean isUnLock = false;
    boolean isUpdatePwd = false;
    boolean isCloseLock = false;
    /**
     * Defaults to true here and as the intent default, so Back leaves the page unless the caller
     * passes false.
     */
    boolean isCancelable = true;
    /**
     * Minimum pwd string length for a new pattern, e.g. a first draw of length 3 is refused when
     * this is 4.
     */
    protected int limitPwdLength = 4;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the five mode flags are saved; lockTemp and originalMatched are not, so a recreated
        // page starts its flow from the first draw.
        outState.putBoolean(INTENT_IS_FIRST_SETTING, isFirstSetting);
        outState.putBoolean(INTENT_IS_UNLOCK, isUnLock);
        outState.putBoolean(INTENT_IS_UPDATE_PWD, isUpdatePwd);
        outState.putBoolean(INTENT_IS_CLOSE_LOCK, isCloseLock);
        outState.putBoolean(INTENT_IS_CANCELABLE, isCancelable);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A null bundle leaves the flags as onCreate set them.
        if (savedInstanceState == null)
            return;
        isFirstSetting = savedInstanceState.getBoolean(INTENT_IS_FIRST_SETTING);
        isUnLock = savedInstanceState.getBoolean(INTENT_IS_UNLOCK);
        isUpdatePwd = savedInstanceState.getBoolean(INTENT_IS_UPDATE_PWD);
        isCloseLock = savedInstanceState.getBoolean(INTENT_IS_CLOSE_LOCK);
        isCancelable = savedInstanceState.getBoolean(INTENT_IS_CANCELABLE);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the intent so the mode survives recreation.
        if (savedInstanceState != null) {
            isFirstSetting = savedInstanceState.getBoolean(INTENT_IS_FIRST_SETTING);
            isUnLock = savedInstanceState.getBoolean(INTENT_IS_UNLOCK);
            isUpdatePwd = savedInstanceState.getBoolean(INTENT_IS_UPDATE_PWD);
            isCloseLock = savedInstanceState.getBoolean(INTENT_IS_CLOSE_LOCK);
            isCancelable = savedInstanceState.getBoolean(INTENT_IS_CANCELABLE);
        } else {
            isFirstSetting = getIntent().getBooleanExtra(INTENT_IS_FIRST_SETTING, false);
            isUnLock = getIntent().getBooleanExtra(INTENT_IS_UNLOCK, false);
            isUpdatePwd = getIntent().getBooleanExtra(INTENT_IS_UPDATE_PWD, false);
            isCloseLock = getIntent().getBooleanExtra(INTENT_IS_CLOSE_LOCK, false);
            // Missing extra means cancelable, matching the field default.
            isCancelable = getIntent().getBooleanExtra(INTENT_IS_CANCELABLE, true);
        }
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_gesture_lock);
        initView();
        // The up arrow is offered only when the user may leave the page.
        if (isCancelable) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }
    }

    public void initView() {
        createCenterTitle();
        gestureLockView = (GestureLockView) findViewById(R.id.lockview_gesture);
        tvTip = (TextView) findViewById(R.id.txt_gesture_lock);
        // Shake for wrong input: moves horizontally between -20 and 20 px, 50 ms per pass,
        // repeated 2 more times in reverse, so three passes of about 150 ms in total.
        animation = new TranslateAnimation(-20, 20, 0, 0);
        animation.setDuration(50);
        animation.setRepeatCount(2);
        animation.setRepeatMode(Animation.REVERSE);

        // Stored pattern for the current user, passed to the update and close views as the value
        // to match.
        String lockPasswork = GestureLockUtil.getInstance().getLockPwd(
                BaseApp.getInstance().getCurrentUser().userCode);

        // Only one mode runs, in this order of priority; with none of the three flags set no
        // listener is installed.
        if (isFirstSetting) {// 首次设置密码
            showFirstSettingView();
        } else if (isUpdatePwd) {// 更新密码
            showUpdatePwdView(lockPasswork);
        } else if (isCloseLock) {// 关闭手势解锁
            showCloseLockView(lockPasswork);
        }
    }

    private void showFirstSettingView() {// 首次设置解锁密码
        // Called with true before the first draw and with false once lockTemp is accepted.
        gestureLockView.setFirstSetting(true);
        createCenterTitle(getString(R.string.setting_gesturelock_title_first_setting));
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(getString(R.string.setting_gesturelock_first_setting));
        // Removing the old pattern first means no pattern stays stored if the user leaves before
        // confirming.
        GestureLockUtil.getInstance().clearLockPwd(//初始化前清除原手势密码
                BaseApp.getInstance().getCurrentUser().userCode);
        gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {

            @Override
            public void OnGestureFinish(boolean success, String pwd) {
                if (lockTemp == null) {
                    tvTip.setTextColor(Color.parseColor(colorTip));
                    tvTip.setVisibility(View.VISIBLE);
                    tvTip.setText(getString(R.string
                            .setting_gesturelock_draw_again));
                    // Only a non-empty draw shorter than limitPwdLength is refused; the tip is
                    // replaced by the formatted too-short text, and lockTemp stays null so the
                    // next draw is again a first draw.
                    if (!TextUtils.isEmpty(pwd)
                            && pwd.length() < limitPwdLength) {
                        tvTip.setText(String.format(getString(R.string
                                .setting_gesturelock_draw_fail_less), limitPwdLength));
                        tvTip.startAnimation(animation);
                    } else {
                        // setKey hands the accepted draw to the view as the value the confirmation
                        // draw is checked against.
                        lockTemp = pwd;
                        gestureLockView.setKey(lockTemp);
                        gestureLockView.setFirstSetting(false);
                    }
                } else {
                    // On a mismatch lockTemp is kept, so each retry is compared with the same
                    // first draw.
                    if (lockTemp.equals(pwd)) {
                        GestureLockUtil.getInstance().updateLockPwd(
                                BaseApp.getInstance().getCurrentUser().userCode, pwd);

                        tvTip.setTextColor(Color.parseColor(colorTip));
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText(getString(R.string.setting_gesturelock_draw_success));
                        tvTip.startAnimation(animation);
                        // RESULT_OK tells the caller a new pattern has been stored.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        tvTip.setTextColor(Color.parseColor(colorTip));
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText(getString(R.string
                                .setting_gesturelock_draw_again_fail));
                        tvTip.startAnimation(animation);
                    }
                }
            }
        });
    }

    /**
     * The original gesture must match first (originalMatched false). After that, originalMatched is true and the steps
     * mirror first-time creation.
     */
    private void showUpdatePwdView(final String lockPasswork) {// 更改解锁密码
        createCenterTitle(getString(R.string.setting_gesturelock_title_update_pwd));
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setTextColor(Color.parseColor(colorTip));
        tvTip.setText(getString(R.string.setting_gesturelock_update_draw_orginal));
        // During the original-pattern check the view is keyed with the stored pattern.
        gestureLockView.setKey(lockPasswork);
        gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {

            @Override
            public void OnGestureFinish(boolean success, String pwd) {
                if (originalMatched) {
                    if (lockTemp == null) {
                        tvTip.setTextColor(Color.parseColor(colorTip));
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText(getString(R.string
                                .setting_gesturelock_draw_again));
                        if (!TextUtils.isEmpty(pwd)
                                && pwd.length() < limitPwdLength) {
                            tvTip.setText(String.format(getString(R.string
                                    .setting_gesturelock_draw_fail_less), limitPwdLength));
                            tvTip.startAnimation(animation);
                        } else {
                            lockTemp = pwd;
                            gestureLockView.setKey(lockTemp);
                            gestureLockView.setFirstSetting(false);
                        }
                    } else {
                        // Same confirmation step as creation; after saving, the view is keyed with
                        // the new pattern.
                        if (lockTemp.equals(pwd)) {
                            GestureLockUtil.getInstance().updateLockPwd(
                                    BaseApp.getInstance().getCurrentUser().userCode, pwd);
                            gestureLockView.setKey(pwd);
                            tvTip.setTextColor(Color.parseColor(colorTip));
                            tvTip.setVisibility(View.VISIBLE);
                            tvTip.setText(getString(R.string.setting_gesturelock_draw_success));
                            finish();
                        } else {
                            tvTip.setTextColor(Color.parseColor(colorTip));
                            tvTip.setVisibility(View.VISIBLE);
                            tvTip.setText(getString(R.string
                                    .setting_gesturelock_draw_again_fail));
                            tvTip.startAnimation(animation);
                        }
                    }

                } else {
                    // A null stored pattern never matches, so nothing gets past this check when no
                    // pattern is stored.
                    if (lockPasswork != null && lockPasswork.equals(pwd)) {
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setTextColor(Color.parseColor(colorTip));
                        tvTip.setText(getString(R.string.setting_gesturelock_first_setting));
                        // lockTemp is still null here, so the next draw is handled as the first
                        // draw of the new pattern.
                        originalMatched = true;
                        gestureLockView.setFirstSetting(true);
                    } else {
                        tvTip.setTextColor(Color.parseColor(colorTip));
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText(getString(R.string.setting_gesturelock_draw_orginal_fail));
                        tvTip.startAnimation(animation);
                    }
                }
            }
        });
    }

    private void showCloseLockView(final String lockPasswork) {// 关闭手势解锁
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setTextColor(Color.parseColor(colorTip));
        tvTip.setText(getString(R.string.setting_gesturelock_update_draw_orginal));
        gestureLockView.setKey(lockPasswork);
        gestureLockView.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {

            @Override
            public void OnGestureFinish(boolean success, String pwd) {
                // originalMatched is never set in this mode, so every draw runs this check.
                if (!originalMatched) {
                    if (lockPasswork != null && lockPasswork.equals(pwd)) {
                        // On a match the stored pattern is removed and the caller gets RESULT_OK.
                        GestureLockUtil.getInstance().clearLockPwd(//清除原手势密码
                                BaseApp.getInstance().getCurrentUser().userCode);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        tvTip.setTextColor(Color.parseColor(colorTip));
                        tvTip.setVisibility(View.VISIBLE);
                        tvTip.setText(getString(R.string
                                .setting_gesturelock_draw_orginal_fail));
                        tvTip.startAnimation(animation);
                    }
                }
            }
        });
    }

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    public void onBackPressed() {
        // not cancelable: go to the home screen instead of leaving this page
        if (!isCancelable) {
            // The page is neither finished nor given a result, so it is still on top of the task
            // when the app is reopened.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);

            return;
        }
        // The cancel result is set before finishing so the caller receives it.
        setResult(Activity.RESULT_CANCELED);
        this.finish();
        super.onBackPressed();

    }

    @Override
    protected void closeCurrentPage() {
        // Same cancel result as Back, but given without checking isCancelable.
        setResult(Activity.RESULT_CANCELED);
        this.finish();
    }
}
