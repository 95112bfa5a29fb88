/*
 * Password entry screen: tapping the PasswordView opens a custom keyboard, and each key press the
 * keyboard reports either deletes the last character or appends the key's character.
 */
package com.dorlaria.wallet.activitys;

import android.os.Bundle;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.widget.PasswordView;
import com.dorlaria.widget.keyboard.KeyboardController;
import com.dorlaria.widget.keyboard.KeyboardUtils;

/**
 * 密码输入页面
 */
public class PwdInputActivity extends BaseActivity implements KeyboardUtils.KeyListener, View.OnClickListener {

    PasswordView pwdView;
    KeyboardController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_input);
        findViews();
        bindListener();
    }

    public void findViews() {
        // This activity is passed both as the context and as the key listener.
        this.controller = new KeyboardController(this, this);
        this.pwdView = (PasswordView) findViewById(R.id.pwd_input);
    }

    public void bindListener() {
        this.pwdView.setOnClickListener(this);
    }

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    public void onkey(int keyId, int[] argbs) {
        // Every other key id is treated as a character code; for example, 49 appends "1".
        if (keyId == -3) { // 删除键
            pwdView.delete();
        } else {
            pwdView.enterText(Character.toString((char) keyId));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pwd_input) {
            this.controller.showKeyboard();
        }
    }
}
