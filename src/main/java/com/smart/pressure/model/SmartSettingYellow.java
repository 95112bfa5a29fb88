package com.smart.pressure.model;

/**
 * <p>描述：智能模式黄色组，默认 12 公斤</p>
 */
public class SmartSettingYellow extends SmartBaseSetting {
    public SmartSettingYellow() {
        super(12);
    }
}
