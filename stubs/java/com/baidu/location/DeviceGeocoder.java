/*
 * Part of the stand-in for the Baidu Location and Map SDKs (not served by Maven Central): the one
 * android.location.Geocoder that the location and search stand-ins share for address lookups.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;

public class DeviceGeocoder {
    private static Geocoder geocoder;

    /** The shared Geocoder, or null when the device has no geocoding service. */
    public static synchronized Geocoder get(Context context) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        if (geocoder == null) {
            geocoder = new Geocoder(context.getApplicationContext());
        }
        return geocoder;
    }
}
