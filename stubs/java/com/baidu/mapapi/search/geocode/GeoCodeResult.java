/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCodeResult (the SDK is not
 * served by Maven Central): the point of an address.
 */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
    LatLng location;
    String address;

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }
}
