package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): the error body of a failed REST call (JSON).
 */
public class RestMessage {
    private int errorCode;
    private String userMessage;

    public int getErrorCode() {
        return errorCode;
    }

    public String getUserMessage() {
        return userMessage;
    }

}
