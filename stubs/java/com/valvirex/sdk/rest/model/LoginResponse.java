package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): the session the cloud gives on login (JSON), or the one
 * NemoSDKHelper builds for login mode.
 */
public class LoginResponse {
    private long id;
    private String serverUrl;
    private String securityKey;
    private UserProfile userProfile;
    private UserDevice userDevice;
    private int indentity;
    private String kickedOutPrompt;

    public void setId(long id) {
        this.id = id;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public UserDevice getUserDevice() {
        return userDevice;
    }

    public void setUserDevice(UserDevice userDevice) {
        this.userDevice = userDevice;
    }

    public void setIndentity(int indentity) {
        this.indentity = indentity;
    }

    public void setKickedOutPrompt(String kickedOutPrompt) {
        this.kickedOutPrompt = kickedOutPrompt;
    }

    @Override
    public String toString() {
        return "LoginResponse{id=" + id + ", serverUrl=" + serverUrl + ", userProfile=" + userProfile + "}";
    }

}
