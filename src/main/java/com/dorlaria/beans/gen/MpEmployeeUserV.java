/*
 * Maps one row of MP_EMPLOYEE_USER_V onto public fields through ORMLite annotations and exposes
 * some of them by case-insensitive property name through getValue and setValue. Both methods share
 * one list of 24 names. deptFullName, positionName, otel, employeeNo and attribute1 to attribute15
 * are mapped columns outside that list, so they are reached only through the fields. The id here
 * is the numeric EMPLOYEE_ID, whereas MpEmployeePositionV uses a string id.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_EMPLOYEE_USER_V")
public class MpEmployeeUserV implements IWPTBean {

	@DatabaseField(columnName = "USER_AREA")
	public String userArea;

	@DatabaseField(columnName = "DEPT_STATUS")
	public String deptStatus;

	@DatabaseField(columnName = "EMAIL")
	public String email;

	@DatabaseField(columnName = "SIGNATURE")
	public String signature;

	@DatabaseField(columnName = "NICK_NAME")
	public String nickName;

	@DatabaseField(columnName = "GENDER")
	public String gender;

	@DatabaseField(columnName = "MOBILE_FIRST_LOGIN")
	public Date mobileFirstLogin;

	@DatabaseField(columnName = "PC_FIRST_LOGIN")
	public Date pcFirstLogin;

	/**
	 * EMP_SEQ_NO is the only floating-point column in the class; getValue returns it boxed as
	 * Double.
	 */
	@DatabaseField(columnName = "EMP_SEQ_NO")
	public double empSeqNo;

	@DatabaseField(columnName = "DEPT_NAME")
	public String deptName;

	@DatabaseField(canBeNull = false, columnName = "DEPT_ID")
	public long deptId;

	@DatabaseField(columnName = "USER_PY_SHORT_NAME")
	public String userPyShortName;

	@DatabaseField(columnName = "USER_PY_NAME")
	public String userPyName;

	@DatabaseField(columnName = "TEL_NO")
	public String telNo;

	@DatabaseField(columnName = "AVATAR")
	public String avatar;

	/**
	 * deptFullName and positionName have no branch in getValue or setValue, so those calls return
	 * null or do nothing for them.
	 */
	@DatabaseField(columnName = "DEPT_FULL_NAME")
	public String deptFullName;

	@DatabaseField(columnName = "POSITION_NAME")
	public String positionName;

	@DatabaseField(columnName = "EMP_PY_SHORT_NAME")
	public String empPyShortName;

	@DatabaseField(columnName = "EMP_PY_NAME")
	public String empPyName;

	@DatabaseField(columnName = "EMP_STATUS")
	public String empStatus;

	/**
	 * otel and employeeNo are also outside getValue and setValue.
	 */
	@DatabaseField(columnName = "OTEL")
	public String otel;

	@DatabaseField(columnName = "EMPLOYEE_NO")
	public String employeeNo;

	/**
	 * EMPLOYEE_ID is the ORMLite id, so queryForId, update and delete find rows by this long;
	 * USER_ID is required but is not the key.
	 */
	@DatabaseField(canBeNull = false, columnName = "EMPLOYEE_ID", id = true)
	public long employeeId;

	@DatabaseField(columnName = "USER_STATUS")
	public String userStatus;

	@DatabaseField(columnName = "USER_NAME")
	public String userName;

	@DatabaseField(columnName = "USER_CODE")
	public String userCode;

	@DatabaseField(canBeNull = false, columnName = "USER_ID")
	public long userId;

	/**
	 * ORG_ID is not marked canBeNull = false, unlike DEPT_ID and USER_ID, but as a primitive long
	 * it still reads as 0 when never set.
	 */
	@DatabaseField(columnName = "ORG_ID")
	public long orgId;

	/**
	 * The ATTRIBUTE columns are reachable only through these fields; getValue returns null for
	 * them and setValue ignores them.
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

	/**
	 * Tests each name in turn with equalsIgnoreCase and returns at the first match; a null name
	 * throws NullPointerException.
	 */
	@Override
	public Object getValue(String field) {
		if (field.equalsIgnoreCase("userArea")) 
			return userArea;
		
		if (field.equalsIgnoreCase("deptStatus")) 
			return deptStatus;
		
		if (field.equalsIgnoreCase("email")) 
			return email;
		
		if (field.equalsIgnoreCase("signature")) 
			return signature;
		
		if (field.equalsIgnoreCase("nickName")) 
			return nickName;
		
		if (field.equalsIgnoreCase("gender")) 
			return gender;
		
		if (field.equalsIgnoreCase("mobileFirstLogin")) 
			return mobileFirstLogin;
		
		if (field.equalsIgnoreCase("pcFirstLogin")) 
			return pcFirstLogin;
		
		// An empSeqNo of 3 comes back as Double 3.0, not as a Long like the id properties.
		if (field.equalsIgnoreCase("empSeqNo")) 
			return empSeqNo;
		
		if (field.equalsIgnoreCase("deptName")) 
			return deptName;
		
		if (field.equalsIgnoreCase("deptId")) 
			return deptId;
		
		if (field.equalsIgnoreCase("userPyShortName")) 
			return userPyShortName;
		
		if (field.equalsIgnoreCase("userPyName")) 
			return userPyName;
		
		if (field.equalsIgnoreCase("telNo")) 
			return telNo;
		
		if (field.equalsIgnoreCase("avatar")) 
			return avatar;
		
		if (field.equalsIgnoreCase("empPyShortName")) 
			return empPyShortName;
		
		if (field.equalsIgnoreCase("empPyName")) 
			return empPyName;
		
		if (field.equalsIgnoreCase("empStatus")) 
			return empStatus;
		
		if (field.equalsIgnoreCase("userStatus")) 
			return userStatus;
		
		if (field.equalsIgnoreCase("userName")) 
			return userName;
		
		if (field.equalsIgnoreCase("userCode")) 
			return userCode;
		
		if (field.equalsIgnoreCase("userId")) 
			return userId;
		
		if (field.equalsIgnoreCase("orgId")) 
			return orgId;
		
		if (field.equalsIgnoreCase("employeeId")) 
			return employeeId;
		
		
		// Names outside the 24 handled properties return null, the same result as a String or Date
		// property whose value is null.
		return null;
	}

	/**
	 * Uses the same case-insensitive names as getValue. Every if is checked, at most one matches,
	 * and an unknown name is ignored without error.
	 */
	@Override
	public void setValue(String field, Object value) {
		if (field.equalsIgnoreCase("userArea")) 
			userArea = (String) value;

		if (field.equalsIgnoreCase("deptStatus")) 
			deptStatus = (String) value;

		if (field.equalsIgnoreCase("email")) 
			email = (String) value;

		if (field.equalsIgnoreCase("signature")) 
			signature = (String) value;

		if (field.equalsIgnoreCase("nickName")) 
			nickName = (String) value;

		if (field.equalsIgnoreCase("gender")) 
			gender = (String) value;

		if (field.equalsIgnoreCase("mobileFirstLogin")) 
			mobileFirstLogin = (Date) value;

		if (field.equalsIgnoreCase("pcFirstLogin")) 
			pcFirstLogin = (Date) value;

		// Accepts any Number, so Long 5 is stored as 5.0; a null value throws NullPointerException
		// because the primitive field cannot hold null.
		if (field.equalsIgnoreCase("empSeqNo")) 
			empSeqNo = ((Number) value).doubleValue();

		if (field.equalsIgnoreCase("deptName")) 
			deptName = (String) value;

		if (field.equalsIgnoreCase("deptId")) 
			deptId = ((Number) value).longValue();

		if (field.equalsIgnoreCase("userPyShortName")) 
			userPyShortName = (String) value;

		if (field.equalsIgnoreCase("userPyName")) 
			userPyName = (String) value;

		if (field.equalsIgnoreCase("telNo")) 
			telNo = (String) value;

		if (field.equalsIgnoreCase("avatar")) 
			avatar = (String) value;

		if (field.equalsIgnoreCase("empPyShortName")) 
			empPyShortName = (String) value;

		if (field.equalsIgnoreCase("empPyName")) 
			empPyName = (String) value;

		if (field.equalsIgnoreCase("empStatus")) 
			empStatus = (String) value;

		if (field.equalsIgnoreCase("userStatus")) 
			userStatus = (String) value;

		if (field.equalsIgnoreCase("userName")) 
			userName = (String) value;

		if (field.equalsIgnoreCase("userCode")) 
			userCode = (String) value;

		if (field.equalsIgnoreCase("userId")) 
			userId = ((Number) value).longValue();

		if (field.equalsIgnoreCase("orgId")) 
			orgId = ((Number) value).longValue();

		// The key goes through the same longValue conversion as the other numeric fields, so
		// Integer 12 and Long 12 give the same id, while Double 12.7 gives 12.
		if (field.equalsIgnoreCase("employeeId")) 
			employeeId = ((Number) value).longValue();		
	}

}
