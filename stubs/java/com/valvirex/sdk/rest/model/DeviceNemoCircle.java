package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): a device member of a device circle.
 */
public class DeviceNemoCircle {
    private UserDevice device;
    private String nemoNumber;

    public UserDevice getDevice() {
        return device;
    }

    public String getNemoNumber() {
        return nemoNumber;
    }

}
