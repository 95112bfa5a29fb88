package com.valvirex.shared.call;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): a failure the engine
 * reports for a call; getName is the name the engine sends.
 */
public enum CallException {
    EXCEPTION_SIGNAL_TIMEOUT, EXCEPTION_ALLOCATE_PORT, exception_ExceedMaxCalls, exception_CallExist,
    exception_CallNotExist, exception_HostUnknown, exception_ConfigError, exception_NetworkDisconnect;

    public String getName() {
        return name();
    }
}
