/*
 * Maps one MP_CONTACTS_V row of contact details, owner, type, tags, remark name and five generic
 * attribute columns for ORMLite. Every field is also exposed by its Java name through getValue and
 * setValue. In setValue the numeric fields are cast straight to Long instead of being converted
 * through Number, so unlike the other beans in this package, callers must pass Long objects for
 * them.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_CONTACTS_V")
public class MpContactsV implements IWPTBean {

	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date lastUpdateDate;

	@DatabaseField(columnName = "CONTACT_NAME")
	public String contactName;

	/**
	 * The field and column are spelled contatStatus and CONTAT_STATUS, and getValue and setValue
	 * match that spelling, so the name "contactStatus" finds nothing.
	 */
	@DatabaseField(columnName = "CONTAT_STATUS")
	public String contatStatus;

	@DatabaseField(columnName = "REMARK_NAME")
	public String remarkName;

	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long lastUpdatedBy;

	@DatabaseField(columnName = "CREATED_BY")
	public long createdBy;

	@DatabaseField(columnName = "OWNER_ID")
	public long ownerId;

	@DatabaseField(columnName = "CONTACT_SHORT_NAME")
	public String contactShortName;

	/**
	 * The five attribute fields are plain String columns that this class reads and writes only by
	 * name, the same way as the other columns.
	 */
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

	@DatabaseField(columnName = "CONTACT_AVATAR")
	public String contactAvatar;

	@DatabaseField(columnName = "CONTACT_TYPE")
	public String contactType;

	@DatabaseField(columnName = "CONTACT_PY_NAME")
	public String contactPyName;

	@DatabaseField(columnName = "TAGS_NAME")
	public String tagsName;

	@DatabaseField(columnName = "CONTACT_SOURCE_ID")
	public long contactSourceId;

	@DatabaseField(columnName = "CREATION_DATE")
	public Date creationDate;

	/**
	 * contactId is the ORMLite id, so queries, updates and deletes by id match on it. As a long,
	 * it reads 0 on a bean never filled from the table.
	 */
	@DatabaseField(columnName = "CONTACT_ID", id = true)
	public long contactId;

	/**
	 * Branches test Java field names, ignoring case, in an order that differs from the
	 * declarations. Each name matches at most one branch, so the order does not change the result.
	 * Long fields return as Long, an unknown name returns null, and a null colName throws
	 * NullPointerException.
	 */
	@Override
	public Object getValue(String colName) {
		Object objValue = null;
		if (colName.equalsIgnoreCase("contactShortName")) {
			objValue = this.contactShortName;
		}
		if (colName.equalsIgnoreCase("contactPyName")) {
			objValue = this.contactPyName;
		}
		if (colName.equalsIgnoreCase("contactAvatar")) {
			objValue = this.contactAvatar;
		}
		if (colName.equalsIgnoreCase("contactName")) {
			objValue = this.contactName;
		}
		if (colName.equalsIgnoreCase("contatStatus")) {
			objValue = this.contatStatus;
		}
		if (colName.equalsIgnoreCase("lastUpdatedBy")) {
			objValue = this.lastUpdatedBy;
		}
		if (colName.equalsIgnoreCase("createdBy")) {
			objValue = this.createdBy;
		}
		if (colName.equalsIgnoreCase("lastUpdateDate")) {
			objValue = this.lastUpdateDate;
		}
		if (colName.equalsIgnoreCase("creationDate")) {
			objValue = this.creationDate;
		}
		if (colName.equalsIgnoreCase("tagsName")) {
			objValue = this.tagsName;
		}
		if (colName.equalsIgnoreCase("contactSourceId")) {
			objValue = this.contactSourceId;
		}
		if (colName.equalsIgnoreCase("contactType")) {
			objValue = this.contactType;
		}
		if (colName.equalsIgnoreCase("ownerId")) {
			objValue = this.ownerId;
		}
		if (colName.equalsIgnoreCase("contactId")) {
			objValue = this.contactId;
		}
		if (colName.equalsIgnoreCase("attribute5")) {
			objValue = this.attribute5;
		}
		if (colName.equalsIgnoreCase("attribute4")) {
			objValue = this.attribute4;
		}
		if (colName.equalsIgnoreCase("attribute3")) {
			objValue = this.attribute3;
		}
		if (colName.equalsIgnoreCase("attribute2")) {
			objValue = this.attribute2;
		}
		if (colName.equalsIgnoreCase("attribute1")) {
			objValue = this.attribute1;
		}
		if (colName.equalsIgnoreCase("remarkName")) {
			objValue = this.remarkName;
		}
		return objValue;
	}

	/**
	 * Long fields are cast to Long and then unboxed, so only a Long works: Integer 5 throws
	 * ClassCastException and null throws NullPointerException. String and Date fields use plain
	 * casts and accept null. For example, setValue("OWNERID", 12L) sets ownerId to 12.
	 */
	@Override
	public void setValue(String colName, Object value) {
		if (colName.equalsIgnoreCase("contactShortName")) {
			this.contactShortName = (String) value;
		}
		if (colName.equalsIgnoreCase("contactPyName")) {
			this.contactPyName = (String) value;
		}
		if (colName.equalsIgnoreCase("contactAvatar")) {
			this.contactAvatar = (String) value;
		}
		if (colName.equalsIgnoreCase("contactName")) {
			this.contactName = (String) value;
		}
		if (colName.equalsIgnoreCase("contatStatus")) {
			this.contatStatus = (String) value;
		}
		if (colName.equalsIgnoreCase("lastUpdatedBy")) {
			this.lastUpdatedBy = (Long) value;
		}
		if (colName.equalsIgnoreCase("createdBy")) {
			this.createdBy = (Long) value;
		}
		if (colName.equalsIgnoreCase("lastUpdateDate")) {
			this.lastUpdateDate = (Date) value;
		}
		if (colName.equalsIgnoreCase("creationDate")) {
			this.creationDate = (Date) value;
		}
		if (colName.equalsIgnoreCase("tagsName")) {
			this.tagsName = (String) value;
		}
		if (colName.equalsIgnoreCase("contactSourceId")) {
			this.contactSourceId = (Long) value;
		}
		if (colName.equalsIgnoreCase("contactType")) {
			this.contactType = (String) value;
		}
		if (colName.equalsIgnoreCase("ownerId")) {
			this.ownerId = (Long) value;
		}
		if (colName.equalsIgnoreCase("contactId")) {
			this.contactId = (Long) value;
		}
		if (colName.equalsIgnoreCase("attribute5")) {
			this.attribute5 = (String) value;
		}
		if (colName.equalsIgnoreCase("attribute4")) {
			this.attribute4 = (String) value;
		}
		if (colName.equalsIgnoreCase("attribute3")) {
			this.attribute3 = (String) value;
		}
		if (colName.equalsIgnoreCase("attribute2")) {
			this.attribute2 = (String) value;
		}
		if (colName.equalsIgnoreCase("attribute1")) {
			this.attribute1 = (String) value;
		}
		if (colName.equalsIgnoreCase("remarkName")) {
			this.remarkName = (String) value;
		}
	}


}
