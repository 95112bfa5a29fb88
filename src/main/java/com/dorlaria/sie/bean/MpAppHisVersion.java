/*
 * ORMLite entity for table MP_APP_HIS_VERSION, with appHisId as primary key. Its four columns can
 * also be read and written by attribute name through IWPTBean, and names match without regard to
 * case.
 */
package com.dorlaria.sie.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_APP_HIS_VERSION")
public class MpAppHisVersion implements IWPTBean {

    @DatabaseField(columnName = "LAST_UPDATE_DATE")
    public Date lastUpdateDate;
    @DatabaseField(columnName = "CREATION_DATE")
    public Date creationDate;

    @DatabaseField(id = true, canBeNull = false, columnName = "APP_HIS_ID")
    public long appHisId;
    @DatabaseField(columnName = "APP_ID")
    public long appId;

    /**
     * An unknown name gives null, and the two ids come back boxed as Long.
     */
    @Override
    public Object getValue(String attName) {
        if (attName.equalsIgnoreCase("lastUpdateDate"))
            return lastUpdateDate;
        if (attName.equalsIgnoreCase("creationDate"))
            return creationDate;
        if (attName.equalsIgnoreCase("appHisId"))
            return appHisId;
        if (attName.equalsIgnoreCase("appId"))
            return appId;
        return null;
    }

    /**
     * A value of the wrong type leaves the field unchanged. Dates accept null, but ids need a
     * Number: setValue("APPID", 7) sets appId to 7L, while setValue("appId", "7") does nothing.
     */
    @Override
    public void setValue(String attName, Object value) {
        if (attName.equalsIgnoreCase("lastUpdateDate") && (value == null || value instanceof Date))
            lastUpdateDate = (Date) value;
        if (attName.equalsIgnoreCase("creationDate") && (value == null || value instanceof Date))
            creationDate = (Date) value;
        if (attName.equalsIgnoreCase("appHisId") && value instanceof Number)
            appHisId = ((Number) value).longValue();
        if (attName.equalsIgnoreCase("appId") && value instanceof Number)
            appId = ((Number) value).longValue();
    }
}
