/*
 * Maps one row of MP_EMPLOYEE_PUBLIC_INFO onto public fields for ORMLite and exposes all six
 * fields by case-insensitive name through getValue and setValue.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

@DatabaseTable(tableName = "MP_EMPLOYEE_PUBLIC_INFO")
public class MpEmployeePublicInfo implements IWPTBean {

	/**
	 * FIELD_ID is the ORMLite id, so id-based lookups, updates and deletes of this bean use this
	 * long.
	 */
	@DatabaseField(id = true, canBeNull = false, columnName = "FIELD_ID")
	public long fieldId;

	@DatabaseField(canBeNull = false, columnName = "EMPLOYEE_ID")
	public long employeeId;

	@DatabaseField(columnName = "FILED_CODE")
	public String filedCode;

	@DatabaseField(columnName = "FILED_NAME")
	public String filedName;

	@DatabaseField(columnName = "SEQ_NO")
	public long seqNo;

	@DatabaseField(columnName = "IS_DISPLAY")
	public String isDisplay;

	@Override
	public Object getValue(String field) {
		if (field.equalsIgnoreCase("isDisplay")) 
			return isDisplay;
		
		if (field.equalsIgnoreCase("seqNo")) 
			return seqNo;
		
		if (field.equalsIgnoreCase("filedName")) 
			return filedName;
		
		if (field.equalsIgnoreCase("filedCode")) 
			return filedCode;
		
		if (field.equalsIgnoreCase("employeeId")) 
			return employeeId;
		
		if (field.equalsIgnoreCase("fieldId")) 
			return fieldId;
		
		
		// Unknown names return null; seqNo, employeeId and fieldId come back boxed as Long.
		return null;
	}

	@Override
	public void setValue(String field, Object value) {
		if (field.equalsIgnoreCase("isDisplay")) 
			isDisplay = (String) value;

		// A null value throws NullPointerException here, and a Double 2.5 is stored as 2; String
		// properties accept null.
		if (field.equalsIgnoreCase("seqNo")) 
			seqNo = ((Number) value).longValue();

		if (field.equalsIgnoreCase("filedName")) 
			filedName = (String) value;

		if (field.equalsIgnoreCase("filedCode")) 
			filedCode = (String) value;

		if (field.equalsIgnoreCase("employeeId")) 
			employeeId = ((Number) value).longValue();

		if (field.equalsIgnoreCase("fieldId")) 
			fieldId = ((Number) value).longValue();		
	}

}
