package com.dorlaria.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.bean.MsgCallBackEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 单聊界面。extras：id 对方用户 id，name 对方名字，可选 noticeMsgId、appointedClientId
 */
public class SingleChatActivity extends AbstractChatActivity {

    protected static final int REQUEST_CODE_CHAT_INFO = 100;
    /** SingleChatInfoActivity 用当前对话建群后返回 */
    protected static final int RESULT_CODE_GROUP_CREATED = 124;

    protected ChatActivityHelper helper;

    protected String getModuleType() {
        return "SINGLE";
    }

    protected String getContactType() {
        return "USER";
    }

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    public void initMsgHisData() {
        if (helper == null) {
            helper = new ChatActivityHelper(this, getModuleType(), getContactType());
        }
        helper.init();
    }

    @Override
    public void updateMessageAsRead() {
        helper.updateMessageAsRead();
    }

    @Override
    public void onLoadAtMsgFinish(List<AbstractMsgHis> atArray) {
        addMoreHisMsg(atArray);
    }

    @Override
    public void onLoadUnreadwMsgFinish(List<AbstractMsgHis> unReadArray) {
        addMoreHisMsg(unReadArray);
    }

    @Override
    public void onLoadHisMsgFinish(List<AbstractMsgHis> hisArray) {
        helper.onLoadHisMsgFinish(hisArray);
    }

    @Override
    public void onLoadNewMsgFinish(List<AbstractMsgHis> newArray) {
        helper.onLoadNewMsgFinish(newArray);
    }

    @Override
    public void onLoadAppointedMsgFinish(List<AbstractMsgHis> newArray) {
        helper.onLoadHisMsgFinish(newArray);
    }

    @Override
    public boolean handlePushMsg(String action, List msgs) {
        return helper != null && helper.handlePushMsg(action, msgs);
    }

    /**
     * 上传完成后消息由 UploadFileMsgManager 发送，发送结果见 onMsgCallBackEvent
     */
    @Override
    public void onUploadMsgSuccessListener(String fileClientId, AbstractMsgHis msgHis) {
    }

    @Override
    public void onUploadMsgFailListener(String fileClientId, String errorMsg, AbstractMsgHis msgHis) {
        if (helper != null) {
            helper.onUploadMsgFailListener(errorMsg, msgHis);
        }
    }

    /**
     * 进度由各消息行自己显示
     */
    @Override
    public void onUploadProgressListener(String fileClientId, AbstractMsgHis msgHis, int progress) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgCallBackEvent(MsgCallBackEvent event) {
        if (helper != null) {
            helper.onMsgCallBack(event);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_chat_info) {
            openChatInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void openChatInfo() {
        toActivity(SingleChatInfoActivity.class, REQUEST_CODE_CHAT_INFO, "id", chatActivityId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (helper != null && helper.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHAT_INFO) {
            onChatInfoResult(resultCode, data);
        }
    }

    protected void onChatInfoResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            reloadHis();
        } else if (resultCode == RESULT_CODE_GROUP_CREATED) {
            finish();
        }
    }

    /**
     * 聊天记录被清空后重新加载
     */
    protected void reloadHis() {
        msgHisList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        dataManager.clear();
        initMsgHisData();
    }

    @Override
    protected void onPause() {
        if (helper != null) {
            helper.saveDraft(title, getContactAvatar());
        }
        super.onPause();
    }

    protected String getContactAvatar() {
        return BaseApp.getInstance().getUserInfoManager().getAvatar(chatActivityId);
    }
}
