/*
 * Maps the MP_USER_ORG_V table, with ORG_ID as its id, and offers case-insensitive access by field
 * name through getValue and setValue. getValue returns null for unknown keys. setValue ignores a
 * null value for either long field and keeps that field's current value.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_USER_ORG_V")
public class MpUserOrgV implements IWPTBean{

	@DatabaseField(columnName = "ORG_LOGO")
	public String orgLogo;
	@DatabaseField(columnName = "ORG_TYPE")
	public String orgType;
	@DatabaseField(columnName = "ORG_CODE")
	public String orgCode;
	@DatabaseField(columnName = "ORG_NAME")
	public String orgName;
	/**
	 * ORG_ID is the ORMLite id and is stored as a primitive long, so a new instance holds 0 until
	 * it is set.
	 */
	@DatabaseField(columnName = "ORG_ID", canBeNull = false, id = true)
	public long orgId;
	@DatabaseField(columnName = "USER_ID", canBeNull = false)
	public long userId;

	@Override
	public Object getValue(String key) {
		if(key.equalsIgnoreCase("orgLogo")){
			return orgLogo;
		}
		if(key.equalsIgnoreCase("orgType")){
			return orgType;
		}
		if(key.equalsIgnoreCase("orgCode")){
			return orgCode;
		}
		if(key.equalsIgnoreCase("orgName")){
			return orgName;
		}
		if(key.equalsIgnoreCase("orgId")){
			return orgId;
		}
		if(key.equalsIgnoreCase("userId")){
			return userId;
		}
		return null;
	}

	@Override
	public void setValue(String key, Object value) {
		if(key.equalsIgnoreCase("orgLogo")){
			this.orgLogo = (String) value;
		}
		if(key.equalsIgnoreCase("orgType")){
			this.orgType = (String) value;
		}
		if(key.equalsIgnoreCase("orgCode")){
			this.orgCode = (String) value;
		}
		if(key.equalsIgnoreCase("orgName")){
			this.orgName = (String) value;
		}
		if(key.equalsIgnoreCase("orgId")){
			// Without this check, unboxing null into a long would throw NullPointerException. With
			// it, setValue("orgId", null) leaves orgId as it was, such as 0 on a new instance.
			if (value != null) {
				this.orgId = (long) value;
			}
		}
		if(key.equalsIgnoreCase("userId")){
			if (value != null) {
				this.userId = (long) value;
			}
		}
	}
}
