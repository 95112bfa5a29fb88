/*
 * Holds one row of MP_WIFI, mapped through ORMLite: a wireless network entry with id, name,
 * password, cipher type, sequence number and eight spare string attributes. Its fields are public,
 * and it also implements the IWPTBean getValue/setValue pair, which dispatches on a
 * case-insensitive field name. WIFI_ID is not marked as an id, so id-based DAO calls cannot be
 * used with this type.
 */
package com.dorlaria.plugin.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

//-- Create table
@DatabaseTable(tableName ="MP_WIFI")
public class MpWifi implements IWPTBean {

    //-- 无线ID
    @DatabaseField(columnName= "WIFI_ID",canBeNull = false)
    public long wifiId;
    //-- 无线网名称
    @DatabaseField(columnName= "WIFI_NAME")
    public String wifiName;
    //-- 密码
    @DatabaseField(columnName= "PASSWORD")
    public String password;
    //-- 属性1
    @DatabaseField(columnName= "ATTRIBUTE1")
    public String attribute1;
    //-- 属性2
    @DatabaseField(columnName= "ATTRIBUTE2")
    public String attribute2;
    //-- 属性3
    @DatabaseField(columnName= "ATTRIBUTE3")
    public String attribute3;
    //-- 属性4
    @DatabaseField(columnName= "ATTRIBUTE4")
    public String attribute4;
    //-- 属性5
    @DatabaseField(columnName= "ATTRIBUTE5")
    public String attribute5;
    //-- 属性6
    @DatabaseField(columnName= "ATTRIBUTE6")
    public String attribute6;
    //-- 属性7
    @DatabaseField(columnName= "ATTRIBUTE7")
    public String attribute7;
    //-- 属性8
    @DatabaseField(columnName= "ATTRIBUTE8")
    public String attribute8;
    //-- 序号
    @DatabaseField(columnName= "SEQ_NO")
    public long seqNo;
    //-- 加密方式
    @DatabaseField(columnName= "WifiCipherType")
    public String wifiCipherType;

    /**
     * Checks keys from seqNo through to wifiCipherType, and the order does not change the result
     * because each name is distinct. seqNo and wifiId come back autoboxed as Long, and a key such
     * as "WIFINAME" matches wifiName.
     */
    @Override
    public Object getValue(String s) {
        Object value = null;
        if(s.equalsIgnoreCase("seqNo"))
            return seqNo;
        if(s.equalsIgnoreCase("attribute8"))
            return attribute8;
        if(s.equalsIgnoreCase("attribute7"))
            return attribute7;
        if(s.equalsIgnoreCase("attribute6"))
            return attribute6;
        if(s.equalsIgnoreCase("attribute5"))
            return attribute5;
        if(s.equalsIgnoreCase("attribute4"))
            return attribute4;
        if(s.equalsIgnoreCase("attribute3"))
            return attribute3;
        if(s.equalsIgnoreCase("attribute2"))
            return attribute2;
        if(s.equalsIgnoreCase("attribute1"))
            return attribute1;
        if(s.equalsIgnoreCase("password"))
            return password;
        if(s.equalsIgnoreCase("wifiName"))
            return wifiName;
        if(s.equalsIgnoreCase("wifiId"))
            return wifiId;
        if(s.equalsIgnoreCase("wifiCipherType"))
            return wifiCipherType;
        // Reached for any key not listed, including column names such as WIFI_NAME that differ
        // from the field names, and returns null.
        return value;
    }

    /**
     * Casts the value to the field's type. seqNo and wifiId take a Long, so null or an Integer
     * there throws; the rest take a String, so any non-String throws ClassCastException. Unknown
     * keys are ignored.
     */
    @Override
    public void setValue(String s, Object o) {
        if(s.equalsIgnoreCase("seqNo"))
            seqNo = (Long)o;
        if(s.equalsIgnoreCase("attribute8"))
            attribute8 = (String)o;
        if(s.equalsIgnoreCase("attribute7"))
            attribute7 = (String)o;
        if(s.equalsIgnoreCase("attribute6"))
            attribute6 = (String)o;
        if(s.equalsIgnoreCase("attribute5"))
            attribute5 = (String)o;
        if(s.equalsIgnoreCase("attribute4"))
            attribute4 = (String)o;
        if(s.equalsIgnoreCase("attribute3"))
            attribute3 = (String)o;
        if(s.equalsIgnoreCase("attribute2"))
            attribute2 = (String)o;
        if(s.equalsIgnoreCase("attribute1"))
            attribute1 = (String)o;
        if(s.equalsIgnoreCase("password"))
            password = (String)o;
        if(s.equalsIgnoreCase("wifiName"))
            wifiName = (String)o;
        if(s.equalsIgnoreCase("wifiId"))
            wifiId = (Long)o;
        // The key is wifiCipherType although its column is spelled WifiCipherType. Matching
        // ignores case, so either spelling reaches this field.
        if(s.equalsIgnoreCase("wifiCipherType"))
            wifiCipherType = (String)o;
    }
}
