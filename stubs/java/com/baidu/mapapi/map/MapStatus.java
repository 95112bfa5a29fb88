/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapStatus (the SDK is not served by Maven
 * Central): where the map looks (its centre) and how near (zoom level 3 to 21).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = Math.max(3f, Math.min(21f, zoom));
    }

    /**
     * Builds a status without a centre (the map keeps its own). The stand-in draws the map flat,
     * so overlook (tilt) is accepted and not shown.
     */
    public static final class Builder {
        private float zoom = 12f;

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder overlook(float overlook) {
            return this;
        }

        public MapStatus build() {
            return new MapStatus(null, zoom);
        }
    }
}
