package com.valvirex.shared;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): the kind of endpoint a remote URI names.
 */
public enum DeviceType {
    HARD, SOFT, NEMONO, CONFNO, H323
}
