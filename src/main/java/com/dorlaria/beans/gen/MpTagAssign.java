/*
 * Maps one MP_TAG_ASSIGN row, holding tag and target-source columns plus creation and update audit
 * fields, to public fields through ORMLite. Every column can also be read or written by its Java
 * field name through getValue and setValue. Both methods run an else-if chain of case-insensitive
 * name comparisons and stop at the first match.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

import java.util.Date;

/**
 * 标签分配
 */
@DatabaseTable(tableName = "MP_TAG_ASSIGN")
public class MpTagAssign implements IWPTBean {

	/**
	 * Primary key (id = true); ORMLite locates the row by it, and setValue assigns it only from a
	 * Long.
	 */
	@DatabaseField(columnName = "ASSIGN_ID", canBeNull = false, id = true)
	public long assignId;

	/**
	 * tagId
	 */
	@DatabaseField(columnName = "TAG_ID")
	public long tagId;
	@DatabaseField(columnName = "TAG_NAME")
	public String tagName;
	@DatabaseField(columnName = "TAG_TYPE")
	public String tagType;
	/**
	 * SOURCE数据标识
	 */
	@DatabaseField(columnName = "TARGET_SOURCE_CODE")
	public String targetSourceCode;
	/**
	 * 数据标识 (目标ID)
	 */
	@DatabaseField(columnName = "TARGET_SOURCE_ID")
	public long targetSourceId;
	/**
	 * 运用到子对象
	 */
	@DatabaseField(columnName = "INCLUDE_CHILD")
	public String includeChild;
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
	 * 上次更新时间
	 */
	@DatabaseField(columnName = "LAST_UPDATE_DATE")
	public Date lastUpdateDate;
	/**
	 * 上次更新人
	 */
	@DatabaseField(columnName = "LAST_UPDATED_BY")
	public long lastUpdatedBy;

	/**
	 * Returns long fields boxed as Long; for example, getValue("tagid") returns tagId. A name that
	 * matches nothing returns null, and a null name throws NullPointerException.
	 */
	@Override
	public Object getValue(String fild) {
		if (fild.equalsIgnoreCase("lastUpdatedBy")) {
			return lastUpdatedBy;

		} else if (fild.equalsIgnoreCase("lastUpdateDate")) {
			return lastUpdateDate;

		} else if (fild.equalsIgnoreCase("createdBy")) {
			return createdBy;

		} else if (fild.equalsIgnoreCase("creationDate")) {
			return creationDate;

		} else if (fild.equalsIgnoreCase("includeChild")) {
			return includeChild;

		} else if (fild.equalsIgnoreCase("targetSourceId")) {
			return targetSourceId;

		} else if (fild.equalsIgnoreCase("targetSourceCode")) {
			return targetSourceCode;

		} else if (fild.equalsIgnoreCase("tagType")) {
			return tagType;

		} else if (fild.equalsIgnoreCase("tagName")) {
			return tagName;

		} else if (fild.equalsIgnoreCase("tagId")) {
			return tagId;

		} else if (fild.equalsIgnoreCase("assignId")) {
			return assignId;
		}
		return null;
	}

	/**
	 * Each branch casts value straight to the field's type with no null check. Null for any long
	 * field (assignId, tagId, targetSourceId, createdBy, lastUpdatedBy) throws
	 * NullPointerException on unboxing, and a non-Long number throws ClassCastException. String
	 * and Date fields accept null. A name with no branch changes nothing.
	 */
	@Override
	public void setValue(String fild, Object value) {
		if (fild.equalsIgnoreCase("lastUpdatedBy")) {
			this.lastUpdatedBy = (Long) value;

		} else if (fild.equalsIgnoreCase("lastUpdateDate")) {
			this.lastUpdateDate = (Date) value;

		} else if (fild.equalsIgnoreCase("createdBy")) {
			this.createdBy = (Long) value;

		} else if (fild.equalsIgnoreCase("creationDate")) {
			this.creationDate = (Date) value;

		} else if (fild.equalsIgnoreCase("includeChild")) {
			this.includeChild = (String) value;

		} else if (fild.equalsIgnoreCase("targetSourceId")) {
			this.targetSourceId = (Long) value;

		} else if (fild.equalsIgnoreCase("targetSourceCode")) {
			this.targetSourceCode = (String) value;

		} else if (fild.equalsIgnoreCase("tagType")) {
			this.tagType = (String) value;

		} else if (fild.equalsIgnoreCase("tagName")) {
			this.tagName = (String) value;

		} else if (fild.equalsIgnoreCase("tagId")) {
			this.tagId = (Long) value;

		} else if (fild.equalsIgnoreCase("assignId")) {
			this.assignId = (Long) value;

		}
	}
}
