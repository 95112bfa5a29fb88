package com.valvirex.sdk.rest.model;

import java.util.List;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): a batch of pictures
 * uploaded to a device circle, with its upload status.
 */
public class UploadFile {
    private long id;
    private long nemoId;
    private String recordid;
    private String status;
    private List<String> uploadFiles;

    public enum Status {
        UPLOAD("upload"), UPLOAD_FAIL("upload_fail"), UPLOAD_SUCCED("upload_succeed");

        private final String status;

        Status(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }

    public long getId() {
        return id;
    }

    public long getNemoId() {
        return nemoId;
    }

    public String getRecordid() {
        return recordid;
    }

    public String getStatus() {
        return status;
    }

    public List<String> getUploadFiles() {
        return uploadFiles;
    }
}
