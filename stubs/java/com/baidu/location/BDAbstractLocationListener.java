/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDAbstractLocationListener (the SDK is not
 * served by Maven Central): the abstract form of BDLocationListener.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
