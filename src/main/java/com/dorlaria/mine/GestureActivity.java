/*
 * Settings screen for turning a per-user gesture lock on and off and for opening the password
 * change screen. The switch starts from GestureLockUtil's state for the current user's userCode.
 * Toggling it starts GestureLockEditActivity with a request code, and onActivityResult then sets
 * the final state through checkState. checkState updates the switch without firing the listener,
 * shows the change-password row only while the lock is on, and clears the stored password whenever
 * the state is off.
 */
package com.dorlaria.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.utils.GestureLockUtil;

public class GestureActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    protected Switch swLock;
    protected RelativeLayout rlPwd;
    protected View dividerPwd;

    protected boolean isOpen = false;

    /**
     * Stays empty when there is no current user; it is the key for every lock lookup.
     */
    protected String userCode = "";

    /**
     * These request codes tell enabling the lock apart from closing it in onActivityResult.
     */
    protected int REQUEST_CODE_LOCK = 1100;
    protected int REQUEST_CODE_LOCK_CLOSE = 1101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCustomContentView(R.layout.activity_gesture);
        initView();
        initData();
    }

    protected void setCustomContentView(int resId) {
        setContentView(resId);
    }

    @Override
    protected void registerRequestHandler() {

    }

    protected void initView() {
        createCenterTitle(getString(R.string.setting_gesture_password));

        rlPwd = (RelativeLayout) findViewById(R.id.reallayout_gesture_pwd_change);
        dividerPwd = findViewById(R.id.divider_switch_gesture_pwd_change);
        swLock = (Switch) findViewById(R.id.switch_gesture_lock);
        rlPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 0 gets no handling in onActivityResult.
                toActivity(GestureLockEditActivity.class, 0,
                        "isUpdatePwd", true);
            }
        });
    }

    protected void initData() {
        MpUsers user = BaseApp.getInstance().getCurrentUser();
        if (user != null)
            userCode = user.userCode;
        isOpen = GestureLockUtil.getInstance().isLocked(userCode);

        checkState(isOpen);
        swLock.setOnCheckedChangeListener(this);
    }

    protected void checkState(boolean isOpen) {
        this.isOpen = isOpen;
        // Detaches the listener while setting the switch, so restoring a state does not re-enter
        // onCheckedChanged and launch another screen.
        swLock.setOnCheckedChangeListener(null);
        swLock.setChecked(isOpen);
        swLock.setOnCheckedChangeListener(this);
        if (isOpen) {
            rlPwd.setVisibility(View.VISIBLE);
            dividerPwd.setVisibility(View.VISIBLE);
        } else {
            rlPwd.setVisibility(View.GONE);
            dividerPwd.setVisibility(View.GONE);
        }

        // Runs on every state sync, so any off state, including the initial read, clears the
        // stored password for userCode.
        saveCloseState(isOpen);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == swLock.getId()) {
            if (isChecked) {
                // 跳转到密码设置界面
                toActivity(GestureLockEditActivity.class, REQUEST_CODE_LOCK,
                        "isFirstSetting", true);
            } else {
                // Closing needs confirmation from the edit screen; onActivityResult settles the
                // switch afterwards.
                closeLock();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_LOCK && resultCode == RESULT_OK) {
            isOpen = true;
            checkState(true);
        } else if (requestCode == REQUEST_CODE_LOCK && resultCode == RESULT_CANCELED) {
            // On cancel the switch goes back to the previous isOpen value, for example from
            // checked back to unchecked.
            checkState(isOpen);
        } else if (requestCode == REQUEST_CODE_LOCK_CLOSE) {
            swLock.setOnCheckedChangeListener(null);
            // The lock turns off only when the edit screen returns OK; any other result keeps it
            // on.
            if (resultCode == RESULT_OK) {
                checkState(false);
            } else {
                checkState(true);
            }
            swLock.setOnCheckedChangeListener(this);
        }
    }

    /**
     * 关闭手势
     */
    protected void saveCloseState(boolean isOpen) {
        if (!isOpen)
            GestureLockUtil.getInstance().clearLockPwd(userCode);
    }

    protected void closeLock() {
        toActivity(GestureLockEditActivity.class, REQUEST_CODE_LOCK_CLOSE,
                "isCloseLock", true);
    }
}
