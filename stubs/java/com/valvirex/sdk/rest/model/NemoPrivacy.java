package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): the privacy rules a friend invitation carries.
 */
public class NemoPrivacy {
}
