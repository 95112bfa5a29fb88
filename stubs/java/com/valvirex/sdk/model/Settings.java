package com.valvirex.sdk.model;

/**
 * Stand-in for the video SDK's model type (the SDK jar is not served): what NemoSDK.init is given: the enterprise id (ExtID),
 * the debug server and login mode switches, and an optional private-cloud address.
 */
public class Settings {
    private String extID;
    private boolean debug;
    private boolean loginMode;
    private String privateCloudAddress;

    public Settings(String extID, boolean debug, boolean loginMode) {
        this.extID = extID;
        this.debug = debug;
        this.loginMode = loginMode;
    }

    public String getExtID() {
        return extID;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isLoginMode() {
        return loginMode;
    }

    public String getPrivateCloudAddress() {
        return privateCloudAddress;
    }

    public boolean isPrivateCloudMode() {
        return privateCloudAddress != null && privateCloudAddress.length() > 0;
    }

    @Override
    public String toString() {
        return "Settings{extID=" + extID + ", debug=" + debug + ", loginMode=" + loginMode
                + ", privateCloudAddress=" + privateCloudAddress + "}";
    }

}
