/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDLocationListener (the SDK is not served
 * by Maven Central): the callback a LocationClient delivers its fixes to.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
