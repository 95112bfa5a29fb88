package com.valvirex.shared.call;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): the state of a call, as the engine names it.
 */
public enum CallState {
    CALL_STATE_IDLE, CALL_STATE_OFFERING, CALL_STATE_PROCESSING, CALL_STATE_CONNECTED, CALL_STATE_DISCONNECTED
}
