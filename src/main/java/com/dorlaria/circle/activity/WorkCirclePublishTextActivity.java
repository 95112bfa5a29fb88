package com.dorlaria.circle.activity;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpCircleMsgHis;

/**
 * 发表文字工作圈：消息内容为输入的文字
 */
public class WorkCirclePublishTextActivity extends WorkCirclePublishActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_workcircle_publish, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_publish) {
            publish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void publish() {
        String content = edit_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            toast(getString(R.string.no_send_empty_content));
            return;
        }
        if (content.length() > TOTAL_NUM) {
            toast(getString(R.string.input_num_word, TOTAL_NUM - content.length()));
            return;
        }
        MpCircleMsgHis msg = getDefaultMsgBean(null, "TEXT", content, content, 0);
        if (!TextUtils.isEmpty(locName)) {
            msg.linkAddress = locName;
        }
        sendLocalMessage(msg);
        closeCurrentPage();
    }

    @Override
    public void onBackPressed() {
        if (!TextUtils.isEmpty(edit_content.getText().toString().trim())) {
            showBackDialog();
        } else {
            super.onBackPressed();
        }
    }
}
