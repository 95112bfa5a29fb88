package com.valvirex.shared;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): the video state of one layout cell.
 */
public enum LayoutVideoState {
    kLayoutStateReceived, kLayoutStateObserving, kLayoutStateAddother, kLayoutStateAddotherFailed
}
