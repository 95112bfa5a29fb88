package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): a user member of a device circle.
 */
public class UserNemoCircle {
    private UserProfile user;

    public UserProfile getUser() {
        return user;
    }

}
