package com.dorlaria.circle.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.dorlaria.activity.PicShowItemActivity;

import java.util.ArrayList;

/**
 * 工作圈多图查看：extra "urls" 为图片地址列表，"pos" 为首先显示的图片
 */
public class MultiPicShowActivity extends PicShowItemActivity {

    protected ArrayList<String> urls;

    @Override
    protected void initContentData() {
        super.initContentData();
        allowDelete = false;
        urls = getIntent().getStringArrayListExtra("urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pos = getIntent().getIntExtra("pos", 0);
        if (pos > 0 && pos < urls.size()) {
            pager.setCurrentItem(pos, false);
            onShowPicture();
        }
    }

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected int getImageCount() {
        return urls == null ? 0 : urls.size();
    }

    @Override
    protected String getImageTitle(int index) {
        return null;
    }

    @Override
    protected String getImageSummary(int index) {
        return null;
    }

    @Override
    protected String getImageUrl(int index) {
        return urls.get(index);
    }

    @Override
    protected int getDefaultImage() {
        return -1;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
