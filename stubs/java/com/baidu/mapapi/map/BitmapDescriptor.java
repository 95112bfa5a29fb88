/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BitmapDescriptor (the SDK is not served by
 * Maven Central): a marker's picture.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
