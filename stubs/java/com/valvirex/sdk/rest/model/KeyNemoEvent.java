package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): a key event recorded by a device.
 */
public class KeyNemoEvent {
}
