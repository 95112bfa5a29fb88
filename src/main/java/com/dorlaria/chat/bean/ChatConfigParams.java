package com.dorlaria.chat.bean;

/**
 * 描述：配置文件中的 config_item（name → 文本值）;
 */
public class ChatConfigParams {
    private String name;
    private String value;

    public ChatConfigParams(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
