/*
 * Shows a group's notice, read from the locally stored group row, and lets only the group master
 * edit it through one menu item that switches between an edit title and a confirm title.
 * Confirming goes through checkNotice to a confirm dialog, which either sends new text or clears
 * the old notice with BaseApp.sendRequest. The reply reaches the success or failure handler named
 * in registerRequestHandler. On success the handler writes the text into the cached MpGroups row,
 * passes the row to DBSyncHandler, returns the text under the "notice" extra with
 * RESULT_CODE_NOTICE and closes the page. The isEdit flag, the editNotice field and the captured
 * menu are shared state, and checkEditStatus keeps them in step.
 */
package com.dorlaria.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.keyboard.util.ITBUtils;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.widget.PublicDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupNoticeActivity extends BaseActivity {

    /**
     * Taken from the launching intent's "groupId" extra or from saved state; 0 if neither supplies
     * it.
     */
    protected long groupId;

    protected long userId;

    /**
     * Captured in both menu callbacks so checkEditStatus can retitle the action item; null until
     * the options menu is first built, which is why each use checks it.
     */
    protected Menu menu;

    protected EditText editNotice;

    /**
     * Local group row whose attribute15 holds the notice text; null when no row exists for
     * groupId, which hides the edit action and makes the success handlers report an error.
     */
    protected MpGroups mpGroups;

    /**
     * True while the field is editable and the action item reads as confirm; flipped on each tap
     * of that item.
     */
    protected boolean isEdit = false;

    /**
     * Notice text when the page opened; checkNotice uses it to tell a clear (old text, empty
     * input) from an empty submit (no old text, empty input).
     */
    protected String beforNotice = "";

    /**
     * Result code paired with the "notice" extra when a send or clear succeeds.
     */
    final int RESULT_CODE_NOTICE = 20005;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-zero id is saved; otherwise a restore reads the Bundle default of 0.
        if (groupId != 0) {
            outState.putLong("groupId", groupId);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        groupId = savedInstanceState.getLong("groupId");

        // The user id is not kept in the Bundle, so it is fetched again on restore.
        userId = BaseApp.getCurrentUserId();

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notice);
        // Saved state takes priority over the intent so a recreated page keeps the same group.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getLong("groupId");
        } else {
            groupId = getIntent().getLongExtra("groupId", 0);
        }
        userId = BaseApp.getCurrentUserId();
        initView();
    }

    private void initView() {
        createCenterTitle(getString(R.string.group_notice_title));
        editNotice = (EditText) findViewById(R.id.edit_group_notice);
        // The notice comes from the database row, not the intent, and the field stays read-only
        // until the master taps edit.
        mpGroups = DbOperationUtils.getGroupsByGroupId(groupId);
        if (mpGroups != null) {
            if (!TextUtils.isEmpty(mpGroups.attribute15)) {
                editNotice.setText(mpGroups.attribute15);
                beforNotice = mpGroups.attribute15;
            }
        }
        editNotice.setEnabled(false);
    }

    /**
     * Each string equals the name of a public handler method in this class and is mapped to the
     * request it answers, so renaming a handler needs the matching string changed.
     */
    @Override
    protected void registerRequestHandler() {
        // 发送群公告
        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_SENDGROUPNOTICE, "sendGroupNoticeSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_SENDGROUPNOTICE, "sendGroupNoticeFail");
        // 清除群公告
        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CLEARGROUPNOTICE, "clearGroupNoticeSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_CLEARGROUPNOTICE, "clearGroupNoticeFail");
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        // Only the group master gets the action item inflated; for anyone else the menu stays
        // empty and onOptionsItemSelected never sees its id.
        if (mpGroups != null && mpGroups.groupMaster == userId) {// 如果是群主,就可以看到编辑按钮
                getMenuInflater().inflate(R.menu.image_selected, menu);
                if (menu != null) {
                    MenuItem action_item = menu.findItem(R.id.action_image_selected);
                    action_item.setTitle(getString(R.string.group_notice_edit));
                }

        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_image_selected) {
            if (mpGroups != null && mpGroups.groupMaster == userId) {// 如果当前用户是群主
                // A first tap (isEdit false) only opens the field. A second tap checks the trimmed
                // text, and edit mode is then switched off whatever checkNotice chose; only the
                // clear dialog's cancel button turns it back on.
                if (isEdit) {
                    String notice = editNotice.getText().toString().trim();
                    checkNotice(notice);
                }
                isEdit = !isEdit;
                checkEditStatus(isEdit);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 判断输入或编辑的公告内容，判断为发送或清除公告的操作
     * @param notice
     */
    private void checkNotice(String notice) {
        // Example: with old text "Meet at 9", input "" opens the clear dialog and "Meet at 10"
        // opens the send dialog; with old text "" and input "", only the empty-content toast
        // appears. Unchanged non-empty text still goes to the send dialog.
        if (!TextUtils.isEmpty(beforNotice) && TextUtils.isEmpty(notice)) {// 编辑状态，删除公告
            showClearNoticeDialog();
        } else {
            if (!TextUtils.isEmpty(notice)) {// 编辑状态，发送公告
                showSendNoticeDialog(notice);
            } else {// 原公告和输入内容均为空，提示‘公告内容不能为空’
                Toast.makeText(GroupNoticeActivity.this, getString(R.string.toast_group_notice_content_empty), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * PublicDialog消除公告弹出框
     **/
    private void showClearNoticeDialog(){
        PublicDialog publicDialog = new PublicDialog(this);
        publicDialog.setTitle(getString(R.string.dialog_title));
        publicDialog.setContent(getString(R.string.dialog_group_notice_clear));
        publicDialog.setLeftButton(getString(R.string.dialog_sure));
        publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMask(null, getString(R.string.dialog_group_notice_cleaning));
                // The mask stays up until one of the clear handlers calls hideMask.
                clearGroupNotice(userId,groupId);
            }
        });
        publicDialog.setRightButton(getString(R.string.dialog_cancel));
        publicDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling a clear reopens edit mode, because onOptionsItemSelected already
                // turned it off after checkNotice returned.
                isEdit = true;
                checkEditStatus(isEdit);
            }
        });
        publicDialog.showDialog();
    }


    /**
     * PublicDialog发送公告弹出框
     **/
    private void showSendNoticeDialog(final String strNotice){
        PublicDialog publicDialog = new PublicDialog(this);
        publicDialog.setTitle(getString(R.string.dialog_title));
        publicDialog.setContent(getString(R.string.dialog_group_notice_send));
        publicDialog.setLeftButton(getString(R.string.dialog_group_notice_send_sure));
        publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMask(null, getString(R.string.dialog_group_notice_sending));
                sendGroupNotice(userId,groupId,strNotice);
            }
        });
        publicDialog.setRightButton(getString(R.string.dialog_cancel));
        // Cancel sets no listener here, so unlike the clear dialog it does not reopen edit mode,
        // and the typed text stays in the now-disabled field.
        publicDialog.setRightButtonClick(null);
        publicDialog.showDialog();
    }


    /**
     * PublicDialog关闭退出群公告弹出框
     * 
     **/
    private void showExitDialog() {
        PublicDialog publicDialog = new PublicDialog(this);
        publicDialog.setTitle(getString(R.string.dialog_title));
        publicDialog.setContent(getString(R.string.dialog_group_notice_exit));
        publicDialog.setLeftButton(getString(R.string.dialog_sure));
        publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming closes the page without sending the edited text.
                finish();
            }
        });
        publicDialog.setRightButton(getString(R.string.dialog_cancel));
        publicDialog.setRightButtonClick(null);
        publicDialog.showDialog();
    }

    /**
     * 发送群公告
     * 
     * @param userId
     * @param groupId
     * @param notice
     */
    protected void sendGroupNotice(long userId, long groupId, String notice) {
        // The outcome arrives later in sendGroupNoticeSuccess or sendGroupNoticeFail.
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_SENDGROUPNOTICE,
                new Object[] { "userId", userId, "groupId", groupId, "token", notice });
    }

    /**
     * 清空群公告
     * 
     * @param userId
     * @param groupId
     */
    protected void clearGroupNotice(long userId, long groupId) {
        BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_CLEARGROUPNOTICE,
                new Object[] { "userId", userId, "groupId", groupId });
    }

    /**
     * 处理发送群公告成功返回的结果
     * 
     * @param response
     */
    public void sendGroupNoticeSuccess(HashMap<String, Object> response) {
        hideMask();
        if (response != null && response.size() > 0) {
            // String.valueOf turns a missing errCode into "null", which matches neither "S" nor
            // "E", so such a reply only removes the mask.
            String errCode = String.valueOf(response.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {// 成功为"S"
                // The returned message record is broadcast as a one-element list through the push
                // dispatcher, and the conversation entry is updated from it.
                MpGroupMsgHis msg = (MpGroupMsgHis) response.get("msg");
                if (msg != null) {
                    List msgHisList = new ArrayList();
                    msgHisList.add(msg);
                    VPIMClient.getInstance().getPushMessageDispatcher().broadcastMessage(msgHisList);
                    VPIMClient.getInstance().updateConversionDate(msg);// 更新会话
                }
                if (mpGroups != null) {
                    // The result and the cached row take the trimmed field text, as the request
                    // sent.
                    String notice = editNotice.getText().toString().trim();
                    Intent intent = new Intent();
                    intent.putExtra("notice",notice);
                    Toast.makeText(GroupNoticeActivity.this, getString(R.string.group_notice_send_success), Toast.LENGTH_SHORT).show();
                    setResult(RESULT_CODE_NOTICE, intent);
                    // The cached row takes the new text and goes to DBSyncHandler as a
                    // create-or-update.
                    mpGroups.attribute15 = notice;
                    DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, mpGroups);
                    finish();
                    checkEditStatus(true);
                } else {
                    Toast.makeText(GroupNoticeActivity.this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    checkEditStatus(false);
                }
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {// 失败为"E"
                String errMsg = (String) response.get("errMsg");
                Toast.makeText(GroupNoticeActivity.this,
                        TextUtils.isEmpty(errMsg) ? getString(R.string.request_error) : errMsg, Toast.LENGTH_SHORT)
                        .show();
                checkEditStatus(false);
            }
        } else {
            Toast.makeText(GroupNoticeActivity.this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            checkEditStatus(false);
        }
    }

    /**
     * 处理发送群公告失败返回的结果
     * 
     * @param error
     */
    public void sendGroupNoticeFail(RequestErrorEvent error) {
        hideMask();
        // A NoConnectionError gets the no-network text, and any other failure without a message
        // falls back to the generic request error. The field is left read-only either way.
        if (error != null && error.exception != null && error.exception instanceof NoConnectionError) {
            error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(GroupNoticeActivity.this, error.errMsg, Toast.LENGTH_SHORT).show();
        checkEditStatus(false);
    }

    /**
     * 处理清空群公告成功返回的结果
     * 
     * @param response
     */
    public void clearGroupNoticeSuccess(HashMap<String, Object> response) {
        hideMask();
        if (response != null && response.size() > 0) {
            String errCode = String.valueOf(response.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {// 成功为"S"
                // The reply's groupId is read as a long; only a positive id together with a cached
                // row counts as a successful clear.
                long tmpGroupId = (long) response.get("groupId");
                if (tmpGroupId > 0 && mpGroups != null) {
                    Intent intent = new Intent();
                    Toast.makeText(GroupNoticeActivity.this, getString(R.string.toast_group_notice_clean_success), Toast.LENGTH_SHORT).show();
                    intent.putExtra("notice","");
                    setResult(RESULT_CODE_NOTICE,intent);
                    mpGroups.attribute15 = "";
                    DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, mpGroups);
                    checkEditStatus(true);
                    finish();
                } else {
                    Toast.makeText(GroupNoticeActivity.this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
                    isEdit = false;
                    checkEditStatus(false);
                }
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {// 失败为"E"
                String errMsg = (String) response.get("errMsg");
                Toast.makeText(GroupNoticeActivity.this,
                        TextUtils.isEmpty(errMsg) ? getString(R.string.request_error) : errMsg, Toast.LENGTH_SHORT)
                        .show();
                isEdit = false;
                checkEditStatus(false);
            }
        } else {
            Toast.makeText(GroupNoticeActivity.this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
            isEdit = false;
            checkEditStatus(false);
        }
    }

    /**
     * 处理清空群公告失败返回的结果
     * 
     * @param error
     */
    public void clearGroupNoticeFail(RequestErrorEvent error) {
        hideMask();
        if (error != null && error.exception != null && error.exception instanceof NoConnectionError) {
            error.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(error.errMsg)) {
            error.errMsg = getString(R.string.request_error);
        }
        Toast.makeText(GroupNoticeActivity.this, error.errMsg, Toast.LENGTH_SHORT).show();
        isEdit = false;
        checkEditStatus(false);
    }

    /**
     * 根据是否编辑状态，切换输入框可用状态和菜单标题
     * 
     * @param isEdit
     */
    private void checkEditStatus(boolean isEdit) {
        // The parameter shadows the field; callers pass either the field or a literal. Entering
        // edit mode puts the cursor after the existing text and opens the soft keyboard.
        if (isEdit) {
            editNotice.setEnabled(true);
            editNotice.setSelection(editNotice.getText().toString().length());
            ITBUtils.openSoftKeyboard(editNotice);
            if (menu != null) {
                MenuItem action_item = menu.findItem(R.id.action_image_selected);
                action_item.setTitle(getString(R.string.sure));
            }
        } else {
            editNotice.setEnabled(false);
            if (menu != null) {
                MenuItem action_item = menu.findItem(R.id.action_image_selected);
                action_item.setTitle(getString(R.string.group_notice_edit));
            }
        }
    }

    @Override
    protected void closeCurrentPage() {
        // Leaving compares the stored notice with the raw, untrimmed field text, so even an added
        // trailing space counts as a change and raises the exit dialog. A null notice is first
        // replaced by "" in memory so that equals cannot fail.
        if (mpGroups != null) {
            if (mpGroups.attribute15 == null) {
                mpGroups.attribute15 = "";
            }
            if (mpGroups.attribute15.equals(editNotice.getText().toString())) {// 编辑前和编辑后群公告内容相同，直接退出当前页面
                finish();
            } else {
                showExitDialog();
            }
        } else {
            finish();
        }
    }
}
