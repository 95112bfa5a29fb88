/*
 * ORMLite entity for table MP_PLUGIN_V that holds string content keyed by a string ID. Both fields
 * can also be reached by attribute name, case-insensitively, through IWPTBean.
 */
package com.dorlaria.sie.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_PLUGIN_V")
public class MpPluginV implements IWPTBean {

    @DatabaseField(columnName = "CONTENT")
    public String content;

    @DatabaseField(id = true, canBeNull = false, columnName = "ID")
    public String dataId;

    @Override
    public Object getValue(String attName) {
        if (attName.equalsIgnoreCase("dataId"))
            return dataId;
        if (attName.equalsIgnoreCase("content"))
            return content;
        return null;
    }

    /**
     * Only null or a String is accepted; any other value, or an unknown name, changes nothing.
     */
    @Override
    public void setValue(String attName, Object value) {
        if (attName.equalsIgnoreCase("dataId") && (value == null || value instanceof String))
            dataId = (String) value;
        if (attName.equalsIgnoreCase("content") && (value == null || value instanceof String))
            content = (String) value;
    }

}
