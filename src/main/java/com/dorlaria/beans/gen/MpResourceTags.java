/*
 * Maps a row of MP_RESOURCE_TAGS through ORMLite and supports by-name access through getValue and
 * setValue, plus a field-by-field copy through clone. setValue converts any Number to long for the
 * id-like fields, and the two date columns are held as Strings.
 */
package com.dorlaria.beans.gen;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dorlaria.beans.IWPTBean;

/**
 * 标签表
 */
@DatabaseTable(tableName = "MP_RESOURCE_TAGS")
public class MpResourceTags implements IWPTBean, Cloneable
{

    public MpResourceTags() {
    }

	/**
	 * 标签ID
	 */
	@DatabaseField(columnName = "TAG_ID")
		public long tagId;

	/**
	 * 标签名称
	 */
	@DatabaseField(columnName = "TAG_NAME")
		public String tagName;

	/**
	 * 标签类型
	 */
	@DatabaseField(columnName = "TAG_TYPE")
		public String tagType;

	/**
	 * 创建日期
	 */
	@DatabaseField(columnName = "CREATION_DATE")
		public String creationDate;

	/**
	 * 创建人
	 */
	@DatabaseField(columnName = "CREATED_BY")
		public long createdBy;

	/**
	 * 更新日期
	 */
	@DatabaseField(columnName = "LAST_UPDATE_DATE")
		public String lastUpdateDate;

	/**
	 * 更新人
	 */
	@DatabaseField(columnName = "LAST_UPDATED_BY")
		public long lastUpdatedBy;

	/**
	 * 部门ID
	 */
	@DatabaseField(columnName = "ORG_ID")
		public long orgId;

	/**
	 * 是否叶子节点
	 */
	@DatabaseField(columnName = "IS_LEAF")
		public String isLeaf;

	/**
	 * 父标签ID
	 */
	@DatabaseField(columnName = "PARENT_TAG_ID")
		public long parentTagId;

	/**
	 * 分配类型
	 */
	@DatabaseField(columnName = "ASSGIN_TYPE")
		public String assginType;

	@DatabaseField(columnName = "APPLIY_TO")
		public long appliyTo;

	/**
	 * 标签描述
	 */
	@DatabaseField(columnName = "TAG_DESC")
		public String tagDesc;

    /**
     * Returns the field by Java name, ignoring case, or null when nothing matches. The six long
     * fields come back boxed as Long.
     */
    @Override public Object getValue(String field_name)
    {
    if (field_name.equalsIgnoreCase("tagId"))
				return tagId;
    if (field_name.equalsIgnoreCase("tagName"))
				return tagName;
    if (field_name.equalsIgnoreCase("tagType"))
				return tagType;
    if (field_name.equalsIgnoreCase("creationDate"))
				return creationDate;
    if (field_name.equalsIgnoreCase("createdBy"))
				return createdBy;
    if (field_name.equalsIgnoreCase("lastUpdateDate"))
				return lastUpdateDate;
    if (field_name.equalsIgnoreCase("lastUpdatedBy"))
				return lastUpdatedBy;
    if (field_name.equalsIgnoreCase("orgId"))
				return orgId;
    if (field_name.equalsIgnoreCase("isLeaf"))
				return isLeaf;
    if (field_name.equalsIgnoreCase("parentTagId"))
				return parentTagId;
    if (field_name.equalsIgnoreCase("assginType"))
				return assginType;
    if (field_name.equalsIgnoreCase("appliyTo"))
				return appliyTo;
    if (field_name.equalsIgnoreCase("tagDesc"))
				return tagDesc;
    	    return null;
    }

    /**
     * Long fields go through Number.longValue, so an Integer 7 or a BigDecimal 7 both set 7, and a
     * Double 7.9 sets 7 because the fraction is dropped. A null val for those fields throws
     * NullPointerException, and a non-Number throws ClassCastException. String fields take val as
     * is, null included. Unknown names leave the bean unchanged.
     */
    @Override public void setValue(String field_name, Object val)
    {
    if (field_name.equalsIgnoreCase("tagId"))
			tagId = ((Number) val).longValue();
    if (field_name.equalsIgnoreCase("tagName"))
			tagName = (String) val;
    if (field_name.equalsIgnoreCase("tagType"))
			tagType = (String) val;
    // creationDate is a String column, so a Date val fails this cast; the value must already be
    // text.
    if (field_name.equalsIgnoreCase("creationDate"))
			creationDate = (String) val;
    if (field_name.equalsIgnoreCase("createdBy"))
			createdBy = ((Number) val).longValue();
    if (field_name.equalsIgnoreCase("lastUpdateDate"))
			lastUpdateDate = (String) val;
    if (field_name.equalsIgnoreCase("lastUpdatedBy"))
			lastUpdatedBy = ((Number) val).longValue();
    if (field_name.equalsIgnoreCase("orgId"))
			orgId = ((Number) val).longValue();
    if (field_name.equalsIgnoreCase("isLeaf"))
			isLeaf = (String) val;
    if (field_name.equalsIgnoreCase("parentTagId"))
			parentTagId = ((Number) val).longValue();
    if (field_name.equalsIgnoreCase("assginType"))
			assginType = (String) val;
    if (field_name.equalsIgnoreCase("appliyTo"))
			appliyTo = ((Number) val).longValue();
    if (field_name.equalsIgnoreCase("tagDesc"))
			tagDesc = (String) val;
    }
	
	/**
	 * Returns a shallow copy made by Object.clone. The long fields are copied, and the String
	 * fields share the same immutable strings, so setting a field on the copy leaves the original
	 * unchanged. The catch returns null only if super.clone throws, which Object.clone does only
	 * for classes that do not implement Cloneable.
	 */
	@Override
	public MpResourceTags clone() {
		MpResourceTags tag =null;
		try{
			tag = (MpResourceTags)super.clone();
		}catch(CloneNotSupportedException e){
			e.printStackTrace();
		}
		
		return tag;
	}
}
