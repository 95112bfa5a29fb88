/*
 * Maps one MP_LOOKUP_TYPES row onto public fields for ORMLite, with the non-null LOOKUP_TYPE_ID as
 * the id. getValue and setValue let callers reach those fields by name. Each method compares the
 * name with every Java field name in turn, ignoring case. Both methods cover all sixteen fields,
 * so a value set by name can be read back by that name.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

/**
 * Table : MP_LOOKUP_TYPES
 */
@DatabaseTable(tableName = "MP_LOOKUP_TYPES")
public class MpLookupTypes implements IWPTBean {

	/******************************** Table' column variable ********************************/

	@DatabaseField(columnName = "LOOKUP_TYPE_ID", id=true, canBeNull = false)
	public long lookupTypeId;

	@DatabaseField(columnName = "LOOKUP_TYPE_CODE")
	public String lookupTypeCode;

	@DatabaseField(columnName = "LOOKUP_TYPE_NAME")
	public String lookupTypeName;

	/**
	 * This is a primitive long, so an object whose org was never set holds 0, and getValue returns
	 * Long 0.
	 */
	@DatabaseField(columnName = "ORG_ID")
	public long orgId;

	@DatabaseField(columnName = "LOOKUP_TYPE_REMARK")
	public String lookupTypeRemark;

	/**
	 * Stored as free text; neither method here checks which status values it holds.
	 */
	@DatabaseField(columnName = "LOOKUP_TYPE_STATUS")
	public String lookupTypeStatus;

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
		// The branches do not follow declaration order, and attribute9 sits among the named
		// fields. Since all names differ, the order only changes how many comparisons run before
		// the return. A null name throws NullPointerException on the first test.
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

		if (_fieldName.equalsIgnoreCase("attribute2"))
			return attribute2;

		if (_fieldName.equalsIgnoreCase("attribute1"))
			return attribute1;

		if (_fieldName.equalsIgnoreCase("lookupTypeStatus"))
			return lookupTypeStatus;

		if (_fieldName.equalsIgnoreCase("lookupTypeRemark"))
			return lookupTypeRemark;

		if (_fieldName.equalsIgnoreCase("attribute9"))
			return attribute9;

		if (_fieldName.equalsIgnoreCase("orgId"))
			return orgId;

		if (_fieldName.equalsIgnoreCase("lookupTypeName"))
			return lookupTypeName;

		if (_fieldName.equalsIgnoreCase("lookupTypeCode"))
			return lookupTypeCode;

		// Boxed to Long, so cast the result to Long or Number, not Integer.
		if (_fieldName.equalsIgnoreCase("lookupTypeId"))
			return lookupTypeId;

		if (_fieldName.equalsIgnoreCase("attribute10"))
			return attribute10;

		// Names that match nothing, such as the column name "LOOKUP_TYPE_ID" with its underscores,
		// fall through to null.
		return null;
	}

	/**
	 * Every branch is tested on each call; a name that matches nothing is ignored without error.
	 */
	@Override
	public void setValue(String _fieldName, Object _value) {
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

		if (_fieldName.equalsIgnoreCase("attribute2"))
			this.attribute2 = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute1"))
			this.attribute1 = (String) _value;

		if (_fieldName.equalsIgnoreCase("lookupTypeStatus"))
			this.lookupTypeStatus = (String) _value;

		if (_fieldName.equalsIgnoreCase("lookupTypeRemark"))
			this.lookupTypeRemark = (String) _value;

		if (_fieldName.equalsIgnoreCase("attribute9"))
			this.attribute9 = (String) _value;

		// Number.longValue converts the argument: Integer 40 gives 40L, and a BigDecimal of 40.5
		// gives 40. A null value throws NullPointerException and leaves orgId unchanged.
		if (_fieldName.equalsIgnoreCase("orgId"))
			this.orgId = ((Number) _value).longValue();

		if (_fieldName.equalsIgnoreCase("lookupTypeName"))
			this.lookupTypeName = (String) _value;

		if (_fieldName.equalsIgnoreCase("lookupTypeCode"))
			this.lookupTypeCode = (String) _value;

		// This is the ORMLite id, so changing it redirects later updates and deletes by id.
		if (_fieldName.equalsIgnoreCase("lookupTypeId"))
			this.lookupTypeId = ((Number) _value).longValue();

		if (_fieldName.equalsIgnoreCase("attribute10"))
			this.attribute10 = (String) _value;

	}

}
