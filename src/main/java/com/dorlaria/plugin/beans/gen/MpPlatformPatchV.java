/*
 * Maps rows of MP_PLATFORM_PATCH_V through ORMLite, each describing a published patch. A row holds
 * the patch number, name, version name, description and type, the platform, the attached file's
 * id, name, path and size, publish time and type, target ids and names, status and audit columns.
 * ORMLite sets the private fields reflectively from the annotations, and callers use the typed
 * getters and setters. PATCH_ID is the id column, so DAO lookups by id key on it. The long columns
 * are primitives and read as 0 on an object where they were never set.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

//-- Create table
@DatabaseTable(tableName ="MP_PLATFORM_PATCH_V")
public class MpPlatformPatchV implements IWPTBean {
    //-- 补丁ID
    @DatabaseField(columnName= "PATCH_ID",canBeNull = false,id = true)
    private long patchId;
    //-- 补丁号
    @DatabaseField(columnName= "PATCH_NO")
    private String patchNo;
    //-- 补丁名称
    @DatabaseField(columnName= "PATCH_NAME")
    private String patchName;
    //-- 版本名称
    @DatabaseField(columnName= "VERSION_NAME")
    private String versionName;
    //-- 版本描述
    @DatabaseField(columnName= "VERSION_DESC")
    private String versionDesc;
    //-- 版本类型
    @DatabaseField(columnName= "VERSION_TYPE")
    private String versionType;
    //-- 补丁描述
    @DatabaseField(columnName= "PATCH_DESC")
    private String patchDesc;
    //-- 平台ID
    @DatabaseField(columnName= "PLATFORM_ID")
    private long platformId;
    //-- 文件ID
    @DatabaseField(columnName= "FILE_ID")
    private long fileId;
    //-- 文件名称
    @DatabaseField(columnName= "FILE_NAME")
    private String fileName;
    //-- 文件路径
    @DatabaseField(columnName= "FILE_PATH")
    private String filePath;
    //-- 文件大小
    @DatabaseField(columnName= "FILE_SIZE")
    private long fileSize;
    //-- 补丁发布时间
    @DatabaseField(columnName= "PUBLISH_TIME")
    private Date publishTime;
    //-- 补丁发布类型
    @DatabaseField(columnName= "PUBLISH_TYPE")
    private String publishType;
    //-- 目标ID
    @DatabaseField(columnName= "TARGET_IDS")
    private String targetIds;
    //-- 目标名称
    @DatabaseField(columnName= "TARGET_NAMES")
    private String targetNames;
    //-- 状态
    @DatabaseField(columnName= "STATUS")
    private String status;
    //-- 补丁大小
    @DatabaseField(columnName= "PATCH_SIZE")
    private long patchSize;
    //-- 创建时间
    @DatabaseField(columnName= "CREATION_DATE")
    private String creationDate;
    //-- 创建人
    @DatabaseField(columnName= "CREATED_BY")
    private long createdBy;
    //-- 最后更新时间
    @DatabaseField(columnName= "LAST_UPDATE_DATE")
    private String lastUpdateDate;
    //-- 最后更新人
    @DatabaseField(columnName= "LAST_UPDATED_BY")
    private long lastUpdatedBy;

    /**
     * PATCH_ID is the id field (id=true, not generated), so queryForId, update and delete match on
     * the value placed here, and it must be unique per row.
     */
    public void setPatchId(long patchId) {
        this.patchId = patchId;
    }

    public long getPatchId() {
        return patchId;
    }

    public void setPatchNo(String patchNo) {
        this.patchNo = patchNo;
    }

    public String getPatchNo() {
        return patchNo;
    }

    public void setPatchName(String patchName) {
        this.patchName = patchName;
    }

    public String getPatchName() {
        return patchName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionDesc(String versionDesc) {
        this.versionDesc = versionDesc;
    }

    public String getVersionDesc() {
        return versionDesc;
    }

    public void setVersionType(String versionType) {
        this.versionType = versionType;
    }

    public String getVersionType() {
        return versionType;
    }

    public void setPatchDesc(String patchDesc) {
        this.patchDesc = patchDesc;
    }

    public String getPatchDesc() {
        return patchDesc;
    }

    public void setPlatformId(long platformId) {
        this.platformId = platformId;
    }

    public long getPlatformId() {
        return platformId;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public long getFileId() {
        return fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * fileSize and patchSize are separate long columns. This class does no arithmetic or unit
     * conversion on either, so their unit is whatever the table holds.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * publishTime is a java.util.Date, while creationDate and lastUpdateDate are held as String.
     * Comparisons by publish time work on dates, but the audit timestamps compare as text.
     */
    public void setPublishTime(Date publishTime) {
        this.publishTime = publishTime;
    }

    public Date getPublishTime() {
        return publishTime;
    }

    public void setPublishType(String publishType) {
        this.publishType = publishType;
    }

    public String getPublishType() {
        return publishType;
    }

    /**
     * TARGET_IDS is one String column, not a list. This class stores and returns it unchanged and
     * leaves any splitting into separate ids to callers.
     */
    public void setTargetIds(String targetIds) {
        this.targetIds = targetIds;
    }

    public String getTargetIds() {
        return targetIds;
    }

    public void setTargetNames(String targetNames) {
        this.targetNames = targetNames;
    }

    public String getTargetNames() {
        return targetNames;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setPatchSize(long patchSize) {
        this.patchSize = patchSize;
    }

    public long getPatchSize() {
        return patchSize;
    }

    /**
     * creationDate is a String, so ORMLite reads CREATION_DATE as text and no date parsing happens
     * here. A caller needing a Date must parse it in the format the table uses.
     */
    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getCreationDate() {
        return creationDate;
    }

    /**
     * MpPatchUserHis maps its creator to a column named CREATE_BY, whereas this class maps
     * createdBy to CREATED_BY.
     */
    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    /**
     * As with creationDate, LAST_UPDATE_DATE travels as a plain String with no parsing or checks.
     */
    public void setLastUpdateDate(String lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdatedBy(long lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public long getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    @Override
    public Object getValue(String s) {
        return null;
    }

    @Override
    public void setValue(String s, Object o) {

    }
}
