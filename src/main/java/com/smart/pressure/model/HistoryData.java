package com.smart.pressure.model;

/**
 * <p>描述：历史记录中一分钟的压力值</p>
 */
public class HistoryData {
    private int min;
    private float value;

    public void setMin(int min) {
        this.min = min;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
