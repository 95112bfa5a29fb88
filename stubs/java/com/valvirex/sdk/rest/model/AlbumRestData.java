package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): an album as the cloud lists it.
 */
public class AlbumRestData {
}
