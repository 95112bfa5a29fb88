/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.core.PoiInfo (the SDK is not served by
 * Maven Central): one place found by a search.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String uid;
    public String address;
    public String city;
    public LatLng location;
}
