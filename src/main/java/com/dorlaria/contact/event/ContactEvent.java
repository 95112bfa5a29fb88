package com.dorlaria.contact.event;

/**
 * 通讯录模块的 EventBus 事件：code 区分事件，object 为附带的数据
 */
public class ContactEvent {
    private int code;
    private Object object;

    public ContactEvent(int code) {
        this.code = code;
    }

    public ContactEvent(int code, Object object) {
        this.code = code;
        this.object = object;
    }

    public int getCode() {
        return code;
    }

    public Object getObject() {
        return object;
    }
}
