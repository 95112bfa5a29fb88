/*
 * Maps one row of the MP_APP_IMAGES table to an object through ORMLite annotations. It also lets
 * callers read or write each mapped field by its Java field name through getValue and setValue
 * from IWPTBean. ORMLite fills and saves the public fields directly, while generic code can reach
 * the same fields with a name string.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

@DatabaseTable(tableName = "MP_APP_IMAGES")
public class MpAppImages implements IWPTBean {

	@DatabaseField(columnName = "SEQ_NO")
	public long seqNo;

	/**
	 * The only field marked id, so ORMLite uses snapshotId as the key for lookups, updates and
	 * deletes by id; seqNo is an ordinary column.
	 */
	@DatabaseField(columnName = "SNAPSHOT_ID", id = true, canBeNull = false)
	public long snapshotId;

	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long lastUpdatedBy;

	@DatabaseField(columnName = "CREATED_BY")
	public long createdBy;

	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date lastUpdateDate;

	@DatabaseField(columnName = "CREATION_DATE")
	public Date creationDate;

	@DatabaseField(columnName = "FILE_PATH")
	public String filePath;

	@DatabaseField(columnName = "APP_ID")
	public long appId;

	/**
	 * Names are matched against Java field names, ignoring case, not against column names:
	 * "SNAPSHOTID" matches but "SNAPSHOT_ID" does not. An unknown name returns null, and long
	 * fields come back boxed as Long.
	 */
	@Override
	public Object getValue(String colName) {
		Object objValue = null;
		if (colName.equalsIgnoreCase("seqNo")) {
			objValue = this.seqNo;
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
		if (colName.equalsIgnoreCase("filePath")) {
			objValue = this.filePath;
		}
		if (colName.equalsIgnoreCase("appId")) {
			objValue = this.appId;
		}
		if (colName.equalsIgnoreCase("snapshotId")) {
			objValue = this.snapshotId;
		}
		return objValue;
	}

	/**
	 * Numeric fields go through Number.longValue(), so an Integer or a Double is accepted (9.7
	 * becomes 9). A null value for one of them throws NullPointerException, and an unknown name
	 * changes nothing.
	 */
	@Override
	public void setValue(String colName, Object value) {
		if (colName.equalsIgnoreCase("seqNo")) {
			this.seqNo = ((Number) value).longValue();
		}
		if (colName.equalsIgnoreCase("lastUpdatedBy")) {
			this.lastUpdatedBy = ((Number) value).longValue();
		}
		if (colName.equalsIgnoreCase("createdBy")) {
			this.createdBy = ((Number) value).longValue();
		}
		if (colName.equalsIgnoreCase("lastUpdateDate")) {
			this.lastUpdateDate = (Date) value;
		}
		if (colName.equalsIgnoreCase("creationDate")) {
			this.creationDate = (Date) value;
		}
		if (colName.equalsIgnoreCase("filePath")) {
			this.filePath = (String) value;
		}
		if (colName.equalsIgnoreCase("appId")) {
			this.appId = ((Number) value).longValue();
		}
		if (colName.equalsIgnoreCase("snapshotId")) {
			this.snapshotId = ((Number) value).longValue();
		}
	}


}
