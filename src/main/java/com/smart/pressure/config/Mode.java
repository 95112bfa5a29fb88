package com.smart.pressure.config;

/**
 * <p>描述：测试模式</p>
 */
public enum Mode {
    NONE, NORMAL, SMART
}
