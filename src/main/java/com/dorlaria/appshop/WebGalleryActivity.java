/*
 * Shows a gallery of web images passed in as a JSON list under the images extra. initContentData
 * parses that list into WebImageBean items. The base gallery then reads the count, title, summary
 * and URL for each position through these overrides, with deleting turned off.
 */
package com.dorlaria.appshop;

import android.content.Intent;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.activity.PicShowItemActivity;
import com.dorlaria.beans.gen.MpMsgHis;

import java.util.List;

/**
 * 网络预览
 * */
public class WebGalleryActivity extends PicShowItemActivity{
    List<WebImageBean> images;
    @Override
    protected int getImageCount() {
        return images==null?0:images.size();
    }

    @Override
    protected int getDefaultImage() {
        return -1;
    }

    @Override
    protected String getImageTitle(int position) {
        String title = images.get(position).title;
        // A null title becomes a single space rather than null; the summary below is handled the
        // same way.
        return title==null?" ":title;
    }

    @Override
    protected String getImageSummary(int position) {
        String desc = images.get(position).desc;
        return desc==null?" ":desc;
    }

    @Override
    protected String getImageUrl(int position) {
        return images.get(position).url;
    }

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }

    @Override
    protected void initContentData() {
        allowDelete = false;
        Intent intent = getIntent();
        String json = intent.getStringExtra("images");
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        // Gson returns null when the extra is missing, and getImageCount then reports 0.
        images = gson.fromJson(json, new TypeToken<List<WebImageBean>>(){}.getType());
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msgList) {
        // 图片预览不处理推送消息
        return false;
    }
}
