package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): a recording of a device.
 */
public class VodFile {
    private String cryptoKey;
    private long device;
    private long duration;
    private long favoriteId;
    private long fileId;
    private long operator;
    private int state;
    private String thumbnail;
    private long timestamp;
    private String type;
    private boolean openToCircle;
    private String httpThumbnail;

    public String getCryptoKey() {
        return cryptoKey;
    }

    public long getDevice() {
        return device;
    }

    public long getDuration() {
        return duration;
    }

    public long getFavoriteId() {
        return favoriteId;
    }

    public long getFileId() {
        return fileId;
    }

    public long getOperator() {
        return operator;
    }

    public int getState() {
        return state;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    public boolean isOpenToCircle() {
        return openToCircle;
    }

    public void setHttpThumbnail(String httpThumbnail) {
        this.httpThumbnail = httpThumbnail;
    }

}
