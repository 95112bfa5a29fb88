/*
 * Maps one MP_LOOKUP_CODES row onto public fields for ORMLite, with the non-null LOOKUP_CODE_ID as
 * the key. getValue and setValue give access to these fields by a string name. Both methods test
 * the given name against each Java field name, ignoring case, and both cover every field, so
 * reading and writing by name stay symmetric. Numeric columns are primitive long and the rest are
 * Strings, which decides how setValue converts its argument.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

/**
 * Table : MP_LOOKUP_CODES
 */
@DatabaseTable(tableName = "MP_LOOKUP_CODES")
public class MpLookupCodes implements IWPTBean {

	/******************************** Table' column variable ********************************/

	@DatabaseField(columnName = "LOOKUP_CODE_ID", id=true, canBeNull = false)
	public long lookupCodeId;

	@DatabaseField(columnName = "LOOKUP_TYPE_CODE")
	public String lookupTypeCode;

	@DatabaseField(columnName = "LOOKUP_CODE")
	public String lookupCode;

	@DatabaseField(columnName = "LOOKUP_NAME")
	public String lookupName;

	/**
	 * Both the numeric type id and lookupTypeCode are stored. Nothing here keeps them in step, so
	 * setting one by name leaves the other unchanged.
	 */
	@DatabaseField(columnName = "LOOKUP_TYPE_ID")
	public long lookupTypeId;

	/**
	 * This is a primitive long, so a code created without a parent set reads 0, not null, both
	 * directly and through getValue.
	 */
	@DatabaseField(columnName = "PARENT_CODE_ID")
	public long parentCodeId;

	@DatabaseField(columnName = "SEQ_NO")
	public long seqNo;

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

	/******************************** Override Method ********************************/
	@Override
	public Object getValue(String _fieldName) {
		// The branches start at attribute6 and do not follow declaration order. Since the names
		// are distinct, only the first match returns. "attribute1" and "attribute10" are separate
		// branches because the whole string is compared.
		if (_fieldName.equalsIgnoreCase("attribute6"))
			return attribute6;

		if (_fieldName.equalsIgnoreCase("attribute5"))
			return attribute5;

		if (_fieldName.equalsIgnoreCase("attribute4"))
			return attribute4;

		if (_fieldName.equalsIgnoreCase("attribute3"))
			return attribute3;

		if (_fieldName.equalsIgnoreCase("attribute2"))
			return attribute2;

		if (_fieldName.equalsIgnoreCase("attribute1"))
			return attribute1;

		// seqNo, parentCodeId, lookupTypeId and lookupCodeId come back boxed as Long.
		if (_fieldName.equalsIgnoreCase("seqNo"))
			return seqNo;

		if (_fieldName.equalsIgnoreCase("parentCodeId"))
			return parentCodeId;

		if (_fieldName.equalsIgnoreCase("lookupTypeId"))
			return lookupTypeId;

		if (_fieldName.equalsIgnoreCase("lookupTypeCode"))
			return lookupTypeCode;

		if (_fieldName.equalsIgnoreCase("lookupName"))
			return lookupName;

		if (_fieldName.equalsIgnoreCase("lookupCode"))
			return lookupCode;

		if (_fieldName.equalsIgnoreCase("lookupCodeId"))
			return lookupCodeId;

		if (_fieldName.equalsIgnoreCase("attribute10"))
			return attribute10;

		if (_fieldName.equalsIgnoreCase("attribute9"))
			return attribute9;

		if (_fieldName.equalsIgnoreCase("attribute8"))
			return attribute8;

		if (_fieldName.equalsIgnoreCase("attribute7"))
			return attribute7;

		// Unknown names, including column names like "LOOKUP_CODE", end here and return null.
		return null;
	}

	/**
	 * Every branch is tested on each call, and a name that matches nothing leaves the object as it
	 * was.
	 */
	@Override
	public void setValue(String _fieldName, Object _value) {
		if (_fieldName.equalsIgnoreCase("attribute6"))
			this.attribute6 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute5"))
			this.attribute5 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute4"))
			this.attribute4 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute3"))
			this.attribute3 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute2"))
			this.attribute2 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute1"))
			this.attribute1 = (String) _value;

		// longValue converts whatever Number arrives: Integer 3 gives 3L, and Double 3.6 gives 3.
		// A null value throws NullPointerException and a String throws ClassCastException; in both
		// cases seqNo keeps its old value.
		if (_fieldName.equalsIgnoreCase("seqNo"))
			this.seqNo = ((Number) _value).longValue();

		if (_fieldName.equalsIgnoreCase("parentCodeId"))
			this.parentCodeId = ((Number) _value).longValue();

		if (_fieldName.equalsIgnoreCase("lookupTypeId"))
			this.lookupTypeId = ((Number) _value).longValue();

		// String fields take null or any String; other types throw ClassCastException.
		if (_fieldName.equalsIgnoreCase("lookupTypeCode"))
			this.lookupTypeCode = (String) _value;

		if (_fieldName.equalsIgnoreCase("lookupName"))
			this.lookupName = (String) _value;

		if (_fieldName.equalsIgnoreCase("lookupCode"))
			this.lookupCode = (String) _value;

		// Changing lookupCodeId changes the id that ORMLite uses to find this object's row.
		if (_fieldName.equalsIgnoreCase("lookupCodeId"))
			this.lookupCodeId = ((Number) _value).longValue();

		if (_fieldName.equalsIgnoreCase("attribute10"))
			this.attribute10 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute9"))
			this.attribute9 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute8"))
			this.attribute8 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute7"))
			this.attribute7 = (String) _value;
	}

}
