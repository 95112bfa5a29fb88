package com.velderel.library.model;

/**
 * 轮播的一页：标题与图片资源
 */
public class LoopModel {

    private final String title;
    private final int resId;

    public LoopModel(String title, int resId) {
        this.title = title;
        this.resId = resId;
    }

    public String getTitle() {
        return title;
    }

    public int getResId() {
        return resId;
    }
}
