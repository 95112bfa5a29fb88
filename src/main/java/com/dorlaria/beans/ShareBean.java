package com.dorlaria.beans;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 分享内容: 标题、正文、链接、图片地址, 以及内容类型. 随 Intent 传给分享页面, 位图不随之序列化.
 */
public class ShareBean implements Serializable {

    private String title;
    private String content;
    private String link;
    private String imgUrl;
    private transient Bitmap bitmap;
    private int contentType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
