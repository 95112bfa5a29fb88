/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation (the SDK is not served by Maven
 * Central): one location fix as LocationClient makes it from the device's own location service.
 */
package com.baidu.location;

public class BDLocation {
    /** Fix from GPS. */
    public static final int TypeGpsLocation = 61;
    /** No fix could be had (no provider, no permission or no last known location). */
    public static final int TypeCriteriaException = 62;
    /** The network request for a fix failed (the stand-in, which has no network path, never gives it). */
    public static final int TypeNetWorkException = 63;
    /** Fix from the network provider. */
    public static final int TypeNetWorkLocation = 161;
    /** The location server could not give a fix (never given by the stand-in). */
    public static final int TypeServerError = 167;

    private int locType = TypeCriteriaException;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private float radius;
    private String coorType;
    private String addrStr;
    private String province;
    private String city;
    private String district;
    private String street;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    /** The address parts; null when the fix has no address. */
    public Address getAddress() {
        return addrStr == null ? null : new Address(addrStr, province, city, district, street);
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public void setAddress(String province, String city, String district, String street) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    public static class Address {
        public final String address, province, city, district, street;

        Address(String address, String province, String city, String district, String street) {
            this.address = address;
            this.province = province;
            this.city = city;
            this.district = district;
            this.street = street;
        }
    }
}
