package com.valvirex.sdk.utils;

/**
 * The stored login of the SDK (see LoginInfoUtil).
 */
public class LoginInfo {
    private String securityKey;

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }
}
