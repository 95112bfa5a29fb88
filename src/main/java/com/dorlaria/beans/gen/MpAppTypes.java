/*
 * Holds one MP_APP_TYPES row for ORMLite and gives name-based access to its fields through
 * getValue and setValue. Unlike MpAppImages, lastUpdatedBy, createdBy and seqNo are stored as
 * doubles, so the generic accessors box and convert them as Double, while orgId and appTypeId stay
 * long.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_APP_TYPES")
public class MpAppTypes implements IWPTBean {

	@DatabaseField(columnName = "ORG_ID")
	public long orgId;

	/**
	 * Because this is a double, getValue returns a Double such as 5.0, not a Long;
	 * Long.valueOf(5).equals on that result gives false, so callers comparing boxed values must
	 * allow for the type.
	 */
	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public double lastUpdatedBy;

	@DatabaseField(columnName = "CREATED_BY")
	public double createdBy;

	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date lastUpdateDate;

	@DatabaseField(columnName = "CREATION_DATE")
	public Date creationDate;

	@DatabaseField(columnName = "IS_DEFAULT")
	public String isDefault;

	@DatabaseField(columnName = "SEQ_NO")
	public double seqNo;

	@DatabaseField(columnName = "TYPE_NAME")
	public String typeName;

	@DatabaseField(columnName = "TYPE_CODE")
	public String typeCode;

	@DatabaseField(columnName = "APP_TYPE_ID", canBeNull = false)
	public long appTypeId;

	/**
	 * Each branch is tested in turn with no early return. No two names are equal when case is
	 * ignored, so at most one branch assigns. An unmatched name leaves the result null, and a null
	 * colName throws NullPointerException.
	 */
	@Override
	public Object getValue(String colName) {
		Object objValue = null;
		if (colName.equalsIgnoreCase("orgId")) {
			objValue = this.orgId;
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
		if (colName.equalsIgnoreCase("isDefault")) {
			objValue = this.isDefault;
		}
		if (colName.equalsIgnoreCase("seqNo")) {
			objValue = this.seqNo;
		}
		if (colName.equalsIgnoreCase("typeName")) {
			objValue = this.typeName;
		}
		if (colName.equalsIgnoreCase("typeCode")) {
			objValue = this.typeCode;
		}
		if (colName.equalsIgnoreCase("appTypeId")) {
			objValue = this.appTypeId;
		}
		return objValue;
	}

	/**
	 * Long fields take longValue() and double fields take doubleValue(). For example, passing
	 * Integer 3 stores 3 in orgId and 3.0 in seqNo. A null value for any numeric field throws
	 * NullPointerException, while the String and Date fields accept null.
	 */
	@Override
	public void setValue(String colName, Object value) {
		if (colName.equalsIgnoreCase("orgId")) {
			this.orgId = ((Number) value).longValue();
		}
		if (colName.equalsIgnoreCase("lastUpdatedBy")) {
			this.lastUpdatedBy = ((Number) value).doubleValue();
		}
		if (colName.equalsIgnoreCase("createdBy")) {
			this.createdBy = ((Number) value).doubleValue();
		}
		if (colName.equalsIgnoreCase("lastUpdateDate")) {
			this.lastUpdateDate = (Date) value;
		}
		if (colName.equalsIgnoreCase("creationDate")) {
			this.creationDate = (Date) value;
		}
		if (colName.equalsIgnoreCase("isDefault")) {
			this.isDefault = (String) value;
		}
		if (colName.equalsIgnoreCase("seqNo")) {
			this.seqNo = ((Number) value).doubleValue();
		}
		if (colName.equalsIgnoreCase("typeName")) {
			this.typeName = (String) value;
		}
		if (colName.equalsIgnoreCase("typeCode")) {
			this.typeCode = (String) value;
		}
		if (colName.equalsIgnoreCase("appTypeId")) {
			this.appTypeId = ((Number) value).longValue();
		}
	}


}
