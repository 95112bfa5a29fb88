/*
 * Holds one web image's title, description and URL, filled from JSON in WebGalleryActivity.
 */
package com.dorlaria.appshop;

/**
 * 网络图片预览的bean
 * */
public class WebImageBean {
    public String title;
    public String desc;
    public String url;
}
