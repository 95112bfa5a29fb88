package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): one picture of an album.
 */
public class AlbumItem {
    private String thumbnail;
    private String url;

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
