package com.smart.pressure.model;

/**
 * <p>描述：智能模式蓝色组，默认 10 公斤</p>
 */
public class SmartSettingBlue extends SmartBaseSetting {
    public SmartSettingBlue() {
        super(10);
    }
}
