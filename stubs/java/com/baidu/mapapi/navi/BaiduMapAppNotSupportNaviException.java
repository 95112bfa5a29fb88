/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException (the SDK
 * is not served by Maven Central).
 */
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
