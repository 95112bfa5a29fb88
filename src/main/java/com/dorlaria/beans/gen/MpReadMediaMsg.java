/*
 * Maps a row of the MP_READER_MEDIA_MSG table through ORMLite, keyed by the String column
 * CLIENT_ID, and offers case-insensitive by-name access to its six String fields through getValue
 * and setValue.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

/**
 * 已读媒体消息表
 */
@DatabaseTable(tableName = "MP_READER_MEDIA_MSG")
public class MpReadMediaMsg implements IWPTBean
{

    /**
     * ORMLite needs this constructor to create instances before it fills them from rows.
     */
    public MpReadMediaMsg() {
    }

	/**
	 * 媒体消息id
	 */
	@DatabaseField(columnName = "CLIENT_ID",id = true)
		public String clientId;

	/**
	 * 预留字段5
	 */
	@DatabaseField(columnName = "ATTRIBUTE5")
		public String attribute5;

	/**
	 * 预留字段4
	 */
	@DatabaseField(columnName = "ATTRIBUTE4")
		public String attribute4;

	/**
	 * 预留字段3
	 */
	@DatabaseField(columnName = "ATTRIBUTE3")
		public String attribute3;

	/**
	 * 预留字段2
	 */
	@DatabaseField(columnName = "ATTRIBUTE2")
		public String attribute2;

	/**
	 * 预留字段1
	 */
	@DatabaseField(columnName = "ATTRIBUTE1")
		public String attribute1;

    /**
     * Returns the matching field by Java name, ignoring case, or null for an unknown name. For
     * example, getValue("CLIENT_ID") finds nothing, while getValue("clientid") returns clientId.
     */
    @Override public Object getValue(String field_name)
    {
    if (field_name.equalsIgnoreCase("attribute5"))
				return attribute5;
    if (field_name.equalsIgnoreCase("attribute4"))
				return attribute4;
    if (field_name.equalsIgnoreCase("attribute3"))
				return attribute3;
    if (field_name.equalsIgnoreCase("attribute2"))
				return attribute2;
    if (field_name.equalsIgnoreCase("attribute1"))
				return attribute1;
    if (field_name.equalsIgnoreCase("clientId"))
				return clientId;
    	    return null;
    }

    /**
     * Every field is a String, so null is accepted for any of them and a non-String val throws
     * ClassCastException. Unknown names are ignored.
     */
    @Override public void setValue(String field_name, Object val)
    {
    if (field_name.equalsIgnoreCase("attribute5"))
			attribute5 = (String)val;
    if (field_name.equalsIgnoreCase("attribute4"))
			attribute4 = (String)val;
    if (field_name.equalsIgnoreCase("attribute3"))
			attribute3 = (String)val;
    if (field_name.equalsIgnoreCase("attribute2"))
			attribute2 = (String)val;
    if (field_name.equalsIgnoreCase("attribute1"))
			attribute1 = (String)val;
    if (field_name.equalsIgnoreCase("clientId"))
			clientId = (String)val;
    }
}
