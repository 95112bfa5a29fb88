package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): one permission rule of a device circle member.
 */
public class CommunityRules {
}
