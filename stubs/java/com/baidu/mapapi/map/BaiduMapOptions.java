/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMapOptions (the SDK is not served by
 * Maven Central): the settings a MapView is created with.
 */
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    MapStatus mapStatus;
    boolean compassEnabled = true;
    boolean zoomControlsEnabled = true;
    boolean zoomGesturesEnabled = true;
    boolean scrollGesturesEnabled = true;

    public BaiduMapOptions mapStatus(MapStatus status) {
        this.mapStatus = status;
        return this;
    }

    public BaiduMapOptions compassEnabled(boolean enabled) {
        this.compassEnabled = enabled;
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
        return this;
    }

    public BaiduMapOptions zoomGesturesEnabled(boolean enabled) {
        this.zoomGesturesEnabled = enabled;
        return this;
    }

    public BaiduMapOptions scrollGesturesEnabled(boolean enabled) {
        this.scrollGesturesEnabled = enabled;
        return this;
    }
}
