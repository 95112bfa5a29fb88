package com.valvirex.sdk.model;

/**
 * Stand-in for the video SDK's model type (the SDK jar is not served): the cloud's answer to "create meeting" (a JSON object).
 */
public class OpenApiConf {
    private String meetingNumber;
    private String password;

    public String getMeetingNumber() {
        return meetingNumber;
    }

    public String getPassword() {
        return password;
    }

}
