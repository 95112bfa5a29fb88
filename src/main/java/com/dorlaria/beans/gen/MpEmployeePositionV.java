/*
 * Maps one row of the MP_EMPLOYEE_POSITION_V table onto public fields through ORMLite annotations.
 * It also lets other code read and write most of those fields by a property name through getValue
 * and setValue. ORMLite binds each field to the column its annotation names, while the two
 * IWPTBean methods match a camel-case name string without regard to case. Both methods use the
 * same list of 39 names, so any name readable through one is writable through the other. The
 * ATTRIBUTE1 to ATTRIBUTE15 columns are in neither list and are reached only through the fields.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * ORMLite takes the table name from this annotation, and each field below is bound to the column
 * named in its own annotation, not by the field's Java name.
 */
@DatabaseTable(tableName = "MP_EMPLOYEE_POSITION_V")
public class MpEmployeePositionV implements IWPTBean {

	@DatabaseField(columnName = "POSITION_STATUS")
	public String positionStatus;

	/**
	 * Numeric columns such as this one are primitive long, so the field cannot hold null and is 0
	 * on a new instance; getValue returns it boxed as Long.
	 */
	@DatabaseField(columnName = "PARENT_POSITION_ID")
	public long parentPositionId;

	@DatabaseField(columnName = "POSITION_NAME")
	public String positionName;

	@DatabaseField(columnName = "POSITION_CODE")
	public String positionCode;

	@DatabaseField(columnName = "DEPT_STATUS")
	public String deptStatus;

	@DatabaseField(columnName = "DEPT_PY_SHORT_NAME")
	public String deptPyShortName;

	@DatabaseField(columnName = "DEPT_PY_NAME")
	public String deptPyName;

	@DatabaseField(columnName = "DETAIL_TYPE")
	public String detailType;

	@DatabaseField(columnName = "DEPT_TYPE")
	public String deptType;

	@DatabaseField(columnName = "DEPT_NAME")
	public String deptName;

	@DatabaseField(columnName = "PARENT_DEPT_ID")
	public long parentDeptId;

	@DatabaseField(columnName = "EMP_REMARK")
	public String empRemark;

	@DatabaseField(columnName = "FAX_NO")
	public String faxNo;

	@DatabaseField(columnName = "OEMAIL")
	public String oemail;

	@DatabaseField(columnName = "OADDRESS")
	public String oaddress;

	@DatabaseField(columnName = "OTEL")
	public String otel;

	@DatabaseField(columnName = "CARD_NO")
	public String cardNo;

	@DatabaseField(columnName = "CARD_TYPE")
	public String cardType;

	/**
	 * getValue returns this same Date object and setValue stores the object it is given, with no
	 * copy in either direction.
	 */
	@DatabaseField(columnName = "BIRTHDAY")
	public Date birthday;

	@DatabaseField(columnName = "OUT_DATE")
	public Date outDate;

	@DatabaseField(columnName = "IN_DATE")
	public Date inDate;

	@DatabaseField(columnName = "SOURCE_ID")
	public String sourceId;

	@DatabaseField(columnName = "SOURCE_CODE")
	public String sourceCode;

	@DatabaseField(columnName = "USER_ORG_ID")
	public long userOrgId;

	@DatabaseField(columnName = "USER_STATUS")
	public String userStatus;

	@DatabaseField(columnName = "GENDER")
	public String gender;

	@DatabaseField(columnName = "EMP_PY_SHORT_NAME")
	public String empPyShortName;

	@DatabaseField(columnName = "EMP_PY_NAME")
	public String empPyName;

	@DatabaseField(columnName = "EMP_STATUS")
	public String empStatus;

	@DatabaseField(columnName = "EMPLOYEE_NO")
	public String employeeNo;

	@DatabaseField(columnName = "EMPLOYEE_NAME")
	public String employeeName;

	@DatabaseField(columnName = "PLATFORM_ID")
	public long platformId;

	@DatabaseField(columnName = "ORG_NAME")
	public String orgName;

	@DatabaseField(columnName = "POSITION_ID")
	public long positionId;

	@DatabaseField(columnName = "USER_ID")
	public long userId;

	/**
	 * canBeNull = false marks EMPLOYEE_ID, ORG_ID and DEPT_ID as required columns to ORMLite; as
	 * primitive longs they hold 0 until they are set.
	 */
	@DatabaseField(canBeNull = false, columnName = "EMPLOYEE_ID")
	public long employeeId;

	@DatabaseField(canBeNull = false, columnName = "ORG_ID")
	public long orgId;

	@DatabaseField(canBeNull = false, columnName = "DEPT_ID")
	public long deptId;

	/**
	 * EMP_POSITION_ID is the ORMLite id column, so id-based calls such as queryForId, update and
	 * delete find rows by this string.
	 */
	@DatabaseField(id = true, columnName = "EMP_POSITION_ID")
	public String empPositionId;

	/**
	 * The ATTRIBUTE columns are mapped for ORMLite only: getValue returns null for these names and
	 * setValue leaves them untouched.
	 */
	@DatabaseField(columnName = "ATTRIBUTE15")
	public String attribute15;

	@DatabaseField(columnName = "ATTRIBUTE14")
	public String attribute14;

	@DatabaseField(columnName = "ATTRIBUTE13")
	public String attribute13;

	@DatabaseField(columnName = "ATTRIBUTE12")
	public String attribute12;

	@DatabaseField(columnName = "ATTRIBUTE11")
	public String attribute11;

	@DatabaseField(columnName = "ATTRIBUTE10")
	public String attribute10;

	@DatabaseField(columnName = "ATTRIBUTE9")
	public String attribute9;

	@DatabaseField(columnName = "ATTRIBUTE8")
	public String attribute8;

	@DatabaseField(columnName = "ATTRIBUTE7")
	public String attribute7;

	@DatabaseField(columnName = "ATTRIBUTE6")
	public String attribute6;

	@DatabaseField(columnName = "ATTRIBUTE5")
	public String attribute5;

	@DatabaseField(columnName = "ATTRIBUTE4")
	public String attribute4;

	@DatabaseField(columnName = "ATTRIBUTE3")
	public String attribute3;

	@DatabaseField(columnName = "ATTRIBUTE2")
	public String attribute2;

	@DatabaseField(columnName = "ATTRIBUTE1")
	public String attribute1;

	/**
	 * Matches with equalsIgnoreCase, so "positionId", "POSITIONID" and "positionid" all return the
	 * same field. Each check returns at the first match, and because no two names are equal, their
	 * order does not change the result. A null name throws NullPointerException on the first
	 * check.
	 */
	@Override
	public Object getValue(String field) {
		if (field.equalsIgnoreCase("positionStatus")) 
			return positionStatus;
		
		// The long is autoboxed, so a parentPositionId of 42 comes back as Long 42; a caller that
		// casts the result to Integer gets ClassCastException.
		if (field.equalsIgnoreCase("parentPositionId")) 
			return parentPositionId;
		
		if (field.equalsIgnoreCase("positionName")) 
			return positionName;
		
		if (field.equalsIgnoreCase("positionCode")) 
			return positionCode;
		
		if (field.equalsIgnoreCase("positionId")) 
			return positionId;
		
		if (field.equalsIgnoreCase("deptStatus")) 
			return deptStatus;
		
		if (field.equalsIgnoreCase("deptPyShortName")) 
			return deptPyShortName;
		
		if (field.equalsIgnoreCase("deptPyName")) 
			return deptPyName;
		
		if (field.equalsIgnoreCase("detailType")) 
			return detailType;
		
		if (field.equalsIgnoreCase("deptType")) 
			return deptType;
		
		if (field.equalsIgnoreCase("deptName")) 
			return deptName;
		
		if (field.equalsIgnoreCase("parentDeptId")) 
			return parentDeptId;
		
		if (field.equalsIgnoreCase("deptId")) 
			return deptId;
		
		if (field.equalsIgnoreCase("empRemark")) 
			return empRemark;
		
		if (field.equalsIgnoreCase("faxNo")) 
			return faxNo;
		
		if (field.equalsIgnoreCase("oemail")) 
			return oemail;
		
		if (field.equalsIgnoreCase("oaddress")) 
			return oaddress;
		
		if (field.equalsIgnoreCase("otel")) 
			return otel;
		
		if (field.equalsIgnoreCase("cardNo")) 
			return cardNo;
		
		if (field.equalsIgnoreCase("cardType")) 
			return cardType;
		
		if (field.equalsIgnoreCase("birthday")) 
			return birthday;
		
		if (field.equalsIgnoreCase("outDate")) 
			return outDate;
		
		if (field.equalsIgnoreCase("inDate")) 
			return inDate;
		
		if (field.equalsIgnoreCase("sourceId")) 
			return sourceId;
		
		if (field.equalsIgnoreCase("sourceCode")) 
			return sourceCode;
		
		if (field.equalsIgnoreCase("userOrgId")) 
			return userOrgId;
		
		if (field.equalsIgnoreCase("userStatus")) 
			return userStatus;
		
		if (field.equalsIgnoreCase("userId")) 
			return userId;
		
		if (field.equalsIgnoreCase("gender")) 
			return gender;
		
		if (field.equalsIgnoreCase("empPyShortName")) 
			return empPyShortName;
		
		if (field.equalsIgnoreCase("empPyName")) 
			return empPyName;
		
		if (field.equalsIgnoreCase("empStatus")) 
			return empStatus;
		
		if (field.equalsIgnoreCase("employeeNo")) 
			return employeeNo;
		
		if (field.equalsIgnoreCase("employeeName")) 
			return employeeName;
		
		if (field.equalsIgnoreCase("employeeId")) 
			return employeeId;
		
		if (field.equalsIgnoreCase("orgId")) 
			return orgId;
		
		if (field.equalsIgnoreCase("platformId")) 
			return platformId;
		
		if (field.equalsIgnoreCase("orgName")) 
			return orgName;
		
		// empPositionId comes back as a String, the type of its id column, while employeeId,
		// orgId, deptId and the other numeric ids come back as Long.
		if (field.equalsIgnoreCase("empPositionId")) 
			return empPositionId;
		
		
		// Any name not listed above, including a misspelling or attribute1 to attribute15, yields
		// null. A caller cannot tell this apart from a String or Date property that is null.
		return null;
	}

	/**
	 * Uses the same case-insensitive names as getValue. Each test is a separate if with no else or
	 * return, so every test runs even after a match, but at most one can match. An unknown name
	 * changes nothing and raises no error.
	 */
	@Override
	public void setValue(String field, Object value) {
		// String and Date properties are set by a plain cast: a null value stores null, and a
		// value of another type throws ClassCastException before the field changes.
		if (field.equalsIgnoreCase("positionStatus")) 
			positionStatus = (String) value;

		// Long properties accept any Number and convert with longValue, so Integer 7 becomes 7 and
		// Double 3.9 becomes 3. A null value throws NullPointerException, and a non-Number throws
		// ClassCastException.
		if (field.equalsIgnoreCase("parentPositionId")) 
			parentPositionId = ((Number) value).longValue();

		if (field.equalsIgnoreCase("positionName")) 
			positionName = (String) value;

		if (field.equalsIgnoreCase("positionCode")) 
			positionCode = (String) value;

		if (field.equalsIgnoreCase("positionId")) 
			positionId = ((Number) value).longValue();

		if (field.equalsIgnoreCase("deptStatus")) 
			deptStatus = (String) value;

		if (field.equalsIgnoreCase("deptPyShortName")) 
			deptPyShortName = (String) value;

		if (field.equalsIgnoreCase("deptPyName")) 
			deptPyName = (String) value;

		if (field.equalsIgnoreCase("detailType")) 
			detailType = (String) value;

		if (field.equalsIgnoreCase("deptType")) 
			deptType = (String) value;

		if (field.equalsIgnoreCase("deptName")) 
			deptName = (String) value;

		if (field.equalsIgnoreCase("parentDeptId")) 
			parentDeptId = ((Number) value).longValue();

		if (field.equalsIgnoreCase("deptId")) 
			deptId = ((Number) value).longValue();

		if (field.equalsIgnoreCase("empRemark")) 
			empRemark = (String) value;

		if (field.equalsIgnoreCase("faxNo")) 
			faxNo = (String) value;

		if (field.equalsIgnoreCase("oemail")) 
			oemail = (String) value;

		if (field.equalsIgnoreCase("oaddress")) 
			oaddress = (String) value;

		if (field.equalsIgnoreCase("otel")) 
			otel = (String) value;

		if (field.equalsIgnoreCase("cardNo")) 
			cardNo = (String) value;

		if (field.equalsIgnoreCase("cardType")) 
			cardType = (String) value;

		if (field.equalsIgnoreCase("birthday")) 
			birthday = (Date) value;

		if (field.equalsIgnoreCase("outDate")) 
			outDate = (Date) value;

		if (field.equalsIgnoreCase("inDate")) 
			inDate = (Date) value;

		if (field.equalsIgnoreCase("sourceId")) 
			sourceId = (String) value;

		if (field.equalsIgnoreCase("sourceCode")) 
			sourceCode = (String) value;

		if (field.equalsIgnoreCase("userOrgId")) 
			userOrgId = ((Number) value).longValue();

		if (field.equalsIgnoreCase("userStatus")) 
			userStatus = (String) value;

		if (field.equalsIgnoreCase("userId")) 
			userId = ((Number) value).longValue();

		if (field.equalsIgnoreCase("gender")) 
			gender = (String) value;

		if (field.equalsIgnoreCase("empPyShortName")) 
			empPyShortName = (String) value;

		if (field.equalsIgnoreCase("empPyName")) 
			empPyName = (String) value;

		if (field.equalsIgnoreCase("empStatus")) 
			empStatus = (String) value;

		if (field.equalsIgnoreCase("employeeNo")) 
			employeeNo = (String) value;

		if (field.equalsIgnoreCase("employeeName")) 
			employeeName = (String) value;

		if (field.equalsIgnoreCase("employeeId")) 
			employeeId = ((Number) value).longValue();

		if (field.equalsIgnoreCase("orgId")) 
			orgId = ((Number) value).longValue();

		if (field.equalsIgnoreCase("platformId")) 
			platformId = ((Number) value).longValue();

		if (field.equalsIgnoreCase("orgName")) 
			orgName = (String) value;

		// Because empPositionId is the ORMLite id, setting it changes which row an ORMLite update
		// or delete of this bean targets.
		if (field.equalsIgnoreCase("empPositionId")) 
			empPositionId = (String) value;		
	}

}
