/*
 * Full-screen viewer for an app's images, built on PicShowItemActivity. initContentData decodes
 * the "images" JSON extra into a list of MpAppImages, and the overridden getters give the base
 * class each image's filePath and the image count. Titles and summaries are a single space,
 * deletion is turned off, and the request, push and menu hooks do nothing.
 */
package com.dorlaria.appshop;

import android.view.MenuItem;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.activity.PicShowItemActivity;
import com.dorlaria.beans.gen.MpAppImages;
import com.dorlaria.beans.gen.MpMsgHis;

import java.util.List;

public class AppImageShowActivity extends PicShowItemActivity {

    /**
     * Null until initContentData runs. getImageCount treats null as zero, while getImageUrl
     * assumes a filled list.
     */
    List<MpAppImages> images;


    @Override
    protected String getImageTitle(int position) {
        return " ";
    }

    @Override
    protected String getImageSummary(int position) {
        return " ";
    }

    @Override
    protected int getDefaultImage() {
        return -1;
    }

    @Override
    protected String getImageUrl(int position) {
        return images.get(position).filePath;
    }

    @Override
    protected int getImageCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    protected void initContentData() {

        allowDelete = false;

        String title = getIntent().getStringExtra("title");
        if (title != null)
            this.setTitle(title);

        String imageStr = getIntent().getStringExtra("images");

        GsonBuilder gsonBuilder = new GsonBuilder();
        // Date fields inside the JSON must use this pattern to be parsed. A missing "images" extra
        // makes Gson return null, which leaves the count at zero.
        Gson gson = gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        images = gson.fromJson(imageStr, new TypeToken<List<MpAppImages>>() {
        }.getType());

    }

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> mpMsgHiss) {
        return false;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        return false;
    }
}
