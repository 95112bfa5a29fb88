package com.dorlaria.contact.beans;

import java.io.Serializable;

/**
 * 选择联系人页面选中的一项（人员、部门或会话）
 */
public class SelectedModel implements Serializable {
    private String avatar;
    private long contactId;
    //USER、EMP、DEPT 或会话类型
    private String type;
    private String name;
    private long modelId;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getContactId() {
        return contactId;
    }

    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getModelId() {
        return modelId;
    }

    public void setModelId(long modelId) {
        this.modelId = modelId;
    }
}
