package com.smart.pressure.model;

/**
 * <p>描述：智能模式红色组，默认 8 公斤</p>
 */
public class SmartSettingRed extends SmartBaseSetting {
    public SmartSettingRed() {
        super(8);
    }
}
