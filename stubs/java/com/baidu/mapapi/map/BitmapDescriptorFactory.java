/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptorFactory (the SDK is not served
 * by Maven Central).
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
