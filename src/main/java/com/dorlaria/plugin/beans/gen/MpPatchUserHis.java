/*
 * Maps one row of the MP_PATCH_USER_HIS table through ORMLite. Each row is a history entry linking
 * a user and a patch to a device, with status, phone name, model, brand and system version, device
 * identifier, upgrade time, version name, remark and audit columns. ORMLite fills and reads the
 * private fields by reflection from the @DatabaseField annotations, while other code goes through
 * the typed getters and setters. HIS_ID is the only id column, so DAO lookups, updates and deletes
 * by id key on it. The long columns are primitives, so one never set is written as 0.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

//-- Create table
@DatabaseTable(tableName ="MP_PATCH_USER_HIS")
public class MpPatchUserHis implements IWPTBean {

    //-- 《补丁安装历史》ID
    @DatabaseField(columnName= "HIS_ID",id = true,canBeNull = false)
    private long hisId;
    //-- 客户ID
    @DatabaseField(columnName= "USER_ID")
    private long userId;
    //-- 补丁ID
    @DatabaseField(columnName= "PATCH_ID")
    private long patchId;
    //-- 补丁状态
    @DatabaseField(columnName= "STATUS")
    private String status;
    //-- 手机名称
    @DatabaseField(columnName= "SYS_NAME")
    private String sysName;
    //-- 手机系统版本
    @DatabaseField(columnName= "SYS_VERSION_DESC")
    private String sysVersionDesc;
    //-- 手机唯一标识
    @DatabaseField(columnName= "DEVICE_ID")
    private String deviceId;
    //-- 升级时间
    @DatabaseField(columnName= "UPGRADE_TIME")
    private Date upgradeTime;
    //-- 创建时间
    @DatabaseField(columnName= "CREATION_DATE")
    private Date creationDate;
    //-- 创建人
    @DatabaseField(columnName= "CREATE_BY")
    private long createdBy;
    //-- 最后更新时间
    @DatabaseField(columnName= "LAST_UPDATE_DATE")
    private Date lastUpdateDate;
    //-- 最后更新人
    @DatabaseField(columnName= "LAST_UPDATED_BY")
    private long lastUpdatedBy;
    //-- 备注
    @DatabaseField(columnName= "REMARK")
    private String remark;
    //-- 手机型号
    @DatabaseField(columnName = "SYSTEM_MODEL")
    private String systemModel;
    //-- 版本名称
    @DatabaseField(columnName= "VERSION_NAME")
    private String versionName;
    //-- 手机品牌
    @DatabaseField(columnName= "PHONE_MODEL")
    private String phoneModel;

    /**
     * HIS_ID has id=true but is not generatedId, so ORMLite does not assign it. The caller must
     * set a unique value before create, and update, delete and queryForId all match rows on this
     * value.
     */
    public void setHisId(long hisId) {
        this.hisId = hisId;
    }

    public long getHisId() {
        return hisId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    public void setPatchId(long patchId) {
        this.patchId = patchId;
    }

    public long getPatchId() {
        return patchId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    public String getSysName() {
        return sysName;
    }

    public void setSysVersionDesc(String sysVersionDesc) {
        this.sysVersionDesc = sysVersionDesc;
    }

    public String getSysVersionDesc() {
        return sysVersionDesc;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * A null Date is stored as NULL, unlike the primitive long columns, which always carry a
     * number.
     */
    public void setUpgradeTime(Date upgradeTime) {
        this.upgradeTime = upgradeTime;
    }

    public Date getUpgradeTime() {
        return upgradeTime;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    /**
     * The field is createdBy but its column is CREATE_BY, so queries built by column name must use
     * CREATE_BY.
     */
    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public void setLastUpdateDate(Date lastUpdateDate) {
        this.lastUpdateDate = lastUpdateDate;
    }

    public Date getLastUpdateDate() {
        return lastUpdateDate;
    }

    /**
     * Pairs with setLastUpdateDate to mark the last change. Nothing in this class updates either
     * value automatically, so callers set both on each update.
     */
    public void setLastUpdatedBy(long lastUpdatedBy) {
        this.lastUpdatedBy = lastUpdatedBy;
    }

    public long getLastUpdatedBy() {
        return lastUpdatedBy;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * systemModel maps to SYSTEM_MODEL and phoneModel maps to PHONE_MODEL. By the field comments,
     * the first is the handset model and the second the brand.
     */
    public void setSystemModel(String systemModel) {
        this.systemModel = systemModel;
    }

    public String getSystemModel() {
        return systemModel;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public Object getValue(String s) {
        return null;
    }

    @Override
    public void setValue(String s, Object o) {

    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getPhoneModel() {
        return phoneModel;
    }
}
