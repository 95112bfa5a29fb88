/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.UiSettings (the SDK is not served by Maven
 * Central): whether the map answers gestures (the stand-in pans on drag and has no zoom gesture) and shows
 * a compass.
 */
package com.baidu.mapapi.map;

public final class UiSettings {
    boolean gesturesEnabled = true;
    boolean compassEnabled;

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
