package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * One file to upload, keyed by CLIENT_ID: fileId stays 0 until the server has stored the file.
 * The upload queue orders files by creation date, oldest first.
 */
@DatabaseTable(tableName = "MP_PHYSICAL_FILES")
public class MpPhysicalFiles implements Serializable, Comparable<MpPhysicalFiles> {

    @DatabaseField(columnName = "FILE_ID")
    public long fileId;
    @DatabaseField(canBeNull = false, columnName = "CLIENT_ID", id = true)
    public String clientId;
    @DatabaseField(columnName = "SOURCE_CODE")
    public String sourceCode;
    @DatabaseField(columnName = "SOURCE_ID")
    public String sourceId;
    @DatabaseField(columnName = "TAG_ID")
    public String tagId;
    @DatabaseField(columnName = "ATTRIBUTE1")
    public String attribute1;
    @DatabaseField(columnName = "ATTRIBUTE2")
    public String attribute2;
    @DatabaseField(columnName = "ATTRIBUTE3")
    public String attribute3;
    @DatabaseField(columnName = "ATTRIBUTE4")
    public String attribute4;
    @DatabaseField(columnName = "ATTRIBUTE5")
    public String attribute5;
    @DatabaseField(columnName = "FILE_PATH")
    public String filePath;
    @DatabaseField(columnName = "LOCAL_PATH")
    public String localPath;
    @DatabaseField(columnName = "WEB_PATH")
    public String webPath;
    @DatabaseField(columnName = "FILE_NAME")
    public String fileName;
    @DatabaseField(columnName = "FILE_SIZE")
    public long fileSize;
    @DatabaseField(columnName = "UPLOAD_SIZE")
    public long uploadSize;
    @DatabaseField(columnName = "UPLOAD_STATUS")
    public String uploadStatus;
    @DatabaseField(columnName = "IS_COMPLETE")
    public String isComplete;
    @DatabaseField(columnName = "EXCEPTION_STATUS")
    public String exceptionStatus;
    @DatabaseField(columnName = "AUTO_UPLOAD")
    public String autoUpload;
    @DatabaseField(columnName = "BREAK_POINT")
    public String breakPoint;
    @DatabaseField(columnName = "IS_DELETE")
    public String isDelete;
    @DatabaseField(columnName = "ERROR_COUNT")
    public long errorCount;
    @DatabaseField(columnName = "TOTAL_BLOCK")
    public int totalBlock;
    @DatabaseField(columnName = "BLOCK_NO")
    public int blockNo;
    @DatabaseField(columnName = "WORKSPACE_ID")
    public long workspaceId;
    @DatabaseField(columnName = "CREATED_BY")
    public long createdBy;
    @DatabaseField(columnName = "CREATION_DATE")
    public Date creationDate;
    @DatabaseField(columnName = "LAST_UPDATED_BY")
    public long lastUpdatedBy;
    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date lastUpdateDate;
    @DatabaseField(columnName = "COMPLETE_DATE")
    public Date completeDate;

    @Override
    public int compareTo(MpPhysicalFiles another) {
        long mine = creationDate == null ? 0 : creationDate.getTime();
        long other = another.creationDate == null ? 0 : another.creationDate.getTime();
        return mine < other ? -1 : (mine == other ? 0 : 1);
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getUploadSize() {
        return uploadSize;
    }

    public void setUploadSize(long uploadSize) {
        this.uploadSize = uploadSize;
    }

    public String getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(String uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public String getExceptionStatus() {
        return exceptionStatus;
    }

    public void setExceptionStatus(String exceptionStatus) {
        this.exceptionStatus = exceptionStatus;
    }

    public String getWebPath() {
        return webPath;
    }

    public void setAutoUpload(String autoUpload) {
        this.autoUpload = autoUpload;
    }

    public void setBlockNo(int blockNo) {
        this.blockNo = blockNo;
    }

    public void setBreakPoint(String breakPoint) {
        this.breakPoint = breakPoint;
    }

    public void setErrorCount(long errorCount) {
        this.errorCount = errorCount;
    }

    public void setIsComplete(String isComplete) {
        this.isComplete = isComplete;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setWorkspaceId(long workspaceId) {
        this.workspaceId = workspaceId;
    }
}
