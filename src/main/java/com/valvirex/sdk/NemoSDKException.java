package com.valvirex.sdk;

/**
 * Thrown by NemoSDK when the SDK service cannot be reached.
 */
public class NemoSDKException extends RuntimeException {
    public NemoSDKException(String message) {
        super(message);
    }
}
