/*
 * Lets the current user ask to join a group, with an editable message pre-filled from a format
 * string and the user's name. The group id, the inviting user's id and a master id come from the
 * intent or from saved state. Tapping the send item trims the message and, when both the group and
 * inviter ids are non-zero, shows a mask and issues the apply request. The reply reaches
 * applyJoinGroupSuccess or applyJoinGroupFail, and both hide the mask. Only a success code closes
 * the page, so after a failure the user can edit the message and send again.
 */
package com.dorlaria.chat.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.LogUtils;

import java.util.HashMap;

public class JoinGroupConfirmActivity extends BaseActivity {
    protected long groupId;
    protected long invitationFrom;
    protected long masterId;

    protected EditText editDesc;
    protected String desc;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // All three ids are saved only when both groupId and invitationFrom are set; otherwise the
        // restored values read as 0 and sending is refused.
        if (groupId != 0 && invitationFrom != 0) {
            outState.putLong("groupId", groupId);
            outState.putLong("invitationFrom", invitationFrom);
            outState.putLong("masterId", masterId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;
        invitationFrom = savedInstanceState.getLong("invitationFrom");
        groupId = savedInstanceState.getLong("groupId");
        masterId = savedInstanceState.getLong("masterId");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_group_confirm);
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getLong("groupId");
            invitationFrom = savedInstanceState.getLong("invitationFrom");
            masterId = savedInstanceState.getLong("masterId");
        } else {
            groupId = getIntent().getLongExtra("groupId", 0);
            invitationFrom = getIntent().getLongExtra("invitationFrom", 0);
            masterId = getIntent().getLongExtra("masterId", 0);
        }

        bindView();
    }

    protected void bindView() {
        editDesc = (EditText) findViewById(R.id.edit_join_group);
        editDesc.setText(String.format(getString(R.string.join_group_hint_apply_edit_defailt), BaseApp.getInstance()
                .getCurrentUser().userName));
        // The cursor goes after the pre-filled text so typing appends to it.
        editDesc.setSelection(editDesc.getText().length());
    }

    @Override
    protected void registerRequestHandler() {
        // Both strings name the public handler methods below.
        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_APPLYJOINGROUP, "applyJoinGroupSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_APPLYJOINGROUP, "applyJoinGroupFail");

    }

    /**
     * 成员申请加入群
     *
     * @param groupId
     * @param desc
     * @param invitationFrom
     */
    private void applyJoinGroup(long groupId, String desc, long invitationFrom) {
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_APPLYJOINGROUP, new Object[] { "userId",
                Long.valueOf(BaseApp.getCurrentUserId()), "groupId", groupId, "desc", desc, "invitationFrom", invitationFrom });
    }

    public void applyJoinGroupSuccess(HashMap<String, Object> response) {
        hideMask();
        if (response != null && response.size() > 0) {
            // A missing errCode becomes "null" through String.valueOf and matches neither branch,
            // so the page stays open with no toast.
            String errCode = String.valueOf(response.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                Toast.makeText(JoinGroupConfirmActivity.this, R.string.toast_join_group_submit_success,
                        Toast.LENGTH_SHORT).show();
                finish();
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String errMsg = (String) response.get("errMsg");
                Toast.makeText(JoinGroupConfirmActivity.this,
                        TextUtils.isEmpty(errMsg) ? getString(R.string.toast_join_group_submit_fail) : errMsg,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(JoinGroupConfirmActivity.this, getString(R.string.toast_join_group_submit_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void applyJoinGroupFail(RequestErrorEvent error) {
        hideMask();
        // No-network errors get their own text, and any other empty message falls back to the
        // submit-failed text.
        if (error != null && error.exception != null && error.exception instanceof NoConnectionError) {
            error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.toast_join_group_submit_fail);
        }
        Toast.makeText(JoinGroupConfirmActivity.this, error.errMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.send) {
            // Trimmed text is sent even when it is empty; only the ids are checked.
            desc = editDesc.getText().toString().trim();
            sendJoinGroupConfirm(groupId, desc, invitationFrom);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void sendJoinGroupConfirm(long groupId, String desc, long invitationFrom) {
        // A zero id means it never arrived. The send is dropped with a log line and no mask, so
        // the user sees nothing happen.
        if (groupId == 0 || invitationFrom == 0) {
            LogUtils.e("applyJoinGroup.params groupId == 0 or invitationFrom == 0");
            return;
        }
        showMask(null, getString(R.string.dialog_join_group_submiting));
        applyJoinGroup(groupId, desc, invitationFrom);
    }
}
