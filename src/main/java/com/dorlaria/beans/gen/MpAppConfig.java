/*
 * Maps one row of MP_APP_CONFIG, a configuration string held per app and operating system name.
 * The primary key is configId. getValue and setValue read and write the five fields by their
 * case-insensitive Java names and ignore unknown names.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * APP配置(MP_APP_CONFIG)
 *
 */

@DatabaseTable(tableName = "MP_APP_CONFIG")
public class MpAppConfig implements IWPTBean {


    @DatabaseField(columnName="APP_CONFIG")
    public String appConfig;

    @DatabaseField(columnName="APP_ID")
    public long appId;

    /**
     * Marked id=true, so ORMLite uses this column to find, update and delete a row through its
     * DAO.
     */
    @DatabaseField(columnName="CONFIG_ID", canBeNull=false, id=true)
    public long configId;

    /**
     * The Java name follows the column name LAST_DATE_DATE, so getValue and setValue expect
     * "lastDateDate".
     */
    @DatabaseField(columnName="LAST_DATE_DATE")
    public Date lastDateDate;

    @DatabaseField(columnName="OS_NAME")
    public String osName;

    @Override
    public Object getValue(String value) {
        if(value.equalsIgnoreCase("lastDateDate")){
            return lastDateDate;
        }
        if(value.equalsIgnoreCase("appConfig")){
            return appConfig;
        }
        if(value.equalsIgnoreCase("osName")){
            return osName;
        }
        if(value.equalsIgnoreCase("appId")){
            return appId;
        }
        if(value.equalsIgnoreCase("configId")){
            return configId;
        }
        return null;
    }

    /**
     * A non-Number value for appId or configId throws ClassCastException, and a null value for
     * either throws NullPointerException.
     */
    @Override
    public void setValue(String field,Object value){
        if(field.equalsIgnoreCase("lastDateDate")){
            lastDateDate=(Date) value;
        }
        if(field.equalsIgnoreCase("appConfig")){
            appConfig=(String) value;
        }
        if(field.equalsIgnoreCase("osName")){
            osName=(String) value;
        }
        if(field.equalsIgnoreCase("appId")){
            appId=((Number) value).longValue();
        }
        if(field.equalsIgnoreCase("configId")){
            configId=((Number) value).longValue();
        }

    }

}
