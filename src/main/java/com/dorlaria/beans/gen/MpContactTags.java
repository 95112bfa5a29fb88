/*
 * Holds one MP_CONTACT_TAGS row, a named tag tied to an owner user, for ORMLite, and offers
 * name-based access through getValue and setValue.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_CONTACT_TAGS")
public class MpContactTags implements IWPTBean {

	@DatabaseField(columnName = "TAG_ID")
	public long tagId;

	/**
	 * The String clientId is the primary key, not the numeric tagId, so ORMLite lookups by id take
	 * a string. Because canBeNull is false, every saved row needs one.
	 */
	@DatabaseField(columnName = "CLIENT_ID",id = true, canBeNull = false)
	public String clientId;

	@DatabaseField(columnName = "TAG_NAME")
	public String tagName;

	@DatabaseField(columnName = "OWNER_USER_ID")
	public long ownerUserId;

	@Override
	public Object getValue(String colName) {
		Object objValue = null;
		if (colName.equalsIgnoreCase("tagName")) {
			objValue = this.tagName;
		}
		if (colName.equalsIgnoreCase("ownerUserId")) {
			objValue = this.ownerUserId;
		}
		if (colName.equalsIgnoreCase("clientId")) {
			objValue = this.clientId;
		}
		if (colName.equalsIgnoreCase("tagId")) {
			objValue = this.tagId;
		}
		return objValue;
	}

	/**
	 * tagName and clientId use a String cast, while tagId and ownerUserId accept any Number
	 * through longValue(). Unknown names change nothing.
	 */
	@Override
	public void setValue(String colName, Object value) {
		if (colName.equalsIgnoreCase("tagName")) {
			this.tagName = (String) value;
		}
		if (colName.equalsIgnoreCase("ownerUserId")) {
			this.ownerUserId = ((Number) value).longValue();
		}
		if (colName.equalsIgnoreCase("clientId")) {
			this.clientId = (String) value;
		}
		if (colName.equalsIgnoreCase("tagId")) {
			this.tagId = ((Number) value).longValue();
		}
	}


}
