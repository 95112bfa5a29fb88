package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): the notification settings of a device.
 */
public class Config {
    private long id;
    private boolean receiveWatchNemoNotification;
    private boolean receiveCallNemoNotification;

    public long getId() {
        return id;
    }

    public boolean getReceiveWatchNemoNotification() {
        return receiveWatchNemoNotification;
    }

    public boolean getReceiveCallNemoNotification() {
        return receiveCallNemoNotification;
    }

}
