package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): a device found by number (JSON).
 */
public class SimpleNemoInfo {
    private String admin;
    private boolean fromDail;

    public String getAdmin() {
        return admin;
    }

    public void setFromDail(boolean fromDail) {
        this.fromDail = fromDail;
    }

}
