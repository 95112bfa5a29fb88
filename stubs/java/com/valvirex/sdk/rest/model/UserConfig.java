package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): the user's settings on the cloud.
 */
public class UserConfig {
    private long id;

    public void setId(long id) {
        this.id = id;
    }

}
