package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): network advice for a device.
 */
public class NemoNettoolAdvice {
}
