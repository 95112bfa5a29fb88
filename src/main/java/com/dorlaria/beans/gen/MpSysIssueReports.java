/*
 * Maps one row of MP_SYS_ISSUE_REPORTS to public fields through ORMLite, and offers the same
 * columns by field name through getValue and setValue. Both methods walk an else-if chain of
 * case-insensitive comparisons and stop at the first match. setValue skips null for the long
 * fields, so those keep their earlier value, while Date and String fields accept null.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * 问题信息
 */
@DatabaseTable(tableName = "MP_SYS_ISSUE_REPORTS")
public class MpSysIssueReports implements IWPTBean {

	/**
	 * 报告ID
	 */
	@DatabaseField(columnName = "REPORT_ID", canBeNull = false, id = true)
	public long reportId;

	/**
	 * 创建时间
	 */
	@DatabaseField(columnName = "CREATION_DATE")
	public Date creationDate;
	/**
	 * 创建人
	 */
	@DatabaseField(columnName = "CREATED_BY")
	public long createdBy;
	/**
	 * 上次更新人
	 */
	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long lastUpdatedBy;
	/**
	 * 上次更新时间
	 */
	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date lastUpdateDate;
	/**
	 * 模块类型
	 */
	@DatabaseField(columnName = "MODULE_TYPE")
	public String moduleType;
	/**
	 * Like reportBy and the two audit user ids, this is a primitive long; setValue assigns it only
	 * from a non-null Long.
	 */
	@DatabaseField(columnName = "APP_ID")
	public long appId;
	/**
	 * 报告状态
	 */
	@DatabaseField(columnName = "REPORT_STATUS")
	public String reportStatus;
	/**
	 * 问题详情
	 */
	@DatabaseField(columnName = "REPORT_DESC")
	public String reportDesc;
	/**
	 * 问题类型
	 */
	@DatabaseField(columnName = "REPORT_TYPES")
	public String reportTypes;
	/**
	 * 报告时间
	 */
	@DatabaseField(columnName = "REPORT_DATE")
	public Date reportDate;
	/**
	 * 举报人
	 */
	@DatabaseField(columnName = "REPORT_BY")
	public long reportBy;

	/**
	 * Returns long fields boxed as Long and Date or String fields as stored; for example,
	 * getValue("REPORTSTATUS") returns reportStatus because matching ignores case. A null name
	 * throws NullPointerException.
	 */
	@Override
	public Object getValue(String fild) {
		if (fild.equalsIgnoreCase("creationDate")) {
			return creationDate;

		} else if (fild.equalsIgnoreCase("createdBy")) {
			return createdBy;

		} else if (fild.equalsIgnoreCase("lastUpdatedBy")) {
			return lastUpdatedBy;

		} else if (fild.equalsIgnoreCase("lastUpdateDate")) {
			return lastUpdateDate;

		} else if (fild.equalsIgnoreCase("moduleType")) {
			return moduleType;

		} else if (fild.equalsIgnoreCase("appId")) {
			return appId;

		} else if (fild.equalsIgnoreCase("reportStatus")) {
			return reportStatus;

		} else if (fild.equalsIgnoreCase("reportDesc")) {
			return reportDesc;

		} else if (fild.equalsIgnoreCase("reportTypes")) {
			return reportTypes;

		} else if (fild.equalsIgnoreCase("reportDate")) {
			return reportDate;

		} else if (fild.equalsIgnoreCase("reportBy")) {
			return reportBy;

		} else if (fild.equalsIgnoreCase("reportId")) {
			return reportId;
		}
		// Unknown names return null, the same result as a matched Date or String field that is
		// unset.
		return null;
	}

	/**
	 * Each branch casts value to its field's type, so a wrong type, such as an Integer for appId,
	 * throws ClassCastException; a name that matches no branch leaves the object unchanged.
	 */
	@Override
	public void setValue(String fild, Object value) {
		// primitive fields keep their value when null is passed
		if (fild.equalsIgnoreCase("creationDate")) {
			// Date and String branches assign null as given, which clears the field.
			this.creationDate = (Date) value;

		} else if (fild.equalsIgnoreCase("createdBy")) {
			if (value != null) {
				this.createdBy = (Long) value;
			}

		} else if (fild.equalsIgnoreCase("lastUpdatedBy")) {
			if (value != null) {
				this.lastUpdatedBy = (Long) value;
			}

		} else if (fild.equalsIgnoreCase("lastUpdateDate")) {
			this.lastUpdateDate = (Date) value;

		} else if (fild.equalsIgnoreCase("moduleType")) {
			this.moduleType = (String) value;

		} else if (fild.equalsIgnoreCase("appId")) {
			if (value != null) {
				this.appId = (Long) value;
			}

		} else if (fild.equalsIgnoreCase("reportStatus")) {
			this.reportStatus = (String) value;

		} else if (fild.equalsIgnoreCase("reportDesc")) {
			this.reportDesc = (String) value;

		} else if (fild.equalsIgnoreCase("reportTypes")) {
			this.reportTypes = (String) value;

		} else if (fild.equalsIgnoreCase("reportDate")) {
			this.reportDate = (Date) value;

		} else if (fild.equalsIgnoreCase("reportBy")) {
			if (value != null) {
				this.reportBy = (Long) value;
			}

		} else if (fild.equalsIgnoreCase("reportId")) {
			if (value != null) {
				// A null here leaves the primary key as it was, so a bean whose key was never set
				// keeps 0.
				this.reportId = (Long) value;
			}

		}
	}
}
