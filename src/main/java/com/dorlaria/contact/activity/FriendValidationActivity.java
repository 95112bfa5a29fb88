package com.dorlaria.contact.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.NetworkUtils;

import java.util.HashMap;

/**
 * 好友验证：填写验证信息后向 targetUserId 发送好友请求
 */
public class FriendValidationActivity extends BaseActivity implements View.OnClickListener {
    protected EditText edtValidation;
    protected long targetUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_validation);
        targetUserId = getIntent() == null ? 0 : getIntent().getLongExtra("targetUserId", 0);
        edtValidation = (EditText) findViewById(R.id.edt_validation);
        MpUsers currentUser = BaseApp.getInstance().getCurrentUser();
        if (currentUser != null && !TextUtils.isEmpty(currentUser.userName)) {
            edtValidation.setText(getString(R.string.friend_validation_default, currentUser.userName));
            edtValidation.setSelection(edtValidation.getText().length());
        }
        findViewById(R.id.btn_send).setOnClickListener(this);
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_ADDFRIEND, "addFriendSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_ADDFRIEND, "addFriendFail");
    }

    @Override
    protected void createCenterTitle() {
        super.createCenterTitle(getString(R.string.friend_validation));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_send) {
            if (targetUserId <= 0) {
                return;
            }
            if (!NetworkUtils.checkNetAndTip(this, "")) {
                return;
            }
            showMask();
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_ADDFRIEND, new Object[]{"targetUserId", targetUserId, "userId", BaseApp.getCurrentUserId(),
                    "requestRemark", edtValidation.getText().toString().trim()});
        }
    }

    public void addFriendSuccess(HashMap<String, Object> hashMap) {
        hideMask();
        String errCode = hashMap == null ? null : String.valueOf(hashMap.get("errCode"));
        if ("S".equalsIgnoreCase(errCode)) {
            toast(getString(R.string.add_friend_success));
            finish();
        } else {
            String msg = hashMap == null ? null : String.valueOf(hashMap.get("errMsg"));
            toast(TextUtils.isEmpty(msg) || "null".equals(msg) ? getString(R.string.add_friend_fail) : msg);
        }
    }

    public void addFriendFail(RequestErrorEvent event) {
        hideMask();
        toast(getString(R.string.add_friend_fail));
    }
}
