package com.valvirex.sdk.rest.model;

import java.util.List;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): a device circle: the device, its manager and members.
 */
public class NemoCircle {
    private UserDevice nemo;
    private UserProfile manager;
    private List<DeviceNemoCircle> nemos;
    private List<UserNemoCircle> users;
    private long timestamp;

    public UserDevice getNemo() {
        return nemo;
    }

    public UserProfile getManager() {
        return manager;
    }

    public List<DeviceNemoCircle> getNemos() {
        return nemos;
    }

    public List<UserNemoCircle> getUsers() {
        return users;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
