package com.valvirex.sdk.rest.model;

import com.j256.ormlite.dao.ForeignCollection;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): a device's photo album.
 */
public class Album {
    private long count;
    private ForeignCollection<AlbumItem> items;
    private long nemoid;
    private long operator;
    private String recordid;
    private long timestamp;

    public long getCount() {
        return count;
    }

    public ForeignCollection<AlbumItem> getItems() {
        return items;
    }

    public long getNemoid() {
        return nemoid;
    }

    public long getOperator() {
        return operator;
    }

    public String getRecordid() {
        return recordid;
    }

    public long getTimestamp() {
        return timestamp;
    }

}
