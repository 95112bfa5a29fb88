/*
 * Maps one row of MP_DOWNLOAD_TASKS onto public fields through ORMLite, keyed by CLIENT_ID. Each
 * row records a file title and size, progress, status, local and server locations, start and end
 * dates, an error count and five attribute columns. getValue and setValue, from IWPTBean, read and
 * write each field by its Java name compared case-insensitively, and they share no state beyond
 * the fields. An unknown name gives null from getValue and no change from setValue.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_DOWNLOAD_TASKS")
public class MpDownloadTasks implements IWPTBean {

    @DatabaseField(columnName = "SOURCE_CODE")
    public String sourceCode;
    /**
     * sourceId is a long here, while the conversation and department beans hold it as a String.
     * setValue therefore needs a Number and throws ClassCastException for a String such as "42".
     */
    @DatabaseField(columnName = "SOURCE_ID")
    public long sourceId;
    @DatabaseField(columnName = "FILE_TITLE")
    public String fileTitle;
    @DatabaseField(columnName = "FILE_SIZE")
    public long fileSize;
    /**
     * Stored as a float: setValue narrows any Number with floatValue, so Double 0.1 becomes the
     * nearest float, and getValue returns a Float. Nothing here limits the range of the value.
     */
    @DatabaseField(columnName = "DOWNLOAD_PROGRESS")
    public float downloadProgress;
    @DatabaseField(columnName = "TASK_STATUS")
    public String taskStatus;
    @DatabaseField(columnName = "SHOW_NOTIFICATION")
    public String showNotification;
    /**
     * id = true makes CLIENT_ID the ORMLite identifier, so lookups, updates and deletes by id use
     * it. Changing clientId through setValue points later updates at a different row.
     */
    @DatabaseField(canBeNull = false, columnName = "CLIENT_ID", id = true)
    public String clientId;
    @DatabaseField(columnName = "LOCAL_FILE")
    public String localFile;
    @DatabaseField(columnName = "LOCAL_PATH")
    public String localPath;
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
    @DatabaseField(columnName = "START_DATE")
    public Date startDate;
    @DatabaseField(columnName = "END_DATE")
    public Date endDate;
    @DatabaseField(columnName = "SERVER_URL")
    public String serverUrl;
    /**
     * A primitive long, so an unset count reads back as Long 0, and setValue with Integer 3 stores
     * 3L.
     */
    @DatabaseField(columnName = "ERROR_COUNT")
    public long errorCount;


    @Override
    public Object getValue(String propName) {
        if (propName.equalsIgnoreCase("fileTitle")) {
            return fileTitle;
        }
        if (propName.equalsIgnoreCase("fileSize")) {
            return fileSize;
        }
        if (propName.equalsIgnoreCase("downloadProgress")) {
            return downloadProgress;
        }
        if (propName.equalsIgnoreCase("showNotification")) {
            return showNotification;
        }
        if (propName.equalsIgnoreCase("localFile")) {
            return localFile;
        }
        if (propName.equalsIgnoreCase("localPath")) {
            return localPath;
        }
        if (propName.equalsIgnoreCase("serverUrl")) {
            return serverUrl;
        }
        if (propName.equalsIgnoreCase("endDate")) {
            return endDate;
        }
        if (propName.equalsIgnoreCase("startDate")) {
            return startDate;
        }
        if (propName.equalsIgnoreCase("errorCount")) {
            return errorCount;
        }
        if (propName.equalsIgnoreCase("taskStatus")) {
            return taskStatus;
        }
        if (propName.equalsIgnoreCase("attribute5")) {
            return attribute5;
        }
        if (propName.equalsIgnoreCase("attribute4")) {
            return attribute4;
        }
        if (propName.equalsIgnoreCase("attribute3")) {
            return attribute3;
        }
        if (propName.equalsIgnoreCase("attribute2")) {
            return attribute2;
        }
        if (propName.equalsIgnoreCase("attribute1")) {
            return attribute1;
        }

        if (propName.equalsIgnoreCase("sourceId")) {
            return sourceId;
        }
        if (propName.equalsIgnoreCase("sourceCode")) {
            return sourceCode;
        }
        if (propName.equalsIgnoreCase("clientId")) {
            return clientId;
        }


        // Reached for names not listed above. A listed String or Date field holding null also
        // returns null.
        return null;
    }

    @Override
    public void setValue(String propName, Object value) {
        if (propName.equalsIgnoreCase("fileTitle")) {
            this.fileTitle = (String) value;
        }
        if (propName.equalsIgnoreCase("fileSize")) {
            this.fileSize = ((Number) value).longValue();
        }
        if (propName.equalsIgnoreCase("downloadProgress")) {
            this.downloadProgress = ((Number) value).floatValue();
        }
        if (propName.equalsIgnoreCase("showNotification")) {
            this.showNotification = (String) value;
        }
        if (propName.equalsIgnoreCase("localFile")) {
            this.localFile = (String) value;
        }
        if (propName.equalsIgnoreCase("localPath")) {
            this.localPath = (String) value;
        }
        if (propName.equalsIgnoreCase("serverUrl")) {
            this.serverUrl = (String) value;
        }
        if (propName.equalsIgnoreCase("endDate")) {
            this.endDate = (Date) value;
        }
        if (propName.equalsIgnoreCase("startDate")) {
            this.startDate = (Date) value;
        }
        if (propName.equalsIgnoreCase("errorCount")) {
            this.errorCount = ((Number) value).longValue();
        }
        if (propName.equalsIgnoreCase("taskStatus")) {
            this.taskStatus = (String) value;
        }

        if (propName.equalsIgnoreCase("attribute5")) {
            this.attribute5 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute4")) {
            this.attribute4 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute3")) {
            this.attribute3 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute2")) {
            this.attribute2 = (String) value;
        }
        if (propName.equalsIgnoreCase("attribute1")) {
            this.attribute1 = (String) value;
        }
        if (propName.equalsIgnoreCase("sourceId")) {
            this.sourceId = ((Number) value).longValue();
        }
        if (propName.equalsIgnoreCase("sourceCode")) {
            this.sourceCode = (String) value;
        }
        if (propName.equalsIgnoreCase("clientId")) {
            // setValue does not check the canBeNull = false declaration on CLIENT_ID, so a null
            // passed here is stored in the field.
            this.clientId = (String) value;
        }


    }
}
