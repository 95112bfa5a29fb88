/*
 * Maps one row of the MP_ORGS table onto public fields through ORMLite annotations, with orgId as
 * the non-null primary key, so ORMLite can fill and save instances directly. Besides that column
 * mapping, getValue and setValue give by-name access to the same fields through the IWPTBean
 * interface. They match on the Java field name, not the column name, without regard to case. Both
 * methods list the same field names, so a field added to the class must be added to both chains to
 * be reachable by name.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * 分支机构表
 */
@DatabaseTable(tableName = "MP_ORGS")
public class MpOrgs implements IWPTBean
{

    /**
     * ORMLite creates instances through this no-argument constructor before it fills the fields
     * from a row, so this constructor has to stay even if others are added.
     */
    public MpOrgs() {
    }

	/**
	 * 平台ID
	 */
	@DatabaseField(columnName = "PLATFORM_ID")
		public long platformId;

	/**
	 * 机构代码
	 */
	@DatabaseField(columnName = "ORG_CODE")
		public String orgCode;

	/**
	 * 机构名称
	 */
	@DatabaseField(columnName = "ORG_NAME")
		public String orgName;

	/**
	 * 父ID，父机构ID
	 */
	@DatabaseField(columnName = "PARENT_ID")
		public long parentId;

	/**
	 * Unlike the other ATTRIBUTE columns this one has no description, but it is handled the same
	 * way: plain text, read and written by name as a String.
	 */
	@DatabaseField(columnName = "ATTRIBUTE4")
		public String attribute4;

	@DatabaseField(columnName = "ATTRIBUTE3")
		public String attribute3;

	/**
	 * 分支机构Id
	 */
	@DatabaseField(columnName = "ORG_ID",canBeNull = false, id = true)
		public long orgId;

	/**
	 * Kept as raw text. Nothing in this class reads or checks its value, so any meaning it has is
	 * applied outside this bean.
	 */
	@DatabaseField(columnName = "ALLOW_ACCESS_OTHERS")
		public String allowAccessOthers;

	/**
	 * Handled like allowAccessOthers: a String column with no checks in this class.
	 */
	@DatabaseField(columnName = "PARENT_ALLOW_ACCESS")
		public String parentAllowAccess;

	@DatabaseField(columnName = "SIBLING_ALLOW_ACCESS")
		public String siblingAllowAccess;

	/**
	 * 来源id
	 */
	@DatabaseField(columnName = "SOURCE_ID")
		public String sourceId;

	/**
	 * 来源Code
	 */
	@DatabaseField(columnName = "SOURCE_CODE")
		public String sourceCode;

	/**
	 * 机构认证状态
	 */
	@DatabaseField(columnName = "AUTHOR_STATUS")
		public String authorStatus;

	/**
	 * 机构状态
	 */
	@DatabaseField(columnName = "ORG_STATUS")
		public String orgStatus;

	/**
	 * 分支机构类型
	 */
	@DatabaseField(columnName = "ORG_TYPE")
		public String orgType;

	/**
	 * 最后更新人
	 */
	@DatabaseField(columnName = "LAST_UPDATED_BY")
		public long lastUpdatedBy;

	/**
	 * 最后更新日期
	 */
	@DatabaseField(columnName = "LAST_UPDATE_DATE")
		public Date lastUpdateDate;

	/**
	 * 创建人
	 */
	@DatabaseField(columnName = "CREATED_BY")
		public long createdBy;

	/**
	 * 创建日期
	 */
	@DatabaseField(columnName = "CREATION_DATE")
		public Date creationDate;

	/**
	 * 分支机构全名
	 */
	@DatabaseField(columnName = "ORG_FULL_NAME")
		public String orgFullName;

	/**
	 * ATTRIBUTE15预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE15")
		public String attribute15;

	/**
	 * ATTRIBUTE14预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE14")
		public String attribute14;

	/**
	 * ATTRIBUTE13预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE13")
		public String attribute13;

	/**
	 * ATTRIBUTE12预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE12")
		public String attribute12;

	/**
	 * ATTRIBUTE11预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE11")
		public String attribute11;

	/**
	 * ATTRIBUTE10预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE10")
		public String attribute10;

	/**
	 * ATTRIBUTE9预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE9")
		public String attribute9;

	/**
	 * ATTRIBUTE8预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE8")
		public String attribute8;

	/**
	 * ATTRIBUTE7预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE7")
		public String attribute7;

	/**
	 * ATTRIBUTE6预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE6")
		public String attribute6;

	/**
	 * ATTRIBUTE5预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE5")
		public String attribute5;

	/**
	 * ATTRIBUTE2预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE2")
		public String attribute2;

	/**
	 * ATTRIBUTE1预留字段
	 */
	@DatabaseField(columnName = "ATTRIBUTE1")
		public String attribute1;

	/**
	 * 分支机构好友权限
	 */
	@DatabaseField(columnName = "FRIEND_AUTH")
		public String friendAuth;

	/**
	 * 分支机构标志
	 */
	@DatabaseField(columnName = "ORG_LOGO")
		public String orgLogo;

    /**
     * Returns the field whose Java name equals field_name, ignoring case, or null when no name
     * matches. An unknown name therefore looks the same to the caller as a field that holds null.
     * Column names do not match: getValue("ORG_ID") returns null, while getValue("ORGID") returns
     * orgId. field_name must not be null, because the first comparison calls a method on it.
     */
    @Override public Object getValue(String field_name)
    {
    // The names are all distinct, so the order of these tests changes only how many comparisons
    // run, not which field is returned.
    if (field_name.equalsIgnoreCase("attribute13"))
				return attribute13;
    if (field_name.equalsIgnoreCase("attribute12"))
				return attribute12;
    if (field_name.equalsIgnoreCase("attribute11"))
				return attribute11;
    if (field_name.equalsIgnoreCase("attribute10"))
				return attribute10;
    if (field_name.equalsIgnoreCase("attribute9"))
				return attribute9;
    if (field_name.equalsIgnoreCase("attribute8"))
				return attribute8;
    if (field_name.equalsIgnoreCase("attribute7"))
				return attribute7;
    if (field_name.equalsIgnoreCase("attribute6"))
				return attribute6;
    if (field_name.equalsIgnoreCase("attribute5"))
				return attribute5;
    if (field_name.equalsIgnoreCase("attribute4"))
				return attribute4;
    if (field_name.equalsIgnoreCase("attribute3"))
				return attribute3;
    if (field_name.equalsIgnoreCase("attribute2"))
				return attribute2;
    if (field_name.equalsIgnoreCase("attribute1"))
				return attribute1;
    if (field_name.equalsIgnoreCase("friendAuth"))
				return friendAuth;
    if (field_name.equalsIgnoreCase("orgLogo"))
				return orgLogo;
    if (field_name.equalsIgnoreCase("allowAccessOthers"))
				return allowAccessOthers;
    if (field_name.equalsIgnoreCase("parentAllowAccess"))
				return parentAllowAccess;
    if (field_name.equalsIgnoreCase("siblingAllowAccess"))
				return siblingAllowAccess;
    if (field_name.equalsIgnoreCase("sourceId"))
				return sourceId;
    if (field_name.equalsIgnoreCase("sourceCode"))
				return sourceCode;
    if (field_name.equalsIgnoreCase("authorStatus"))
				return authorStatus;
    if (field_name.equalsIgnoreCase("orgStatus"))
				return orgStatus;
    if (field_name.equalsIgnoreCase("orgType"))
				return orgType;
    // The long fields (lastUpdatedBy, createdBy, parentId, platformId, orgId) come back autoboxed
    // as Long, so they are never null, and an unset one reads as 0.
    if (field_name.equalsIgnoreCase("lastUpdatedBy"))
				return lastUpdatedBy;
    if (field_name.equalsIgnoreCase("lastUpdateDate"))
				return lastUpdateDate;
    if (field_name.equalsIgnoreCase("createdBy"))
				return createdBy;
    if (field_name.equalsIgnoreCase("creationDate"))
				return creationDate;
    if (field_name.equalsIgnoreCase("orgCode"))
				return orgCode;
    if (field_name.equalsIgnoreCase("parentId"))
				return parentId;
    if (field_name.equalsIgnoreCase("orgFullName"))
				return orgFullName;
    if (field_name.equalsIgnoreCase("orgName"))
				return orgName;
    if (field_name.equalsIgnoreCase("platformId"))
				return platformId;
    if (field_name.equalsIgnoreCase("orgId"))
				return orgId;
    if (field_name.equalsIgnoreCase("attribute15"))
				return attribute15;
    if (field_name.equalsIgnoreCase("attribute14"))
				return attribute14;
    	    // Reached only when no name matched. Callers cannot tell this from a String or Date
    	    // field that holds null.
    	    return null;
    }

    /**
     * Assigns val to the field whose Java name equals field_name, ignoring case; an unknown name
     * changes nothing and reports nothing. Every test runs even after a match, since there is no
     * else or return. val must already have the field's exact type. String fields accept null, but
     * the long fields cast to Long and then unbox, so null throws NullPointerException and an
     * Integer 5 throws ClassCastException, while 5L sets the field to 5.
     */
    @Override public void setValue(String field_name, Object val)
    {
    if (field_name.equalsIgnoreCase("attribute13"))
			attribute13 = (String) val;
    if (field_name.equalsIgnoreCase("attribute12"))
			attribute12 = (String) val;
    if (field_name.equalsIgnoreCase("attribute11"))
			attribute11 = (String) val;
    if (field_name.equalsIgnoreCase("attribute10"))
			attribute10 = (String) val;
    if (field_name.equalsIgnoreCase("attribute9"))
			attribute9 = (String) val;
    if (field_name.equalsIgnoreCase("attribute8"))
			attribute8 = (String) val;
    if (field_name.equalsIgnoreCase("attribute7"))
			attribute7 = (String) val;
    if (field_name.equalsIgnoreCase("attribute6"))
			attribute6 = (String) val;
    if (field_name.equalsIgnoreCase("attribute5"))
			attribute5 = (String) val;
    if (field_name.equalsIgnoreCase("attribute4"))
			attribute4 = (String) val;
    if (field_name.equalsIgnoreCase("attribute3"))
			attribute3 = (String) val;
    if (field_name.equalsIgnoreCase("attribute2"))
			attribute2 = (String) val;
    if (field_name.equalsIgnoreCase("attribute1"))
			attribute1 = (String) val;
    if (field_name.equalsIgnoreCase("friendAuth"))
			friendAuth = (String) val;
    if (field_name.equalsIgnoreCase("orgLogo"))
			orgLogo = (String) val;
    if (field_name.equalsIgnoreCase("allowAccessOthers"))
			allowAccessOthers = (String) val;
    if (field_name.equalsIgnoreCase("parentAllowAccess"))
			parentAllowAccess = (String) val;
    if (field_name.equalsIgnoreCase("siblingAllowAccess"))
			siblingAllowAccess = (String) val;
    if (field_name.equalsIgnoreCase("sourceId"))
			sourceId = (String) val;
    if (field_name.equalsIgnoreCase("sourceCode"))
			sourceCode = (String) val;
    if (field_name.equalsIgnoreCase("authorStatus"))
			authorStatus = (String) val;
    if (field_name.equalsIgnoreCase("orgStatus"))
			orgStatus = (String) val;
    if (field_name.equalsIgnoreCase("orgType"))
			orgType = (String) val;
    // The cast to Long unboxes into the primitive field. The same rule holds for createdBy,
    // parentId, platformId and orgId below.
    if (field_name.equalsIgnoreCase("lastUpdatedBy"))
			lastUpdatedBy = (Long) val;
    if (field_name.equalsIgnoreCase("lastUpdateDate"))
			lastUpdateDate = (Date) val;
    if (field_name.equalsIgnoreCase("createdBy"))
			createdBy = (Long) val;
    if (field_name.equalsIgnoreCase("creationDate"))
			creationDate = (Date) val;
    if (field_name.equalsIgnoreCase("orgCode"))
			orgCode = (String) val;
    if (field_name.equalsIgnoreCase("parentId"))
			parentId = (Long) val;
    if (field_name.equalsIgnoreCase("orgFullName"))
			orgFullName = (String) val;
    if (field_name.equalsIgnoreCase("orgName"))
			orgName = (String) val;
    if (field_name.equalsIgnoreCase("platformId"))
			platformId = (Long) val;
    // orgId is the table's primary key, so changing it here makes a later ORMLite update address a
    // different row.
    if (field_name.equalsIgnoreCase("orgId"))
			orgId = (Long) val;
    if (field_name.equalsIgnoreCase("attribute15"))
			attribute15 = (String) val;
    if (field_name.equalsIgnoreCase("attribute14"))
			attribute14 = (String) val;
    }
}
