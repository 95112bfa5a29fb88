/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Projection (the SDK is not served by Maven
 * Central): gives the pixel of a place on the MapView, with the view's Web-Mercator
 * projection at the current status.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final MapView view;
    private final MapStatus status;

    Projection(MapView view, MapStatus status) {
        this.view = view;
        this.status = status;
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = MapView.pixelsPerDegree(status.zoom);
        double x = view.getWidth() / 2.0 + (latLng.longitude - status.target.longitude) * scale;
        double y = view.getHeight() / 2.0
                - (MapView.mercatorY(latLng.latitude) - MapView.mercatorY(status.target.latitude)) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }
}
