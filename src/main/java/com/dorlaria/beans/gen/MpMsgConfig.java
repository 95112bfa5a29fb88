/*
 * Stores per-contact message settings as a row of the ORMLite table MP_MSG_CONFIG, keyed by the
 * string clientId. getValue and setValue read and write each column by a case-insensitive field
 * name.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName="MP_MSG_CONFIG")
public class MpMsgConfig implements IWPTBean {
    /**
     * The key here is a String, and canBeNull=false makes ORMLite declare the column NOT NULL when
     * it creates the table.
     */
    @DatabaseField(canBeNull=false,id=true,columnName="CLIENT_ID")
    public String  clientId        ;// 客户端ID
    /**
     * canBeNull=false on a primitive long only shapes the schema; the Java field can never be null
     * and defaults to 0.
     */
    @DatabaseField(canBeNull=false, columnName="CONTACT_ID")
    public long contactId       ;// 联系人id
    @DatabaseField(canBeNull=false, columnName="CONTACT_TYPE")
    public String contactType      ;// 联系人类型
    @DatabaseField( columnName="ATTRIBUTE")
    public String attribute        ;// 属性
    @DatabaseField( columnName="IS_TOP")
    public String isTop            ;// 置顶
    @DatabaseField( columnName="BAN_NOTICE")
    public String banNotice        ;// 禁止通知
    
	@Override
	public Object getValue(String aPropertyName) {
		if (aPropertyName.equalsIgnoreCase("banNotice")) {
			return this.banNotice;
		}
		if (aPropertyName.equalsIgnoreCase("isTop")) {
			return this.isTop;
		}
		if (aPropertyName.equalsIgnoreCase("attribute")) {
			return this.attribute;
		}
		if (aPropertyName.equalsIgnoreCase("contactType")) {
			return this.contactType;
		}
		if (aPropertyName.equalsIgnoreCase("contactId")) {
			return this.contactId;
		}
		if (aPropertyName.equalsIgnoreCase("clientId")) {
			return this.clientId;
		}
		return null;
	}
	
	/**
	 * Only contactId converts through Number.longValue; every other name expects a String and
	 * throws ClassCastException otherwise. A name that matches nothing is ignored.
	 */
	@SuppressWarnings("unused")
	@Override
	public void setValue(String aPropertyName,Object aValue) {
		if (aPropertyName.equalsIgnoreCase("banNotice")) {
			this.banNotice = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("isTop")) {
			this.isTop = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("attribute")) {
			this.attribute = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("contactType")) {
			this.contactType = (String) aValue;
		}
		if (aPropertyName.equalsIgnoreCase("contactId")) {
			this.contactId = ((Number) aValue).longValue();
		}
		if (aPropertyName.equalsIgnoreCase("clientId")) {
			this.clientId = (String) aValue;
		}
	}
}
