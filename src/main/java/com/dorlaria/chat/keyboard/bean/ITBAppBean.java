package com.dorlaria.chat.keyboard.bean;

import android.graphics.drawable.Drawable;

import com.dorlaria.chat.bean.ChatConfigParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：itb_app_type.xml 中的一个应用（类型、实现类、图标、标题、配置项）;
 */
public class ITBAppBean {
    private String type;
    private String className;
    private Drawable icon;
    private String title;
    private List<ChatConfigParams> configParams = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ChatConfigParams> getConfigParams() {
        return configParams;
    }
}
