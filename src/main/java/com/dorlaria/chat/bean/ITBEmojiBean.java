package com.dorlaria.chat.bean;

/**
 * 描述：表情（文本代码 [name] 与图片资源）;
 */
public class ITBEmojiBean {
    private String name;
    private int icon;

    public ITBEmojiBean(String name, int icon) {
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
