package com.dorlaria.chat.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：search_type.xml 中的一行（类型名、实现类、配置项）;
 */
public class SearchTypeBean {
    private String type;
    private String className;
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

    public List<ChatConfigParams> getConfigParams() {
        return configParams;
    }
}
