package com.valvirex.sdk.rest.model;

import com.j256.ormlite.dao.ForeignCollection;

import java.util.List;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): one entry of a device
 * circle's shared feed: an upload batch, a recording or an album.
 */
public class ShareModel {
    public enum SotrageType {
        ALBUM, UPLOADFILE, VODFILE
    }

    private SotrageType sotrageType;
    private String id;
    private int count;
    private int state;
    private long operatorId;
    private String operatorName;
    private String operatorPicture;
    private long nemoId;
    private long timestamp;
    private String recordid;
    private List<String> uploadFiles;
    private long fileId;
    private String vodThumbnail;
    private String vodCryptoKey;
    private long duration;
    private String type;
    private boolean openToCircle;
    private ForeignCollection<AlbumItem> items;

    public void setSotrageType(SotrageType sotrageType) {
        this.sotrageType = sotrageType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setOperatorId(long operatorId) {
        this.operatorId = operatorId;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public void setOperatorPicture(String operatorPicture) {
        this.operatorPicture = operatorPicture;
    }

    public void setNemoId(long nemoId) {
        this.nemoId = nemoId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRecordid(String recordid) {
        this.recordid = recordid;
    }

    public void setUploadFiles(List<String> uploadFiles) {
        this.uploadFiles = uploadFiles;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setVodThumbnail(String vodThumbnail) {
        this.vodThumbnail = vodThumbnail;
    }

    public void setVodCryptoKey(String vodCryptoKey) {
        this.vodCryptoKey = vodCryptoKey;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOpenToCircle(boolean openToCircle) {
        this.openToCircle = openToCircle;
    }

    public void setItems(ForeignCollection<AlbumItem> items) {
        this.items = items;
    }
}
