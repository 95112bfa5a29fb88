/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapStatusUpdate (the SDK is not served by
 * Maven Central): a change of centre and/or zoom, applied to the map's present status.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    final LatLng target;
    final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus status) {
        return new MapStatus(target != null ? target : status.target, zoom != null ? zoom : status.zoom);
    }
}
