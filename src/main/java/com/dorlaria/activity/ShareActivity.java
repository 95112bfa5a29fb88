package com.dorlaria.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.ShareBean;
import com.dorlaria.chat.activity.ShareSelectGroupChatActivity;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.utils.StringUtils;

/**
 * 分享：把 share（ShareBean）的标题、内容和链接交给系统的分享面板；面板最前是应用内的群聊，
 * 选中的群（ShareSelectGroupChatActivity 返回 id、name）收到一条 SHARE 消息
 */
public class ShareActivity extends BaseActivity {
    /** 应用的下载地址，分享应用时作为链接 */
    public static String appDownloadUrl;
    /** 应用的图标地址 */
    public static String logoUrl;

    private ShareBean share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        share = (ShareBean) getIntent().getSerializableExtra("share");
        StringBuilder text = new StringBuilder();
        String title = getString(R.string.app_name);
        if (share != null) {
            if (!StringUtils.isNullOrEmpty(share.getTitle())) {
                title = share.getTitle();
            }
            if (!StringUtils.isNullOrEmpty(share.getContent())) {
                text.append(share.getContent());
            }
            if (!StringUtils.isNullOrEmpty(share.getLink())) {
                text.append(text.length() > 0 ? "\n" : "").append(share.getLink());
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, getString(R.string.share_via));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(this, ShareSelectGroupChatActivity.class)});
        // 面板把所选目标的结果转回这里
        startActivityForResult(chooser, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.hasExtra("id") && share != null) {
            VPIMClient.getInstance().getMsgRequestManager().shareMsg(BaseApp.getCurrentUserId(), "GROUP", data.getLongExtra("id", 0), share, "SHARE");
        }
        finish();
    }

    @Override
    protected void registerRequestHandler() {
    }
}
