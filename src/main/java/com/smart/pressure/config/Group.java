package com.smart.pressure.config;

/**
 * <p>描述：测试组</p>
 */
public enum Group {
    NONE, GROUP1, GROUP2, GROUP3
}
