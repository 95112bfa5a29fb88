package com.dorlaria.circle.event;

/**
 * 工作圈页面之间的 EventBus 事件：flag 区分事件，obj 为相关的消息
 */
public class WorkCircleEvent {
    private int flag;
    private Object obj;

    public WorkCircleEvent(int flag, Object obj) {
        this.flag = flag;
        this.obj = obj;
    }

    public int getFlag() {
        return flag;
    }

    public Object getObj() {
        return obj;
    }
}
