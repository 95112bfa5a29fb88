package com.valvirex.sdk.model;

/**
 * Stand-in for the video SDK's model type (the SDK jar is not served): what kind of number a
 * make-call request dials.
 */
public enum CallType {
    MEETING, NEMO, H323
}
