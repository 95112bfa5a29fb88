package com.dorlaria.chat.keyboard.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：输入工具栏所在会话的信息（模块类型、会话 id、配置）;
 */
public class ITBActivityInfo {
    protected String moduleType;
    protected long id;
    protected Map config = new HashMap();

    public ITBActivityInfo(String moduleType, long id) {
        this.moduleType = moduleType;
        this.id = id;
    }

    public String getModuleType() {
        return moduleType;
    }

    public long getId() {
        return id;
    }

    public Map getConfig() {
        return config;
    }

    public void setConfig(Map config) {
        this.config = config;
    }
}
