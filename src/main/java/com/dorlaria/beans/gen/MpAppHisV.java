package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * APP安装视图(MP_APP_HIS_V)
 *
 */

@DatabaseTable(tableName = "MP_APP_HIS_V")
public class MpAppHisV implements IWPTBean {


    /**
     * This and the other allow*, is* and status fields are Strings, not booleans; their values are
     * passed through as read and are never interpreted here.
     */
    @DatabaseField(columnName="ACCESS_TYPE")
    public String accessType;

    @DatabaseField(columnName="ALLOW_COMMENT")
    public String allowComment;

    @DatabaseField(columnName="ALLOW_DELETE")
    public String allowDelete;

    @DatabaseField(columnName="ALLOW_EXECUTE")
    public String allowExecute;

    @DatabaseField(columnName="ALLOW_OFFLINE")
    public String allowOffline;

    @DatabaseField(columnName="ALLOW_SUBSCRIBE")
    public String allowSubscribe;

    @DatabaseField(columnName="APP_CODE")
    public String appCode;

    @DatabaseField(columnName="APP_DESC")
    public String appDesc;

    /**
     * The ORMLite id of this view, used by DAO lookups by id. It is not what equals compares;
     * equals uses appId.
     */
    @DatabaseField(columnName="APP_HIS_ID", canBeNull=false, id=true)
    public long appHisId;

    @DatabaseField(columnName="APP_ID")
    public long appId;

    @DatabaseField(columnName="APP_LOGO")
    public String appLogo;

    @DatabaseField(columnName="APP_NAME")
    public String appName;

    /**
     * Declared long, so setValue truncates a fractional score: a Double 4.6 is stored as 4.
     */
    @DatabaseField(columnName="APP_SCORE")
    public long appScore;

    @DatabaseField(columnName="APP_SLOGAN")
    public String appSlogan;

    public String appStatus;

    @DatabaseField(columnName="APP_TYPE")
    public String appType;

    @DatabaseField(columnName="APP_URL")
    public String appUrl;

    @DatabaseField(columnName="ATTRIBUTE1")
    public String attribute1;

    @DatabaseField(columnName="ATTRIBUTE2")
    public String attribute2;

    @DatabaseField(columnName="ATTRIBUTE3")
    public String attribute3;

    @DatabaseField(columnName="ATTRIBUTE4")
    public String attribute4;

    @DatabaseField(columnName="ATTRIBUTE5")
    public String attribute5;

    @DatabaseField(columnName="DISTRIBUTE_DATE")
    public Date distributeDate;

    @DatabaseField(columnName="DISTRIBUTE_DESC")
    public String distributeDesc;

    /**
     * Like the other long columns, this reads as 0 when the object has no value for it.
     */
    @DatabaseField(columnName="DOWNLOAD_COUNT")
    public long downloadCount;

    @DatabaseField(columnName="FILE_SIZE")
    public long fileSize;

    @DatabaseField(columnName="FORCE_UPDATE")
    public String forceUpdate;

    @DatabaseField(columnName="INSTALL_STATUS")
    public String installStatus;

    @DatabaseField(columnName="IS_DEFAULT")
    public String isDefault;

    @DatabaseField(columnName="IS_LOCAL")
    public String isLocal;

    @DatabaseField(columnName="IS_SUBSCRIBED")
    public String isSubscribed;

    @DatabaseField(columnName="ITEM_TAGS")
    public String itemTags;

    /**
     * A plain long copied from LAST_HIS_ID; nothing in this class compares it with appHisId.
     */
    @DatabaseField(columnName="LAST_HIS_ID")
    public long lastHisId;

    @DatabaseField(columnName="MODULE_TYPE")
    public String moduleType;

    /**
     * The Java name differs from the column LAST_VERSION, and the name-based methods use the Java
     * name: getValue("newVersion") returns this field, while getValue("lastVersion") returns null.
     */
    @DatabaseField(columnName="LAST_VERSION")
    public long newVersion;

    @DatabaseField(columnName="ORG_ID")
    public long orgId;

    @DatabaseField(columnName="PACKAGE_NAME")
    public String packageName;

    @DatabaseField(columnName="PLATFORMS")
    public String platforms;

    @DatabaseField(columnName="SEQ_NO")
    public long seqNo;

    @DatabaseField(columnName="SERVICE_ID")
    public long serviceId;

    @DatabaseField(columnName="SMALL_LOGO")
    public String smallLogo;

    @DatabaseField(columnName="SOURCE_CODE")
    public String sourceCode;

    @DatabaseField(columnName="SOURCE_ID")
    public String sourceId;

    /**
     * Not annotated, so it is never filled from the view. It stays 0 unless code assigns it
     * directly, and getValue and setValue cannot reach it.
     */
    public long todoNum;

    @DatabaseField(columnName="VERSION_CODE")
    public String versionCode;

    @DatabaseField(columnName="VERSION_NAME")
    public String versionName;

    @DatabaseField(columnName="VERSION_STATUS")
    public String versionStatus;

    /**
     * Walks one if per field and returns at the first case-insensitive match, so "APPID" and
     * "appId" both return appId. The long fields come back boxed as Long. A null name throws
     * NullPointerException at the first comparison.
     */
    @Override
    public Object getValue(String value) {
        // newVersion is checked under its Java name, not its column name LAST_VERSION.
        if(value.equalsIgnoreCase("newVersion")){
            return newVersion;
        }
        if(value.equalsIgnoreCase("installStatus")){
            return installStatus;
        }
        if(value.equalsIgnoreCase("attribute5")){
            return attribute5;
        }
        if(value.equalsIgnoreCase("attribute4")){
            return attribute4;
        }
        if(value.equalsIgnoreCase("attribute3")){
            return attribute3;
        }
        if(value.equalsIgnoreCase("attribute2")){
            return attribute2;
        }
        if(value.equalsIgnoreCase("attribute1")){
            return attribute1;
        }
        if(value.equalsIgnoreCase("sourceId")){
            return sourceId;
        }
        if(value.equalsIgnoreCase("sourceCode")){
            return sourceCode;
        }
        if(value.equalsIgnoreCase("allowComment")){
            return allowComment;
        }
        if(value.equalsIgnoreCase("accessType")){
            return accessType;
        }
        if(value.equalsIgnoreCase("isDefault")){
            return isDefault;
        }
        if(value.equalsIgnoreCase("allowDelete")){
            return allowDelete;
        }
        if(value.equalsIgnoreCase("allowSubscribe")){
            return allowSubscribe;
        }
        if(value.equalsIgnoreCase("itemTags")){
            return itemTags;
        }
        if(value.equalsIgnoreCase("packageName")){
            return packageName;
        }
        if(value.equalsIgnoreCase("orgId")){
            return orgId;
        }
        if(value.equalsIgnoreCase("downloadCount")){
            return downloadCount;
        }
        if(value.equalsIgnoreCase("smallLogo")){
            return smallLogo;
        }
        if(value.equalsIgnoreCase("appLogo")){
            return appLogo;
        }
        if(value.equalsIgnoreCase("seqNo")){
            return seqNo;
        }
        if(value.equalsIgnoreCase("appType")){
            return appType;
        }
        if(value.equalsIgnoreCase("appDesc")){
            return appDesc;
        }
        if(value.equalsIgnoreCase("appCode")){
            return appCode;
        }
        if(value.equalsIgnoreCase("appName")){
            return appName;
        }
        if(value.equalsIgnoreCase("appId")){
            return appId;
        }
        if(value.equalsIgnoreCase("allowOffline")){
            return allowOffline;
        }
        if(value.equalsIgnoreCase("versionStatus")){
            return versionStatus;
        }
        if(value.equalsIgnoreCase("platforms")){
            return platforms;
        }
        if(value.equalsIgnoreCase("distributeDesc")){
            return distributeDesc;
        }
        if(value.equalsIgnoreCase("fileSize")){
            return fileSize;
        }
        if(value.equalsIgnoreCase("forceUpdate")){
            return forceUpdate;
        }
        if(value.equalsIgnoreCase("appUrl")){
            return appUrl;
        }
        if(value.equalsIgnoreCase("isLocal")){
            return isLocal;
        }
        if(value.equalsIgnoreCase("versionName")){
            return versionName;
        }
        if(value.equalsIgnoreCase("versionCode")){
            return versionCode;
        }
        if(value.equalsIgnoreCase("distributeDate")){
            return distributeDate;
        }
        if(value.equalsIgnoreCase("appHisId")){
            return appHisId;
        }
        if(value.equalsIgnoreCase("moduleType")){
            return moduleType;
        }
        if(value.equalsIgnoreCase("serviceId")){
            return serviceId;
        }
        if(value.equalsIgnoreCase("lastHisId")){
            return lastHisId;
        }
        if(value.equalsIgnoreCase("appSlogan")){
            return appSlogan;
        }
        if(value.equalsIgnoreCase("appScore")){
            return appScore;
        }
        if(value.equalsIgnoreCase("allowExecute")){
            return allowExecute;
        }
        if(value.equalsIgnoreCase("isSubscribed")){
            return isSubscribed;
        }
        return null;
    }

    @Override
    public void setValue(String field,Object value){
        if(field.equalsIgnoreCase("newVersion")){
            // Any Number is narrowed through longValue: an Integer 3 becomes 3L and a Double 3.9
            // becomes 3. A null value here throws NullPointerException.
            newVersion=((Number) value).longValue();
        }
        if(field.equalsIgnoreCase("installStatus")){
            // String targets cast directly, so a non-String value such as a Long throws
            // ClassCastException, while null is stored as null.
            installStatus=(String) value;
        }
        if(field.equalsIgnoreCase("attribute5")){
            attribute5=(String) value;
        }
        if(field.equalsIgnoreCase("attribute4")){
            attribute4=(String) value;
        }
        if(field.equalsIgnoreCase("attribute3")){
            attribute3=(String) value;
        }
        if(field.equalsIgnoreCase("attribute2")){
            attribute2=(String) value;
        }
        if(field.equalsIgnoreCase("attribute1")){
            attribute1=(String) value;
        }
        if(field.equalsIgnoreCase("sourceId")){
            sourceId=(String) value;
        }
        if(field.equalsIgnoreCase("sourceCode")){
            sourceCode=(String) value;
        }
        if(field.equalsIgnoreCase("allowComment")){
            allowComment=(String) value;
        }
        if(field.equalsIgnoreCase("accessType")){
            accessType=(String) value;
        }
        if(field.equalsIgnoreCase("isDefault")){
            isDefault=(String) value;
        }
        if(field.equalsIgnoreCase("allowDelete")){
            allowDelete=(String) value;
        }
        if(field.equalsIgnoreCase("allowSubscribe")){
            allowSubscribe=(String) value;
        }
        if(field.equalsIgnoreCase("itemTags")){
            itemTags=(String) value;
        }
        if(field.equalsIgnoreCase("packageName")){
            packageName=(String) value;
        }
        if(field.equalsIgnoreCase("orgId")){
            orgId=((Number) value).longValue();
        }
        if(field.equalsIgnoreCase("downloadCount")){
            downloadCount=((Number) value).longValue();
        }
        if(field.equalsIgnoreCase("smallLogo")){
            smallLogo=(String) value;
        }
        if(field.equalsIgnoreCase("appLogo")){
            appLogo=(String) value;
        }
        if(field.equalsIgnoreCase("seqNo")){
            seqNo=((Number) value).longValue();
        }
        if(field.equalsIgnoreCase("appType")){
            appType=(String) value;
        }
        if(field.equalsIgnoreCase("appDesc")){
            appDesc=(String) value;
        }
        if(field.equalsIgnoreCase("appCode")){
            appCode=(String) value;
        }
        if(field.equalsIgnoreCase("appName")){
            appName=(String) value;
        }
        if(field.equalsIgnoreCase("appId")){
            appId=((Number) value).longValue();
        }
        if(field.equalsIgnoreCase("allowOffline")){
            allowOffline=(String) value;
        }
        if(field.equalsIgnoreCase("versionStatus")){
            versionStatus=(String) value;
        }
        if(field.equalsIgnoreCase("platforms")){
            platforms=(String) value;
        }
        if(field.equalsIgnoreCase("distributeDesc")){
            distributeDesc=(String) value;
        }
        if(field.equalsIgnoreCase("fileSize")){
            fileSize=((Number) value).longValue();
        }
        if(field.equalsIgnoreCase("forceUpdate")){
            forceUpdate=(String) value;
        }
        if(field.equalsIgnoreCase("appUrl")){
            appUrl=(String) value;
        }
        if(field.equalsIgnoreCase("isLocal")){
            isLocal=(String) value;
        }
        if(field.equalsIgnoreCase("versionName")){
            versionName=(String) value;
        }
        if(field.equalsIgnoreCase("versionCode")){
            versionCode=(String) value;
        }
        if(field.equalsIgnoreCase("distributeDate")){
            // The value must be a java.util.Date or a subclass of it; a String date throws
            // ClassCastException.
            distributeDate=(Date) value;
        }
        if(field.equalsIgnoreCase("appHisId")){
            appHisId=((Number) value).longValue();
        }
        if(field.equalsIgnoreCase("moduleType")){
            moduleType=(String) value;
        }
        if(field.equalsIgnoreCase("serviceId")){
            serviceId=((Number) value).longValue();
        }
        if(field.equalsIgnoreCase("lastHisId")){
            lastHisId=((Number) value).longValue();
        }
        if(field.equalsIgnoreCase("appSlogan")){
            appSlogan=(String) value;
        }
        if(field.equalsIgnoreCase("appScore")){
            appScore=((Number) value).longValue();
        }
        if(field.equalsIgnoreCase("allowExecute")){
            allowExecute=(String) value;
        }
        if(field.equalsIgnoreCase("isSubscribed")){
            isSubscribed=(String) value;
        }

    }
    /**
     * Equality is by appId only. Two rows with the same appId but different appHisId, such as two
     * versions of one app, are equal, so a HashSet of them keeps only the first one added. A null
     * or non-MpAppHisV argument returns false through the instanceof check.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof MpAppHisV)) {
            return false;
        }
        MpAppHisV appHisBean = (MpAppHisV) obj;
        return appId==appHisBean.appId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit appId into 32 bits the same way Long.hashCode does, which keeps it
        // consistent with equals. For example, appId 5 hashes to 5, and appId 4294967297 (2^32 +
        // 1) XORs its high word 1 with its low word 1, giving 0.
        return (int) (appId ^ (appId >>> 32));
    }

}
