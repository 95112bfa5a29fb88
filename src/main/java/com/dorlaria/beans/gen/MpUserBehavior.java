/*
 * Maps one row of the MP_USER_BEHAVIOR table onto public fields through ORMLite annotations, with
 * CLIENT_ID as the row's id. getValue and setValue also reach every field by its Java field name,
 * ignoring case, so callers can read and write a row by a name held in a string. Both methods test
 * the key against each field name in turn. Text fields take String values, the three date fields
 * take java.util.Date, and the numeric fields are primitive long. There is no shared state beyond
 * the fields, and the calls can come in any order.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * ORMLite reads the table name from this annotation and the column names from each field's
 * annotation, so renaming a Java field leaves its column unchanged, while the string keys in
 * getValue and setValue must change with it.
 */
@DatabaseTable(tableName = "MP_USER_BEHAVIOR")
public class MpUserBehavior implements IWPTBean{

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
	@DatabaseField(columnName = "TAG_ID")
	public String tagId;
	@DatabaseField(columnName = "SOURCE_ID")
	public String sourceId;
	@DatabaseField(columnName = "SOURCE_CODE")
	public String sourceCode;
	@DatabaseField(columnName = "NETWORK_MODE")
	public String networkMode;
	/**
	 * Primitive long fields such as this one hold 0 on a new instance and can never be null,
	 * unlike the String and Date fields.
	 */
	@DatabaseField(columnName = "DEVICE_ID")
	public long deviceId;
	@DatabaseField(columnName = "SYS_VERSION")
	public String sysVersion;
	@DatabaseField(columnName = "END_DATE")
	public Date endDate;
	@DatabaseField(columnName = "RECORD_DATE")
	public Date recordDate;
	@DatabaseField(columnName = "RECORD_DATE_SHORT")
	public Date recordDateShort;
	@DatabaseField(columnName = "ORG_ID")
	public long orgId;
	@DatabaseField(columnName = "USER_ID")
	public long userId;
	@DatabaseField(columnName = "PAGE_NAME")
	public String pageName;
	@DatabaseField(columnName = "APP_HIS_ID")
	public long appHisId;
	@DatabaseField(columnName = "BEHAVIOR_URL")
	public String behaviorUrl;
	@DatabaseField(columnName = "BEHAVIOR_TYPE")
	public String behaviorType;
	/**
	 * This String column is the ORMLite id, so lookups by id and updates match rows on CLIENT_ID.
	 */
	@DatabaseField(columnName = "CLIENT_ID", id = true, canBeNull = false)
	public String clientId;
	@DatabaseField(columnName = "REQUEST_ID")
	public long requestId;
	@DatabaseField(columnName = "BEHAVIOR_ID")
	public long behaviorId;
	@DatabaseField(columnName = "ATTRIBUTE15")
	public String attribute15;
	@DatabaseField(columnName = "ATTRIBUTE14")
	public String attribute14;
	@DatabaseField(columnName = "ATTRIBUTE13")
	public String attribute13;
	@DatabaseField(columnName = "SERVICE_ID")
	public long serviceId;
	@DatabaseField(columnName = "OS_VERSION")
	public String osVersion;
	@DatabaseField(columnName = "HEIGHT_RESOLUTION")
	public long heightResolution;
	@DatabaseField(columnName = "WIDTH_RESOLUTION")
	public long widthResolution;
	@DatabaseField(columnName = "PHONE_MODEL")
	public String phoneModel;
	@DatabaseField(columnName = "PHONE_VENDOR")
	public String phoneVendor;

	/**
	 * The result comes from comparing the key with equalsIgnoreCase against each field name and
	 * returning the first field that matches, so "DEVICEID", "deviceid" and "deviceId" all read
	 * the same field. A null key throws NullPointerException at the first test, because the call
	 * is made on the key.
	 */
	@Override
	public Object getValue(String key) {
		// The order of these tests does not matter: no two field names are equal when case is
		// ignored, and equalsIgnoreCase compares whole strings, so "attribute1" does not match
		// "attribute12".
		if(key.equalsIgnoreCase("attribute12")){
			return attribute12;
		}
		if(key.equalsIgnoreCase("attribute11")){
			return attribute11;
		}
		if(key.equalsIgnoreCase("attribute10")){
			return attribute10;
		}
		if(key.equalsIgnoreCase("attribute9")){
			return attribute9;
		}
		if(key.equalsIgnoreCase("attribute8")){
			return attribute8;
		}
		if(key.equalsIgnoreCase("attribute7")){
			return attribute7;
		}
		if(key.equalsIgnoreCase("attribute6")){
			return attribute6;
		}
		if(key.equalsIgnoreCase("attribute5")){
			return attribute5;
		}
		if(key.equalsIgnoreCase("attribute4")){
			return attribute4;
		}
		if(key.equalsIgnoreCase("attribute3")){
			return attribute3;
		}
		if(key.equalsIgnoreCase("attribute2")){
			return attribute2;
		}
		if(key.equalsIgnoreCase("attribute1")){
			return attribute1;
		}
		if(key.equalsIgnoreCase("tagId")){
			return tagId;
		}
		if(key.equalsIgnoreCase("sourceId")){
			return sourceId;
		}
		if(key.equalsIgnoreCase("sourceCode")){
			return sourceCode;
		}
		if(key.equalsIgnoreCase("networkMode")){
			return networkMode;
		}
		if(key.equalsIgnoreCase("deviceId")){
			// The primitive long is autoboxed, so callers get a Long: for example, deviceId 42
			// comes back as Long 42.
			return deviceId;
		}
		if(key.equalsIgnoreCase("sysVersion")){
			return sysVersion;
		}
		if(key.equalsIgnoreCase("endDate")){
			return endDate;
		}
		if(key.equalsIgnoreCase("recordDate")){
			return recordDate;
		}
		if(key.equalsIgnoreCase("recordDateShort")){
			return recordDateShort;
		}
		if(key.equalsIgnoreCase("orgId")){
			return orgId;
		}
		if(key.equalsIgnoreCase("userId")){
			return userId;
		}
		if(key.equalsIgnoreCase("pageName")){
			return pageName;
		}
		if(key.equalsIgnoreCase("appHisId")){
			return appHisId;
		}
		if(key.equalsIgnoreCase("behaviorUrl")){
			return behaviorUrl;
		}
		if(key.equalsIgnoreCase("behaviorType")){
			return behaviorType;
		}
		if(key.equalsIgnoreCase("clientId")){
			return clientId;
		}
		if(key.equalsIgnoreCase("requestId")){
			return requestId;
		}
		if(key.equalsIgnoreCase("behaviorId")){
			return behaviorId;
		}
		if(key.equalsIgnoreCase("attribute15")){
			return attribute15;
		}
		if(key.equalsIgnoreCase("attribute14")){
			return attribute14;
		}
		if(key.equalsIgnoreCase("attribute13")){
			return attribute13;
		}
		if(key.equalsIgnoreCase("serviceId")){
			return serviceId;
		}
		if(key.equalsIgnoreCase("osVersion")){
			return osVersion;
		}
		if(key.equalsIgnoreCase("heightResolution")){
			return heightResolution;
		}
		if(key.equalsIgnoreCase("widthResolution")){
			return widthResolution;
		}
		if(key.equalsIgnoreCase("phoneModel")){
			return phoneModel;
		}
		if(key.equalsIgnoreCase("phoneVendor")){
			return phoneVendor;
		}
		// An unknown key also gives null, so a null result cannot tell a missing key apart from a
		// String or Date field that holds null.
		return null;
	}

	/**
	 * Each field has its own if with no else and no return, so every test runs on each call.
	 * Exactly one test can match, because no two names are equal when case is ignored. A key that
	 * matches nothing is ignored without an error, and a null key throws NullPointerException.
	 */
	@Override
	public void setValue(String key, Object value) {
		if(key.equalsIgnoreCase("attribute12")){
			this.attribute12 = (String) value;
		}
		if(key.equalsIgnoreCase("attribute11")){
			this.attribute11 = (String) value;
		}
		if(key.equalsIgnoreCase("attribute10")){
			this.attribute10 = (String) value;
		}
		if(key.equalsIgnoreCase("attribute9")){
			this.attribute9 = (String) value;
		}
		if(key.equalsIgnoreCase("attribute8")){
			this.attribute8 = (String) value;
		}
		if(key.equalsIgnoreCase("attribute7")){
			this.attribute7 = (String) value;
		}
		if(key.equalsIgnoreCase("attribute6")){
			this.attribute6 = (String) value;
		}
		if(key.equalsIgnoreCase("attribute5")){
			this.attribute5 = (String) value;
		}
		if(key.equalsIgnoreCase("attribute4")){
			this.attribute4 = (String) value;
		}
		if(key.equalsIgnoreCase("attribute3")){
			this.attribute3 = (String) value;
		}
		if(key.equalsIgnoreCase("attribute2")){
			this.attribute2 = (String) value;
		}
		if(key.equalsIgnoreCase("attribute1")){
			this.attribute1 = (String) value;
		}
		if(key.equalsIgnoreCase("tagId")){
			this.tagId = (String) value;
		}
		if(key.equalsIgnoreCase("sourceId")){
			this.sourceId = (String) value;
		}
		if(key.equalsIgnoreCase("sourceCode")){
			this.sourceCode = (String) value;
		}
		if(key.equalsIgnoreCase("networkMode")){
			this.networkMode = (String) value;
		}
		if(key.equalsIgnoreCase("deviceId")){
			// Casting an Object to long unboxes it as a Long. The value must be a non-null Long:
			// setValue("deviceId", 5L) stores 5, null throws NullPointerException, and an Integer
			// 5 throws ClassCastException. The same holds for every long field below.
			this.deviceId = (long) value;
		}
		if(key.equalsIgnoreCase("sysVersion")){
			this.sysVersion = (String) value;
		}
		if(key.equalsIgnoreCase("endDate")){
			// A Date cast accepts null, so date fields, like the String fields, can be cleared to
			// null through this method.
			this.endDate = (Date) value;
		}
		if(key.equalsIgnoreCase("recordDate")){
			this.recordDate = (Date) value;
		}
		if(key.equalsIgnoreCase("recordDateShort")){
			this.recordDateShort = (Date) value;
		}
		if(key.equalsIgnoreCase("orgId")){
			this.orgId = (long) value;
		}
		if(key.equalsIgnoreCase("userId")){
			this.userId = (long) value;
		}
		if(key.equalsIgnoreCase("pageName")){
			this.pageName = (String) value;
		}
		if(key.equalsIgnoreCase("appHisId")){
			this.appHisId = (long) value;
		}
		if(key.equalsIgnoreCase("behaviorUrl")){
			this.behaviorUrl = (String) value;
		}
		if(key.equalsIgnoreCase("behaviorType")){
			this.behaviorType = (String) value;
		}
		if(key.equalsIgnoreCase("clientId")){
			// The cast accepts null here, and the canBeNull=false setting on CLIENT_ID is not
			// checked by this method.
			this.clientId = (String) value;
		}
		if(key.equalsIgnoreCase("requestId")){
			this.requestId = (long) value;
		}
		if(key.equalsIgnoreCase("behaviorId")){
			this.behaviorId = (long) value;
		}
		if(key.equalsIgnoreCase("attribute15")){
			this.attribute15 = (String) value;
		}
		if(key.equalsIgnoreCase("attribute14")){
			this.attribute14 = (String) value;
		}
		if(key.equalsIgnoreCase("attribute13")){
			this.attribute13 = (String) value;
		}
		if(key.equalsIgnoreCase("serviceId")){
			this.serviceId = (long) value;
		}
		if(key.equalsIgnoreCase("osVersion")){
			this.osVersion = (String) value;
		}
		if(key.equalsIgnoreCase("heightResolution")){
			this.heightResolution = (long) value;
		}
		if(key.equalsIgnoreCase("widthResolution")){
			this.widthResolution = (long) value;
		}
		if(key.equalsIgnoreCase("phoneModel")){
			this.phoneModel = (String) value;
		}
		if(key.equalsIgnoreCase("phoneVendor")){
			// After this last test the method returns with no result, so the caller gets no sign
			// of whether any field was written.
			this.phoneVendor = (String) value;
		}
	}
}
