/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.model.LatLng (the SDK is not served by Maven
 * Central): a BD-09 point.
 */
package com.baidu.mapapi.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
