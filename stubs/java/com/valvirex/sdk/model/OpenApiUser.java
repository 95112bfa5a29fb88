package com.valvirex.sdk.model;

/**
 * Stand-in for the video SDK's model type (the SDK jar is not served): the cloud's answer to "create temp user" (a JSON object).
 */
public class OpenApiUser {
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

}
