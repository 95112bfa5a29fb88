package com.dorlaria.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorlaria.R;
import com.dorlaria.beans.ShareBean;
import com.dorlaria.utils.StringUtils;

/**
 * 分享：把 share（ShareBean）的标题、内容和链接交给系统的分享面板
 */
public class ShareActivity extends BaseActivity {
    /** 应用的下载地址，分享应用时作为链接 */
    public static String appDownloadUrl;
    /** 应用的图标地址 */
    public static String logoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareBean share = (ShareBean) getIntent().getSerializableExtra("share");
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
        startActivity(Intent.createChooser(send, getString(R.string.share_via)));
        finish();
    }

    @Override
    protected void registerRequestHandler() {
    }
}
