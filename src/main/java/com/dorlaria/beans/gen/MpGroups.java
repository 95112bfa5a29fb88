/*
 * Holds one MP_GROUPS row as public fields that ORMLite reads and writes using the column names in
 * the annotations, with the non-null GROUP_ID as the id. getValue and setValue reach the same
 * fields through a string name. Each compares its argument, ignoring case, with one Java field
 * name per branch. Every field has a branch in both methods, so a value written by name can be
 * read back by that name. Whole numbers are kept as primitive long and timestamps as
 * java.util.Date.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * Table : MP_GROUPS
 */
@DatabaseTable(tableName = "MP_GROUPS")
public class MpGroups implements IWPTBean {

	/******************************** Table' column variable ********************************/

	@DatabaseField(canBeNull = false, columnName = "GROUP_ID", id = true)
	public long groupId;

	@DatabaseField(columnName = "GROUP_NAME")
	public String groupName;

	@DatabaseField(columnName = "GROUP_TYPE")
	public String groupType;

	/**
	 * This is a primitive long, so a new MpGroups that never had it assigned holds 0, and getValue
	 * returns Long 0 rather than null.
	 */
	@DatabaseField(columnName = "GROUP_MASTER")
	public long groupMaster;

	@DatabaseField(columnName = "GROUP_DESC")
	public String groupDesc;

	@DatabaseField(columnName = "MEMBER_COUNT")
	public long memberCount;

	@DatabaseField(columnName = "MAX_MEMBER")
	public long maxMember;

	/**
	 * Kept as a String, like memberPolicy and allowApplyJoin. Neither method here converts or
	 * checks its content, so any text passed to setValue is stored as given.
	 */
	@DatabaseField(columnName = "NEED_CONFIRM")
	public String needConfirm;

	@DatabaseField(columnName = "MEMBER_POLICY")
	public String memberPolicy;

	@DatabaseField(columnName = "ALLOW_APPLY_JOIN")
	public String allowApplyJoin;

	@DatabaseField(columnName = "GROUP_AVATAR")
	public String groupAvatar;
	
	@DatabaseField(columnName = "GROUP_STATUS")
	public String groupStatus;

	@DatabaseField(columnName = "ORG_ID")
	public long orgId;

	@DatabaseField(columnName = "SOURCE_ID")
	public String sourceId;

	@DatabaseField(columnName = "SOURCE_CODE")
	public String sourceCode;

	@DatabaseField(columnName = "CREATED_BY")
	public long createdBy;

	/**
	 * Of type java.util.Date. setValue casts to this type, so it accepts a java.sql.Timestamp
	 * because that class is a subclass, but a String date throws ClassCastException.
	 */
	@DatabaseField(columnName = "CREATION_DATE")
	public Date creationDate;

	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long lastUpdatedBy;

	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date lastUpdateDate;

	/**
	 * ATTRIBUTE1 to ATTRIBUTE15 are fifteen String columns that this class stores and exposes by
	 * name without giving them any meaning.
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

	@DatabaseField(columnName = "ATTRIBUTE6")
	public String attribute6;

	@DatabaseField(columnName = "ATTRIBUTE7")
	public String attribute7;

	@DatabaseField(columnName = "ATTRIBUTE8")
	public String attribute8;

	@DatabaseField(columnName = "ATTRIBUTE9")
	public String attribute9;

	@DatabaseField(columnName = "ATTRIBUTE10")
	public String attribute10;

	@DatabaseField(columnName = "ATTRIBUTE11")
	public String attribute11;

	@DatabaseField(columnName = "ATTRIBUTE12")
	public String attribute12;

	@DatabaseField(columnName = "ATTRIBUTE13")
	public String attribute13;

	@DatabaseField(columnName = "ATTRIBUTE14")
	public String attribute14;

	@DatabaseField(columnName = "ATTRIBUTE15")
	public String attribute15;

	/******************************** Override Method ********************************/
	@Override
	public Object getValue(String _fieldName) {
		// The branches do not follow field declaration order. Since every name differs, only one
		// branch can match and return, so the order decides just how many comparisons run.
		// equalsIgnoreCase compares whole strings, so "attribute1" never reaches the attribute10
		// to attribute15 branches. A null name throws NullPointerException here.
		if (_fieldName.equalsIgnoreCase("attribute2"))
			return attribute2;

		if (_fieldName.equalsIgnoreCase("attribute1"))
			return attribute1;

		if (_fieldName.equalsIgnoreCase("needConfirm"))
			return needConfirm;

		if (_fieldName.equalsIgnoreCase("memberPolicy"))
			return memberPolicy;

		// Long fields come back autoboxed as Long, so a caller must unbox through Long or Number.
		// For example, (Integer) getValue("orgId") throws ClassCastException.
		if (_fieldName.equalsIgnoreCase("orgId"))
			return orgId;

		if (_fieldName.equalsIgnoreCase("maxMember"))
			return maxMember;

		if (_fieldName.equalsIgnoreCase("groupStatus"))
			return groupStatus;
		
		if (_fieldName.equalsIgnoreCase("groupAvatar"))
			return groupAvatar;

		if (_fieldName.equalsIgnoreCase("sourceId"))
			return sourceId;

		if (_fieldName.equalsIgnoreCase("sourceCode"))
			return sourceCode;

		if (_fieldName.equalsIgnoreCase("lastUpdatedBy"))
			return lastUpdatedBy;

		if (_fieldName.equalsIgnoreCase("createdBy"))
			return createdBy;

		// Returns the stored Date object itself, so a caller that changes it also changes this
		// row's value.
		if (_fieldName.equalsIgnoreCase("lastUpdateDate"))
			return lastUpdateDate;

		if (_fieldName.equalsIgnoreCase("creationDate"))
			return creationDate;

		if (_fieldName.equalsIgnoreCase("groupMaster"))
			return groupMaster;

		if (_fieldName.equalsIgnoreCase("groupDesc"))
			return groupDesc;

		if (_fieldName.equalsIgnoreCase("groupName"))
			return groupName;

		if (_fieldName.equalsIgnoreCase("groupType"))
			return groupType;

		if (_fieldName.equalsIgnoreCase("groupId"))
			return groupId;

		if (_fieldName.equalsIgnoreCase("attribute15"))
			return attribute15;

		if (_fieldName.equalsIgnoreCase("attribute14"))
			return attribute14;

		if (_fieldName.equalsIgnoreCase("attribute13"))
			return attribute13;

		if (_fieldName.equalsIgnoreCase("attribute12"))
			return attribute12;

		if (_fieldName.equalsIgnoreCase("attribute11"))
			return attribute11;

		if (_fieldName.equalsIgnoreCase("attribute10"))
			return attribute10;

		if (_fieldName.equalsIgnoreCase("attribute9"))
			return attribute9;

		if (_fieldName.equalsIgnoreCase("attribute8"))
			return attribute8;

		if (_fieldName.equalsIgnoreCase("attribute7"))
			return attribute7;

		if (_fieldName.equalsIgnoreCase("attribute6"))
			return attribute6;

		if (_fieldName.equalsIgnoreCase("attribute5"))
			return attribute5;

		if (_fieldName.equalsIgnoreCase("attribute4"))
			return attribute4;

		if (_fieldName.equalsIgnoreCase("attribute3"))
			return attribute3;

		if (_fieldName.equalsIgnoreCase("allowApplyJoin"))
			return allowApplyJoin;

		if (_fieldName.equalsIgnoreCase("memberCount"))
			return memberCount;

		// Reached for names that match no field, including column names such as "GROUP_NAME",
		// whose underscore keeps them from matching "groupName". The caller cannot tell this
		// result from a String field that holds null.
		return null;
	}

	/**
	 * No branch returns, so every comparison runs even after a match. An unknown name changes
	 * nothing and raises no error. A failed cast throws before its assignment, so that field keeps
	 * its old value.
	 */
	@Override
	public void setValue(String _fieldName, Object _value) {
		// String fields accept null and store it; a non-String value such as a Long throws
		// ClassCastException.
		if (_fieldName.equalsIgnoreCase("attribute2"))
			this.attribute2 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute1"))
			this.attribute1 = (String) _value;

		if (_fieldName.equalsIgnoreCase("needConfirm"))
			this.needConfirm = (String) _value;

		if (_fieldName.equalsIgnoreCase("memberPolicy"))
			this.memberPolicy = (String) _value;

		// Any Number works because longValue does the conversion: Integer 12 becomes 12L, and a
		// BigDecimal of 12.9 truncates to 12. A null value fails at longValue with
		// NullPointerException.
		if (_fieldName.equalsIgnoreCase("orgId"))
			this.orgId = ((Number) _value).longValue();

		if (_fieldName.equalsIgnoreCase("maxMember"))
			this.maxMember = ((Number) _value).longValue();

		if (_fieldName.equalsIgnoreCase("groupStatus"))
			this.groupStatus = (String) _value;
		
		if (_fieldName.equalsIgnoreCase("groupAvatar"))
			this.groupAvatar = (String) _value;

		if (_fieldName.equalsIgnoreCase("sourceId"))
			this.sourceId = (String) _value;

		if (_fieldName.equalsIgnoreCase("sourceCode"))
			this.sourceCode = (String) _value;

		if (_fieldName.equalsIgnoreCase("lastUpdatedBy"))
			this.lastUpdatedBy = ((Number) _value).longValue();

		if (_fieldName.equalsIgnoreCase("createdBy"))
			this.createdBy = ((Number) _value).longValue();

		if (_fieldName.equalsIgnoreCase("lastUpdateDate"))
			this.lastUpdateDate = (Date) _value;

		if (_fieldName.equalsIgnoreCase("creationDate"))
			this.creationDate = (Date) _value;

		if (_fieldName.equalsIgnoreCase("groupMaster"))
			this.groupMaster = ((Number) _value).longValue();

		if (_fieldName.equalsIgnoreCase("groupDesc"))
			this.groupDesc = (String) _value;

		if (_fieldName.equalsIgnoreCase("groupName"))
			this.groupName = (String) _value;

		if (_fieldName.equalsIgnoreCase("groupType"))
			this.groupType = (String) _value;

		// groupId is the ORMLite id, so changing it here changes which row this object is matched
		// to when it is later updated or deleted by id.
		if (_fieldName.equalsIgnoreCase("groupId"))
			this.groupId = ((Number) _value).longValue();

		if (_fieldName.equalsIgnoreCase("attribute15"))
			this.attribute15 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute14"))
			this.attribute14 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute13"))
			this.attribute13 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute12"))
			this.attribute12 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute11"))
			this.attribute11 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute10"))
			this.attribute10 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute9"))
			this.attribute9 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute8"))
			this.attribute8 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute7"))
			this.attribute7 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute6"))
			this.attribute6 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute5"))
			this.attribute5 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute4"))
			this.attribute4 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute3"))
			this.attribute3 = (String) _value;

		if (_fieldName.equalsIgnoreCase("allowApplyJoin"))
			this.allowApplyJoin = (String) _value;

		// memberCount is stored as given; nothing here compares it with maxMember.
		if (_fieldName.equalsIgnoreCase("memberCount"))
			this.memberCount = ((Number) _value).longValue();
	}

}
