/*
 * Lets the user compose a work circle post: it shows how many of 800 characters remain while they
 * type, picks a location through another screen, and offers a confirm-to-leave dialog. It also
 * gives helpers for posting: building a message record, sending it through a MsgRequestManager
 * shared by all instances, announcing it on EventBus, and registering an attached file for upload.
 * The current user's id is read in onCreate and again on state restore, because getDefaultMsgBean
 * stamps each message with it. Location fields stay at 0 and empty strings until a location result
 * arrives.
 */
package com.dorlaria.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.activity.LocationSelectActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.circle.util.CircleConstants;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.file.BlockReader;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.widget.PublicDialog;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 工作圈发表
 */
public class WorkCirclePublishActivity extends BaseActivity implements View.OnClickListener {
    protected String CircleType = "";
    protected TextView text_whocansee;
    protected LinearLayout panel_whocansee;
    protected LinearLayout panel_location;
    protected LinearLayout panel_notice;
    protected TextView text_location;
    protected TextView text_notice;
    protected String text = "";
    /**
     * Characters still available; recomputed on each text change and then shown by
     * afterTextChanged.
     */
    protected int text_num = 0;
    protected TextView text_publishphoto_letternum;
    public final int TOTAL_NUM = 800; //总共可输入的文案数
    protected EditText edit_content;
    protected SpannableString spanString;
    /**
     * Zero until a location result arrives; onActivityResult sets them from the picker's extras.
     */
    protected double latitude = 0, longitude = 0;
    protected String locAddress = "", locImage = "", locName = "";

    protected long userId;

    protected MpUsers user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workcircle_publish);

        initView();

        user = BaseApp.getInstance().getCurrentUser();
        // Cached here so getDefaultMsgBean can fill in the sender.
        userId = user.userId;
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Re-reads the current user before super restores the view state, so userId is set again
        // when the screen is recreated.
        user = BaseApp.getInstance().getCurrentUser();
        userId = user.userId;

        super.onRestoreInstanceState(savedInstanceState);
    }

    protected void initView() {
        getIntent();

        edit_content = (EditText) findViewById(R.id.edit_content);
        text_publishphoto_letternum = (TextView) findViewById(R.id.text_publishphoto_letternum);
        text_location = (TextView) findViewById(R.id.text_location);
        text_whocansee = (TextView) findViewById(R.id.text_whocansee);
        text_notice = (TextView) findViewById(R.id.text_notice);
        panel_location = (LinearLayout) findViewById(R.id.panel_location);
        panel_whocansee = (LinearLayout) findViewById(R.id.panel_whocansee);
        panel_notice = (LinearLayout) findViewById(R.id.panel_notice);

        panel_location.setOnClickListener(this);
        panel_whocansee.setOnClickListener(this);
        panel_notice.setOnClickListener(this);

        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = edit_content.getText().toString();
                if (str.equals("")) {
                    // Empty text leaves the full allowance; otherwise, for example, 15 typed
                    // characters give 800 - 15 = 785. Length counts UTF-16 code units.
                    text_num = TOTAL_NUM;
                } else {
                    // 800代表可输入800个汉字
                    text_num = TOTAL_NUM - edit_content.getText().toString().length();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Formats the count into the hint string and colours red the characters from index
                // 4 up to two before the end; a 12-character string colours indices 4 to 9. The
                // formatted text must be at least 6 characters long, or setSpan throws.
                text = getString(R.string.input_num_word, text_num);
                spanString = new SpannableString(text);
                spanString.setSpan(new ForegroundColorSpan(0xffFF0000), 4, text.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text_publishphoto_letternum.setText(spanString);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the location panel starts an action; request code 2001 is the one onActivityResult
        // matches.
        if (v.getId() == R.id.panel_location) {
            // 选择位置
            Intent intent = new Intent(this, LocationSelectActivity.class);
            startActivityForResult(intent, 2001);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a successful 2001 result that carries data; missing coordinates default to
        // 0 and missing strings come back null.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2001) {
                if (data != null) {
                    latitude = data.getDoubleExtra("latitude", 0);
                    longitude = data.getDoubleExtra("longitude", 0);
                    locAddress = data.getStringExtra("locAddress");
                    locImage = data.getStringExtra("locImage");
                    locName = data.getStringExtra("locName");
                    text_location.setText(locName);
                }
            }
        }
    }

    @Override
    protected void registerRequestHandler() {

    }

    /**
     * 封装msg消息体
     */
    protected MpCircleMsgHis getDefaultMsgBean(String clientId, String msgType, String msgContent, String displayText, long linkChatId) {
        // Fills in the sender from the cached userId and passes the other fixed arguments to
        // CircleHisUtils unchanged.
        return CircleHisUtils.getDefaultMsgBean(clientId, userId, msgType, 0, 3, msgContent, displayText, linkChatId);

    }

    /**
     * Static, so it is created on the first send and then shared by every instance of this class
     * and its subclasses.
     */
    protected static MsgRequestManager msgRequestManager;

    /**
     * 传输消息
     */
    protected void sendMessage(MpCircleMsgHis msg) {
        if (null == msgRequestManager) {
            msgRequestManager = new MsgRequestManager();
        }
        msgRequestManager.sendMessage(msg, BaseApp.getCurrentUserId(), msg.clientId);
    }

    /**
     * 发送本地消息更新队列
     */
    protected void sendLocalMessage(MpCircleMsgHis msg) {
        // Wraps the message under the key msg and posts it on the default EventBus tagged with
        // REQUEST_CIRCLE_LOACL_ADDMSG, for subscribers that handle that code.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("msg", msg);
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.response = map;
        event.what = CircleConstants.REQUEST_CIRCLE_LOACL_ADDMSG;
        EventBus.getDefault().post(event);
    }

    protected MpPhysicalFiles uploadFile(String localPath, String fileId, String sourceId) {
        // Returns null for an empty path or a file that does not exist; otherwise it saves an
        // upload record for the file and returns it.
        if (TextUtils.isEmpty(localPath)) {
            return null;
        }
        File file = new File(localPath);
        if (!file.exists()) {
            return null;
        }
        int blockCount = BlockReader.getBlockCount(file);
        long fileLen = file.length();
        // An empty fileId is replaced with a new id generated for the current user.
        if (TextUtils.isEmpty(fileId)) {
            fileId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
        }
        MpPhysicalFiles physicalFile = new MpPhysicalFiles();
        physicalFile.setClientId(fileId);

        physicalFile.setWorkspaceId(2L);
        physicalFile.setAutoUpload("Y");
        physicalFile.setBreakPoint("Y");
        physicalFile.setFileName(file.getName());
        physicalFile.setSourceId(sourceId);
        physicalFile.setSourceCode("WORKCIRCLE");
        physicalFile.setBlockNo(blockCount);
        physicalFile.setLocalPath(file.getAbsolutePath());
        // The record starts in upload status TO_ADD, with the auto-upload and breakpoint flags set
        // and the block count from BlockReader, and is saved as create-or-update.
        physicalFile.setUploadStatus("TO_ADD");
        physicalFile.setFileSize(fileLen);
        DAOUtils.saveEntity(physicalFile, DBHandlerQueue.OP_CREATE_OR_UPDATE);
        return physicalFile;
    }

    @Override
    protected void closeCurrentPage() {
        // Hides the soft keyboard before the base class closes the page.
        CommUtil.hideSoftInputFromWindow(this);
        super.closeCurrentPage();
    }

    protected void showBackDialog() {
        // Two-button confirmation; only the right button gets a handler here, and it finishes this
        // activity.
        PublicDialog dialog = new PublicDialog(this);
        dialog.setContent(getString(R.string.sure_back));
        dialog.setRightButtonVisible(true);
        dialog.setLeftButtonVisible(true);
        dialog.setLeftButton(R.string.cancel);
        dialog.setRightButton(R.string.sure);
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkCirclePublishActivity.this.finish();
            }
        });
        dialog.showDialog();
    }
}
