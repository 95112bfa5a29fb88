package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): what the cloud knows of a dialled number (JSON): its
 * kind (CONFERENCE, VIRTUALNEMO, NEMO, H323, APP), call URL, name, avatar, password need.
 */
public class CallUrlInfoRestData {
    private String numberType;
    private boolean enablePwd;
    private String avatar;
    private String displayName;
    private String callUrl;
    private long deviceId;
    private String dialNumber;

    public String getNumberType() {
        return numberType;
    }

    public boolean isEnablePwd() {
        return enablePwd;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCallUrl() {
        return callUrl;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDialNumber(String dialNumber) {
        this.dialNumber = dialNumber;
    }

}
