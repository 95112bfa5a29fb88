package com.valvirex.sdk.model;

/**
 * Stand-in for the video SDK's model type (the SDK jar is not served): a meeting room by number and password.
 */
public class Meeting {
    private String number;
    private String password;

    public Meeting(String number, String password) {
        this.number = number;
        this.password = password;
    }

    public String getNumber() {
        return number;
    }

    public String getPassword() {
        return password;
    }

}
