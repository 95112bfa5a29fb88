package com.valvirex.sdk.model;

/**
 * Stand-in for the video SDK's model type (the SDK jar is not served): a device (Nemo) by its number.
 */
public class Nemo {
    private String number;

    public Nemo(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

}
