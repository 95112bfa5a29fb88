package com.valvirex.shared;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): how the engine lays out the video cells.
 */
public enum LayoutMode {
    kLayoutModeNemoApp
}
