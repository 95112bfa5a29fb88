package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): a device circle as the cloud returns it.
 */
public class NemoCircleRestData {
}
