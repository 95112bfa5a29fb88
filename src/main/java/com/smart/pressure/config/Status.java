package com.smart.pressure.config;

/**
 * <p>描述：测试状态</p>
 */
public enum Status {
    IDLE, TESTING, RESULT_UNQUALIFIED, RESULT_QUALIFIED
}
