package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): the cloud's configuration (JSON).
 */
public class ServerConfigResponse {
    private String albumServerUrl;

    public String getAlbumServerUrl() {
        return albumServerUrl;
    }

}
