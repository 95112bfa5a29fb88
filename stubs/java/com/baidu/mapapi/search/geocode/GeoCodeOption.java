/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCodeOption (the SDK is not
 * served by Maven Central): an address to look up, within a city when one is given.
 */
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    String city = "";
    String address;

    public GeoCodeOption city(String city) {
        this.city = city == null ? "" : city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
