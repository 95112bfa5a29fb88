/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Marker (the SDK is not served by Maven
 * Central): a picture pinned at a point, its bottom centre on the point.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    boolean draggable;

    public LatLng getPosition() {
        return position;
    }
}
